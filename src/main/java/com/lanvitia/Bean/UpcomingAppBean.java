/*
 * Carries one appointment record between Android components by writing its fields into a Parcel
 * and rebuilding them through CREATOR. writeToParcel and createFromParcel are a pair that must
 * agree field for field: twelve appointment and location strings, an int count of services,
 * fifteen strings per service, then five trailing strings for type, user and member. Changing the
 * order or number of writes on one side without the other shifts every later read. The no-arg
 * constructor lets CREATOR assign the fields directly.
 */
package com.lanvitia.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds one upcoming appointment. The class is itself a list of MyAppointmentService and also
 * keeps a separate serviceInfo list. writeToParcel reads services from serviceInfo, and
 * createFromParcel reads them back into serviceInfo.
 */
public class UpcomingAppBean extends ArrayList<MyAppointmentService> implements Parcelable {


    String ap_id;
    String ap_date;
    String ap_gender;
    String lo_name;
    String lo_address1;
    String lo_city;
    String lo_state_code;
    String lo_co_code;
    String ap_lo_id;
    String ap_complete;
    String ap_cancel;
    String ev_status;
    /**
     * Services attached to the appointment, held apart from the entries of the inherited list;
     * this is the list the parcel methods use, and it stays null after the no-arg constructor
     * until setServiceInfo or createFromParcel fills it.
     */
    ArrayList<MyAppointmentService> serviceInfo;
    String appointmentType;
    String ev_u_id, u_fname, u_mobile, ap_member;

    /**
     * Stores the given serviceInfo reference itself, so later changes to the caller's list show
     * through this bean and are what writeToParcel will send.
     */
    public UpcomingAppBean(String ap_id, String ap_date, String ap_gender, String lo_name, String lo_address1, String lo_city, String lo_state_code, String lo_co_code, String ap_lo_id, String ap_complete, String ap_cancel, String ev_status, ArrayList<MyAppointmentService> serviceInfo, String appointmentType, String ev_u_id, String u_fname, String u_mobile, String ap_member) {
        this.ap_id = ap_id;
        this.ap_date = ap_date;
        this.ap_gender = ap_gender;
        this.lo_name = lo_name;
        this.lo_address1 = lo_address1;
        this.lo_city = lo_city;
        this.lo_state_code = lo_state_code;
        this.lo_co_code = lo_co_code;
        this.ap_lo_id = ap_lo_id;
        this.ap_complete = ap_complete;
        this.ap_cancel = ap_cancel;
        this.ev_status = ev_status;
        this.serviceInfo = serviceInfo;
        this.appointmentType = appointmentType;
        this.ev_u_id = ev_u_id;
        this.u_fname = u_fname;
        this.u_mobile = u_mobile;
        this.ap_member = ap_member;
    }


    public String getAp_member() {
        return ap_member;
    }

    public void setAp_member(String ap_member) {
        this.ap_member = ap_member;
    }

    public String getEv_u_id() {
        return ev_u_id;
    }

    public void setEv_u_id(String ev_u_id) {
        this.ev_u_id = ev_u_id;
    }

    /**
     * Leaves every field null; createFromParcel relies on it and then assigns each field in parcel
     * order.
     */
    public UpcomingAppBean() {

    }

    /**
     * Rebuilds a bean from the exact sequence writeToParcel produced; reading any field out of
     * turn misplaces every value after it.
     */
    public static final Parcelable.Creator<UpcomingAppBean> CREATOR = new Parcelable.Creator<UpcomingAppBean>() {
        @Override
        public UpcomingAppBean createFromParcel(Parcel in) {
            UpcomingAppBean upcomingAppBean = new UpcomingAppBean();
            upcomingAppBean.ap_id = in.readString();
            upcomingAppBean.ap_date = in.readString();
            upcomingAppBean.ap_gender = in.readString();
            upcomingAppBean.lo_name = in.readString();
            upcomingAppBean.lo_address1 = in.readString();
            upcomingAppBean.lo_city = in.readString();
            upcomingAppBean.lo_state_code = in.readString();
            upcomingAppBean.lo_co_code = in.readString();
            upcomingAppBean.ap_lo_id = in.readString();
            upcomingAppBean.ap_complete = in.readString();
            upcomingAppBean.ap_cancel = in.readString();
            upcomingAppBean.ev_status = in.readString();
            // Count written just before the services; it sets how many groups of fifteen strings
            // to read, so a count of 0 yields an empty, non-null list.
            int sizeData = in.readInt();
            upcomingAppBean.serviceInfo = new ArrayList<MyAppointmentService>();

            for (int j = 0; j < sizeData; j++) {
                // Java evaluates the fifteen readString arguments left to right, so they arrive in
                // the write order from getEvsr_id through getAppointmentType; this works only if
                // the MyAppointmentService constructor takes its parameters in that same order.
                MyAppointmentService myAppointmentService = new MyAppointmentService(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
                upcomingAppBean.serviceInfo.add(myAppointmentService);
            }

            // The five trailing strings come after all service groups, so for a parcel holding two
            // services they begin after 12 strings, one int and 30 service strings.
            upcomingAppBean.appointmentType = in.readString();
            upcomingAppBean.ev_u_id = in.readString();
            upcomingAppBean.u_fname = in.readString();
            upcomingAppBean.u_mobile = in.readString();
            upcomingAppBean.ap_member = in.readString();
            return upcomingAppBean;
        }

        @Override
        public UpcomingAppBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new UpcomingAppBean[size];
        }
    };

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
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

