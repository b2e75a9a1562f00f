/*
 * Reads and writes rows of the channel table through one SQLHelper, split by the selected flag
 * into user channels and other channels. Reads return new lists in insertion order, saves append
 * rows, and deletes and renames match on the id column.
 */
package com.android.jsbcmasterapp.sort;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.jsbcmasterapp.db.SQLHelper;
import com.android.jsbcmasterapp.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/** The user channels ("1") and the other channels ("0"), in the order saved. */
public class ChannelManage {
    /**
     * Kept per helper: getManage rebuilds it when a different helper arrives, such as the one a
     * new MyApplication.onCreate creates.
     */
    private static ChannelManage manage;
    private final SQLHelper helper;

    private ChannelManage(SQLHelper helper) {
        this.helper = helper;
    }

    public static ChannelManage getManage(SQLHelper helper) {
        if (manage == null || manage.helper != helper) {
            manage = new ChannelManage(helper);
        }
        return manage;
    }

    public ArrayList<ChannelItem> getUserChannel() {
        return getChannel("1");
    }

    public ArrayList<ChannelItem> getOtherChannel() {
        return getChannel("0");
    }

    private ArrayList<ChannelItem> getChannel(String selected) {
        ArrayList<ChannelItem> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT id, name, value FROM channel WHERE selected = ? ORDER BY _id", new String[]{selected});
        // An empty match gives an empty list, never null.
        while (cursor.moveToNext()) {
            ChannelItem item = new ChannelItem();
            item.id = cursor.getInt(0);
            item.name = cursor.getString(1);
            item.value = cursor.getString(2);
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public void saveUserChannel(List<ChannelItem> list) {
        saveChannel(list, "1");
    }

    public void saveOtherChannel(List<ChannelItem> list) {
        saveChannel(list, "0");
    }

    private void saveChannel(List<ChannelItem> list, String selected) {
        // Appends only: saving the same list twice stores each channel twice, so callers replace a
        // list by deleting first.
        for (ChannelItem item : list) {
            helper.getWritableDatabase().execSQL("INSERT INTO channel (id, name, value, selected) VALUES (?, ?, ?, ?)",
                    new Object[]{item.id, item.name, item.value, selected});
        }
    }

    public void deleteChannel(String id, String selected) {
        // Removes every row with that id and flag, which can be several after repeated saves.
        helper.getWritableDatabase().execSQL("DELETE FROM channel WHERE id = ? AND selected = ?", new Object[]{id, selected});
    }

    public void deleteAll() {
        // Clears both lists at once.
        helper.getWritableDatabase().execSQL("DELETE FROM channel");
    }

    public void updateNameById(List<ChannelItem> list) {
        // A null list does nothing; each name update reaches rows with that id under either flag.
        for (int i = 0; list != null && i < list.size(); i++) {
            helper.getWritableDatabase().execSQL("UPDATE channel SET name = ? WHERE id = ?",
                    new Object[]{list.get(i).name, list.get(i).id});
        }
    }
}
