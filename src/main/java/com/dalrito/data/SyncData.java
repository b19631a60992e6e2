/*
 * Maps a sync reply to and from JSON through Gson. It holds a get_timestamps long and an is_buy
 * int, with accessors and a toString that prints both.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SyncData implements Serializable {

    @SerializedName("get_timestamps")
    private long get_timestamps;

    @SerializedName("is_buy")
    private int is_buy;


    @Override
    public String toString() {
        // With get_timestamps 5 and is_buy 1, this builds RecordBackData{, get_timestamps=5,
        // is_buy=1}.
        final StringBuffer sb = new StringBuffer("RecordBackData{");
        sb.append(", get_timestamps=").append(get_timestamps);
        sb.append(", is_buy=").append(is_buy);
        sb.append('}');
        return sb.toString();
    }

    public long getGet_timestamps() {
        return get_timestamps;
    }

    public int getIs_buy() {
        return is_buy;
    }


    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    /**
     * This sets get_timestamps; the method name leaves out the field's get_ prefix.
     */
    public void set_timestamps(long get_timestamps) {
        this.get_timestamps = get_timestamps;
    }
}
