/*
 * Carries one blocked calendar period as six strings set by the constructor. Only the date can be
 * changed afterwards, through setBlock_app_date; the other five are read-only.
 */
package com.lanvitia.Bean;

/**
 * One blocked period on the calendar: the cell key "row,col", block id, date, start and end time
 * and staff id, all as strings.
 */
public class BlockTimeBean {

    /**
     * None of the six strings is parsed or checked here, so null or malformed values pass through
     * unchanged.
     */
    String block_app_key, block_app_id, block_app_date, block_start_time, block_end_time, staff_id;

    public BlockTimeBean(String block_app_key, String block_app_id, String block_app_date, String block_start_time, String block_end_time, String staff_id) {
        this.block_app_key = block_app_key;
        this.block_app_id = block_app_id;
        this.block_app_date = block_app_date;
        this.block_start_time = block_start_time;
        this.block_end_time = block_end_time;
        this.staff_id = staff_id;
    }

    public String getBlock_app_key() {
        return block_app_key;
    }

    public String getBlock_app_id() {
        return block_app_id;
    }

    public String getBlock_app_date() {
        return block_app_date;
    }

    public void setBlock_app_date(String block_app_date) {
        this.block_app_date = block_app_date;
    }

    public String getBlock_start_time() {
        return block_start_time;
    }

    public String getBlock_end_time() {
        return block_end_time;
    }

    public String getStaff_id() {
        return staff_id;
    }
}
