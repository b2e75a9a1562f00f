/*
 * Renews the saved login token once per start. With no token it stops at once; otherwise it asks
 * the server to log in with the token and saves the token in the reply. START_NOT_STICKY keeps the
 * system from recreating it after it is killed with no pending start.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.JsonObject;

public class LoginService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String token = Utils.obtainData(this, "token", "");
        if (TextUtils.isEmpty(token)) {
            stopSelf(startId);
        } else {
            // Uri.encode escapes the token, so "t 1" is sent as t%201; ApiRequest must be
            // initialised first.
            ApiRequest.getInstace().get(Urls.LOGIN + "?token=" + Uri.encode(token), JsonObject.class,
                    new OnHttpRequestListener<JsonObject>() {
                        @Override
                        public void onResult(int code, String message, JsonObject result) {
                            // A failed request, or a reply with no token, keeps the old token.
                            if (result != null && result.has("token")) {
                                Utils.saveData(LoginService.this, "token", result.get("token").getAsString());
                            }
                            stopSelf(startId);
                        }
                    });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
