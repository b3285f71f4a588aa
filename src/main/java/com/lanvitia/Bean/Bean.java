/*
 * A plain holder for one calendar time string, read and written through its getter and setter; the
 * field starts null.
 */
package com.lanvitia.Bean;

/**
 * Holds one calendar time string.
 */
public class Bean {

    String calenderTime;

    public String getCalenderTime() {
        return calenderTime;
    }

    public void setCalenderTime(String calenderTime) {
        this.calenderTime = calenderTime;
    }
}
