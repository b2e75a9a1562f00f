/*
 * Parses assets/area.json with Gson into an ArrayList on the main thread, stores it through Utils
 * with Java serialization, then stops.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.jsbcmasterapp.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/** Caches the area list of assets/area.json under "area", once. */
public class ParseAreaService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // readObjectFromFile also returns null for a file it cannot read, so a broken cache is
        // rewritten.
        if (Utils.readObjectFromFile(this, "area") == null) {
            try (Reader reader = new InputStreamReader(getAssets().open("area.json"), "UTF-8")) {
                Utils.writeObjectToFile(this, "area", new Gson().fromJson(reader, ArrayList.class));
            } catch (IOException e) {
                // Nothing is cached, so the next start tries again.
                Log.e("ParseAreaService", "area.json", e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
