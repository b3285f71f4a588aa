/*
 * Collects a staff name, id and gender as single Strings alongside seven ArrayList<String> fields
 * for genders, service names, service ids, appointment availability, off days, partial off times
 * and non-working hours. There is no constructor, so every field starts null until its setter
 * runs. Getters return the stored list itself rather than a copy, so a caller that changes a
 * returned list changes it for every other holder of this bean.
 */
package com.lanvitia.Bean;

import java.util.ArrayList;

public class StaffBean {
    /**
     * Kept apart from the single staffGender String; nothing here keeps the two consistent.
     */
    ArrayList<String> staffGenderArrayList;
    String staffGender,staffName,staffId;
    /**
     * Nothing in this class ties these two lists together by index or length; any pairing of a
     * name with an id depends on how callers fill them.
     */
    ArrayList<String> staffServiceNameArrayList;
    ArrayList<String> staffServiceIdArrayList;

    ArrayList<String> staffAppiontmentAvailable;
    ArrayList<String> staffoffDay;
    ArrayList<String> staffPartialOffTime;
    ArrayList<String> staffNonWorkingHrs;

    /**
     * Returns null if setStaffNonWorkingHrs was never called, so callers must check before
     * iterating.
     */
    public ArrayList<String> getStaffNonWorkingHrs() {
        return staffNonWorkingHrs;
    }

    public void setStaffNonWorkingHrs(ArrayList<String> staffNonWorkingHrs) {
        this.staffNonWorkingHrs = staffNonWorkingHrs;
    }

    public ArrayList<String> getStaffPartialOffTime() {
        return staffPartialOffTime;
    }

    public void setStaffPartialOffTime(ArrayList<String> staffPartialOffTime) {
        this.staffPartialOffTime = staffPartialOffTime;
    }

    public ArrayList<String> getStaffoffDay() {
        return staffoffDay;
    }

    public void setStaffoffDay(ArrayList<String> staffoffDay) {
        this.staffoffDay = staffoffDay;
    }

    public ArrayList<String> getStaffAppiontmentAvailable() {
        return staffAppiontmentAvailable;
    }

    public void setStaffAppiontmentAvailable(ArrayList<String> staffAppiontmentAvailable) {
        this.staffAppiontmentAvailable = staffAppiontmentAvailable;
    }

    public ArrayList<String> getStaffServiceNameArrayList() {
        return staffServiceNameArrayList;
    }

    public void setStaffServiceNameArrayList(ArrayList<String> staffServiceNameArrayList) {
        this.staffServiceNameArrayList = staffServiceNameArrayList;
    }

    public ArrayList<String> getStaffServiceIdArrayList() {
        return staffServiceIdArrayList;
    }

    public void setStaffServiceIdArrayList(ArrayList<String> staffServiceIdArrayList) {
        this.staffServiceIdArrayList = staffServiceIdArrayList;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffGender() {
        return staffGender;
    }

    public void setStaffGender(String staffGender) {
        this.staffGender = staffGender;
    }

    public ArrayList<String> getStaffGenderArrayList() {
        return staffGenderArrayList;
    }

    public void setStaffGenderArrayList(ArrayList<String> staffGenderArrayList) {
        this.staffGenderArrayList = staffGenderArrayList;
    }
}
