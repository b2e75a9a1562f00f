/*
 * A serializable item with a numeric id. Route opens a view intent for SERVER plus content/ plus
 * the argument's id, not this bean's; for example, id 7 gives .../content/7.
 */
package com.android.jsbcmasterapp.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.jsbcmasterapp.utils.Urls;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public long globalId;

    public String getGlobalId() {
        return String.valueOf(globalId);
    }

    public void Route(Context context, BaseBean bean) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(Urls.SERVER + Urls.CONTENT + bean.globalId)));
    }
}
