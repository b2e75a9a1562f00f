/*
 * Handles the channel-list reply for Welcome. It renames stored channels, merges the server list
 * into the user and other channel tables through Welcome.checkItemExist, saves the nav timestamp
 * and starts the countdown. With no server channels it falls back to the stored user channels, or
 * shows Welcome's error dialog when there are none.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.view.View;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the server channel list together with its values in the same order, and merges them
 * into the local channel tables.
 */
class WelcomeNavsListener implements HomBiz.OnNavsListener<ChannelItem> {
    /**
     * Welcome, whose package-private handler, skip control, timestamp and helper methods this
     * listener uses.
     */
    final Welcome welcome;

    WelcomeNavsListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public void onResult(int code, String message, ArrayList<ChannelItem> channels,
                         List<String> values) {
        ChannelManage.getManage(MyApplication.helper).updateNameById(channels);
        ArrayList<ChannelItem> userChannel = ChannelManage
                .getManage(MyApplication.helper).getUserChannel();
        ArrayList<ChannelItem> otherChannel = ChannelManage
                .getManage(MyApplication.helper).getOtherChannel();
        // Stored user channels are matched first, then other channels. After both passes, channels
        // holds only new server channels, and these are saved as other channels.
        if (channels != null && !channels.isEmpty()) {
            if (userChannel != null && !userChannel.isEmpty()) {
                welcome.checkItemExist(userChannel, channels, values, "1");
                if (otherChannel != null && !otherChannel.isEmpty()) {
                    welcome.checkItemExist(otherChannel, channels, values, "0");
                }
                ChannelManage.getManage(MyApplication.helper)
                        .saveOtherChannel(channels);
            } else {
                // With no user channels, as after obtainNav's deleteAll, the whole server list
                // becomes the user channels.
                ChannelManage.getManage(MyApplication.helper).saveUserChannel(channels);
            }
            // The long timestamp is stored through an int cast, and obtainNav compares against it
            // on the next launch.
            Utils.saveIntData(welcome.getApplicationContext(), "nav_update_time",
                    (int) welcome.NavUpdateTime);
            // Starts the countdown.
            welcome.handler.sendEmptyMessageDelayed(Welcome.PASS_TIME,
                    1000);
            welcome.redirecting_tv.setVisibility(View.VISIBLE);
        } else {
            // With no server channels and no stored ones there is nothing to show, so error(1)
            // appears, and its retry only closes the dialog.
            if (userChannel == null || userChannel.isEmpty()) {
                welcome.error(1);
                return;
            }
            welcome.handler.sendEmptyMessageDelayed(Welcome.PASS_TIME,
                    1000);
            welcome.redirecting_tv.setVisibility(View.VISIBLE);
        }
    }
}
