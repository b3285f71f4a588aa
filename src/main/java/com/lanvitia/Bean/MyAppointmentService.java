/*
 * Carries fifteen String fields plus a checked flag, and implements Android's Parcelable so
 * instances can be passed through a Parcel. writeToParcel writes the fifteen strings in one fixed
 * order. CREATOR.createFromParcel reads them back in that same order into an object built with the
 * no-argument constructor. The checked flag is not written, so it is lost in the round trip. A
 * field added to the parcel must be written and read at the same position in both places, or every
 * later field shifts into the wrong slot.
 */
package com.lanvitia.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAppointmentService implements Parcelable {

    /**
     * All values are kept as Strings, including ap_cost, ap_duration and the times, so nothing
     * here parses or checks them, and each may be null.
     */
    String evsr_id,ap_duration,ap_st_id,ap_cost,ap_start_time,ap_end_time,ap_sr_id,sr_name,sr_title,evsr_cancel,evsr_complete,evsr_status,staff_name,status,appointmentType;
    /**
     * Held only in memory and changed through setChecked; an object rebuilt by CREATOR always
     * starts with false here.
     */
    boolean checked=false;

    /**
     * Leaves every String null and checked false; CREATOR relies on this before filling the fields
     * one by one.
     */
    public MyAppointmentService(){}

    /**
     * Rebuilds an instance from a Parcel; each readString call consumes the next value, so the
     * read order must mirror writeToParcel exactly.
     */
    public static final Creator<MyAppointmentService> CREATOR = new Creator<MyAppointmentService>() {
        @Override
        public MyAppointmentService createFromParcel(Parcel in) {
            MyAppointmentService myAppointmentService = new MyAppointmentService();
            myAppointmentService.evsr_id=in.readString();
            myAppointmentService.ap_duration=in.readString();
            myAppointmentService.ap_st_id=in.readString();
            myAppointmentService.ap_cost=in.readString();
            myAppointmentService.ap_start_time=in.readString();
            myAppointmentService.ap_end_time=in.readString();
            myAppointmentService.ap_sr_id=in.readString();
            myAppointmentService.sr_name=in.readString();
            myAppointmentService.sr_title=in.readString();
            myAppointmentService.evsr_cancel=in.readString();
            myAppointmentService.evsr_complete=in.readString();
            myAppointmentService.evsr_status=in.readString();
            myAppointmentService.staff_name=in.readString();
            myAppointmentService.status=in.readString();
            myAppointmentService.appointmentType=in.readString();
            return myAppointmentService;
        }

        @Override
        public MyAppointmentService[] newArray(int size) {
            return new MyAppointmentService[size];
        }
    };

    /**
     * Reports the in-memory flag; after a parcel round trip it reads false whatever it was before.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Copies the fifteen arguments straight into the fields with no checks; checked keeps its
     * initial false.
     */
    public MyAppointmentService(String evsr_id, String ap_duration, String ap_st_id, String ap_cost, String ap_start_time, String ap_end_time, String ap_sr_id, String sr_name, String sr_title, String evsr_cancel, String evsr_complete, String evsr_status, String staff_name, String status, String appointmentType) {
        this.evsr_id = evsr_id;
        this.ap_duration = ap_duration;
        this.ap_st_id = ap_st_id;
        this.ap_cost = ap_cost;
        this.ap_start_time = ap_start_time;
        this.ap_end_time = ap_end_time;
        this.ap_sr_id = ap_sr_id;
        this.sr_name = sr_name;
        this.sr_title = sr_title;
        this.evsr_cancel = evsr_cancel;
        this.evsr_complete = evsr_complete;
        this.evsr_status = evsr_status;
        this.staff_name = staff_name;
        this.status = status;
        this.appointmentType = appointmentType;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getEvsr_status() {
        return evsr_status;
    }

    public void setEvsr_status(String evsr_status) {
        this.evsr_status = evsr_status;
    }

    public String getEvsr_id() {
        return evsr_id;
    }

    public void setEvsr_id(String evsr_id) {
        this.evsr_id = evsr_id;
    }

    public String getAp_duration() {
        return ap_duration;
    }

    public void setAp_duration(String ap_duration) {
        this.ap_duration = ap_duration;
    }

    public String getAp_st_id() {
        return ap_st_id;
    }

    public void setAp_st_id(String ap_st_id) {
        this.ap_st_id = ap_st_id;
    }

    public String getAp_cost() {
        return ap_cost;
    }

    public void setAp_cost(String ap_cost) {
        this.ap_cost = ap_cost;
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

    public String getAp_sr_id() {
        return ap_sr_id;
    }

    public void setAp_sr_id(String ap_sr_id) {
        this.ap_sr_id = ap_sr_id;
    }

    public String getSr_name() {
        return sr_name;
    }

    public void setSr_name(String sr_name) {
        this.sr_name = sr_name;
    }

    public String getSr_title() {
        return sr_title;
    }

    public void setSr_title(String sr_title) {
        this.sr_title = sr_title;
    }

    public String getEvsr_cancel() {
        return evsr_cancel;
    }

    public void setEvsr_cancel(String evsr_cancel) {
        this.evsr_cancel = evsr_cancel;
    }

    public String getEvsr_complete() {
        return evsr_complete;
    }

    public void setEvsr_complete(String evsr_complete) {
        this.evsr_complete = evsr_complete;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(evsr_id);
        parcel.writeString(ap_duration);
        parcel.writeString(ap_st_id);
        parcel.writeString(ap_cost);
        parcel.writeString(ap_start_time);
        parcel.writeString(ap_end_time);
        parcel.writeString(ap_sr_id);
        parcel.writeString(sr_name);
        parcel.writeString(sr_title);
        parcel.writeString(evsr_cancel);
        parcel.writeString(evsr_complete);
        parcel.writeString(evsr_status);
        parcel.writeString(staff_name);
        parcel.writeString(status);
        parcel.writeString(appointmentType);

    }
}