    public String getAp_gender() {
        return ap_gender;
    }

    public void setAp_gender(String ap_gender) {
        this.ap_gender = ap_gender;
    }

    public String getLo_name() {
        return lo_name;
    }

    public void setLo_name(String lo_name) {
        this.lo_name = lo_name;
    }

    public String getLo_address1() {
        return lo_address1;
    }

    public void setLo_address1(String lo_address1) {
        this.lo_address1 = lo_address1;
    }

    public String getLo_city() {
        return lo_city;
    }

    public void setLo_city(String lo_city) {
        this.lo_city = lo_city;
    }

    public String getLo_state_code() {
        return lo_state_code;
    }

    public void setLo_state_code(String lo_state_code) {
        this.lo_state_code = lo_state_code;
    }

    public String getLo_co_code() {
        return lo_co_code;
    }

    public void setLo_co_code(String lo_co_code) {
        this.lo_co_code = lo_co_code;
    }

    public String getAp_lo_id() {
        return ap_lo_id;
    }

    public void setAp_lo_id(String ap_lo_id) {
        this.ap_lo_id = ap_lo_id;
    }

    public String getAp_complete() {
        return ap_complete;
    }

    public void setAp_complete(String ap_complete) {
        this.ap_complete = ap_complete;
    }

    public String getAp_cancel() {
        return ap_cancel;
    }

    public void setAp_cancel(String ap_cancel) {
        this.ap_cancel = ap_cancel;
    }

    public String getEv_status() {
        return ev_status;
    }

    public void setEv_status(String ev_status) {
        this.ev_status = ev_status;
    }

    public String getU_fname() {
        return u_fname;
    }

    public void setU_fname(String u_fname) {
        this.u_fname = u_fname;
    }

    public String getU_mobile() {
        return u_mobile;
    }

    public void setU_mobile(String u_mobile) {
        this.u_mobile = u_mobile;
    }

    public ArrayList<MyAppointmentService> getServiceInfo() {
        return serviceInfo;
    }

    /**
     * Replaces only the reference read by the parcel methods; the entries of the inherited list
     * are left as they are.
     */
    public void setServiceInfo(ArrayList<MyAppointmentService> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * Returns 0 because only strings and an int are written, with no file descriptors to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used; every value goes out in the fixed order that
     * createFromParcel reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ap_id);
        parcel.writeString(ap_date);
        parcel.writeString(ap_gender);
        parcel.writeString(lo_name);
        parcel.writeString(lo_address1);
        parcel.writeString(lo_city);
        parcel.writeString(lo_state_code);
        parcel.writeString(lo_co_code);
        parcel.writeString(ap_lo_id);
        parcel.writeString(ap_complete);
        parcel.writeString(ap_cancel);
        parcel.writeString(ev_status);
        // getServiceInfo() must not be null here, or size() throws NullPointerException, as it
        // would for a bean made with the no-arg constructor and never given a list.
        parcel.writeInt(getServiceInfo().size());
        for (int j = 0; j < getServiceInfo().size(); j++) {
            MyAppointmentService myAppointmentService = getServiceInfo().get(j);
            // Fifteen strings per service, in the order createFromParcel passes them to the
            // MyAppointmentService constructor.
            parcel.writeString(myAppointmentService.getEvsr_id());
            parcel.writeString(myAppointmentService.getAp_duration());
            parcel.writeString(myAppointmentService.getAp_st_id());
            parcel.writeString(myAppointmentService.getAp_cost());
            parcel.writeString(myAppointmentService.getAp_start_time());
            parcel.writeString(myAppointmentService.getAp_end_time());
            parcel.writeString(myAppointmentService.getAp_sr_id());
            parcel.writeString(myAppointmentService.getSr_name());
            parcel.writeString(myAppointmentService.getSr_title());
            parcel.writeString(myAppointmentService.getEvsr_cancel());
            parcel.writeString(myAppointmentService.getEvsr_complete());
            parcel.writeString(myAppointmentService.getEvsr_status());
            parcel.writeString(myAppointmentService.getStaff_name());
            parcel.writeString(myAppointmentService.getStatus());
            parcel.writeString(myAppointmentService.getAppointmentType());
        }
        // These five must stay after the service loop, since createFromParcel reads them only once
        // all service groups are consumed.
        parcel.writeString(appointmentType);
        parcel.writeString(ev_u_id);
        parcel.writeString(u_fname);
        parcel.writeString(u_mobile);
        parcel.writeString(ap_member);

    }


}
