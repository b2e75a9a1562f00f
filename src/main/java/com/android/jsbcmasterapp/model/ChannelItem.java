/*
 * One channel, with id, display name and value, as ChannelManage reads and writes rows.
 */
package com.android.jsbcmasterapp.model;

import java.io.Serializable;

public class ChannelItem implements Serializable {
    public int id;
    public String name;
    public String value;

    public String getValue() {
        return value;
    }
}
