/*
 * Groups twenty-one String values, all set at once by the only constructor, each with its own
 * getter and setter. No value is parsed, validated or defaulted, so nulls and empty strings pass
 * through as given. There is no no-argument constructor and no Parcelable support. Every instance
 * must therefore be built with all twenty-one arguments in the constructor's own order, which
 * differs from the field declaration order.
 */
package com.lanvitia.Bean;

public class StaffAppoitmentBean {

    /**
     * Declared with ap_duration before ap_cost; the constructor takes them in the opposite order,
     * so match arguments against the constructor signature, not this line.
     */
    String ap_key, ap_id,ap_date,ap_duration,ap_cost,ap_start_time,ap_end_time,sr_name,u_mobile,u_fname,u_isd_code,ap_gender,ap_status_type,ap_sr_id,ap_u_id,sr_search_name,ev_id,st_name, ap_member,ap_source,ap_status;

    /**
     * Parameters four and five are ap_cost then ap_duration. For example, passing "500" fourth and
     * "30" fifth makes getAp_cost() return "500" and getAp_duration() return "30". Swapping them
     * silently swaps the two values, because both are plain Strings and the compiler cannot tell
     * them apart.
     */
    public StaffAppoitmentBean(String ap_key, String ap_id,  String ap_date,String ap_cost, String ap_duration, String ap_start_time, String ap_end_time, String sr_name, String u_mobile, String u_fname, String u_isd_code, String ap_gender, String ap_status_type, String ap_sr_id, String ap_u_id, String sr_search_name, String ev_id, String st_name, String ap_member, String ap_source, String ap_status) {
        this.ap_key = ap_key;
        this.ap_id = ap_id;
        this.ap_date = ap_date;
        // This line and the next assign from parameters five and four respectively, reversing the
        // declaration order.
        this.ap_duration = ap_duration;
        this.ap_cost = ap_cost;
        this.ap_start_time = ap_start_time;
        this.ap_end_time = ap_end_time;
        this.sr_name = sr_name;
        this.u_mobile = u_mobile;
        this.u_fname = u_fname;
        this.u_isd_code = u_isd_code;
        this.ap_gender = ap_gender;
        // From ap_status_type onward, the parameters and assignments follow the same order as the
        // remaining field declarations.
        this.ap_status_type=ap_status_type;
        this.ap_sr_id=ap_sr_id;
        this.ap_u_id=ap_u_id;
        this.sr_search_name=sr_search_name;
        this.ev_id=ev_id;
        this.st_name=st_name;
        this.ap_member=ap_member;
        this.ap_source=ap_source;
        this.ap_status=ap_status;
    }

    /**
     * Getters and setters from here on each read or replace one field with no checks; they appear
     * in a different order from the fields, starting with ap_source.
     */
    public String getAp_source() {
        return ap_source;
    }

    public void setAp_source(String ap_source) {
        this.ap_source = ap_source;
    }

    public String getAp_member() {
        return ap_member;
    }

    public void setAp_member(String ap_member) {
        this.ap_member = ap_member;
    }

    public String getSt_name() {
        return st_name;
    }

    public void setSt_name(String st_name) {
        this.st_name = st_name;
    }

    public String getAp_u_id() {
        return ap_u_id;
    }

    public void setAp_u_id(String ap_u_id) {
        this.ap_u_id = ap_u_id;
    }

    public String getAp_sr_id() {
        return ap_sr_id;
    }

    public void setAp_sr_id(String ap_sr_id) {
        this.ap_sr_id = ap_sr_id;
    }

    public String getAp_gender() {
        return ap_gender;
    }

    public void setAp_gender(String ap_gender) {
        this.ap_gender = ap_gender;
    }

    public String getAp_status_type() {
        return ap_status_type;
    }

    public void setAp_status_type(String ap_status_type) {
        this.ap_status_type = ap_status_type;
    }

    public String getAp_status() {
        return ap_status;
    }

    public void setAp_status(String ap_status) {
        this.ap_status = ap_status;
    }

    public String getAp_key() {
        return ap_key;
    }

    public void setAp_key(String ap_key) {
        this.ap_key = ap_key;
    }

    public String getAp_id() {
        return ap_id;
    }

    public void setAp_id(String ap_id) {
        this.ap_id = ap_id;
    }

    public String getAp_date() {
        return ap_date;
    }

    public void setAp_date(String ap_date) {
        this.ap_date = ap_date;
    }

    public String getAp_cost() {
        return ap_cost;
    }

    public void setAp_cost(String ap_cost) {
        this.ap_cost = ap_cost;
    }

    public String getAp_duration() {
        return ap_duration;
    }

    public void setAp_duration(String ap_duration) {
        this.ap_duration = ap_duration;
    }

    public String getAp_start_time() {
        return ap_start_time;
    }

    public void setAp_start_time(String ap_start_time) {
        this.ap_start_time = ap_start_time;
    }

    public String getAp_end_time() {
        return ap_end_time;
    }

    public void setAp_end_time(String ap_end_time) {
        this.ap_end_time = ap_end_time;
    }

    public String getSr_name() {
        return sr_name;
    }

    public void setSr_name(String sr_name) {
        this.sr_name = sr_name;
    }

    public String getU_mobile() {
        return u_mobile;
    }

    public void setU_mobile(String u_mobile) {
        this.u_mobile = u_mobile;
    }

    public String getU_fname() {
        return u_fname;
    }

    public void setU_fname(String u_fname) {
        this.u_fname = u_fname;
    }

    public String getU_isd_code() {
        return u_isd_code;
    }

    public void setU_isd_code(String u_isd_code) {
        this.u_isd_code = u_isd_code;
    }

    public String getSr_search_name() {
        return sr_search_name;
    }

    public void setSr_search_name(String sr_search_name) {
        this.sr_search_name = sr_search_name;
    }

    public String getEv_id() {
        return ev_id;
    }

    /**
     * Like the other setters, stores the given value as is, including null.
     */
    public void setEv_id(String ev_id) {
        this.ev_id = ev_id;
    }
}
