/*
 * Gathers app-wide fixed strings, namely dialog texts, server base addresses, key names and menu
 * labels, plus one static list of UserBean objects. Nothing is computed here; other classes read
 * these values directly.
 */
package com.lanvitia.Constant;

import com.lanvitia.Bean.UserBean;

import java.util.ArrayList;

public class Constant {

    public static final String ALERT_TITLE = "Alert!";
    public static final String NETWORK_ERROR_TITLE = "Network Error!!";
    public static final String NETWORK_ERROR_MESSAGE = "Internet Connection not available.";
    public static final String UNEXP_MSG = "Something went wrong. Please try again.";
    /**
     * The final modifier fixes only the reference; the list can still be added to or cleared from
     * anywhere, and every caller shares the same instance for the life of the process.
     */
    public static final ArrayList<UserBean> RegisterUserBeanArrayList = new ArrayList<>();

    /**
     * Each of the three base addresses ends with a slash, so paths or file names are appended
     * directly without adding one.
     */
    public static final String serverUrl = "https://www.booking-service.example/api_v6/";
    public static final String logoUrl = "https://www.booking-service.example/files/businesslogo_mobile/";
    public static final String imageUrl = "https://www.booking-service.example/images/";


    /**
     * Code must use the string value, not the constant name, and the two can differ, e.g.
     * FLAGMANAGERID holds isUserId and LOGO holds isLOGO.
     */
    public static final String FLAGSERVICEJSON = "isServiceJSON";
    public static final String FLAGMYAPPOINTMENTJSON = "isAppointmentJSON";
    public static final String FLAGIDENTITY = "isIdentity";
    public static final String FLAGHElPERDISPLAYCALENDER = "isHelper";
    public static final String FLAGCALLAPI = "isCallApi";
    public static final String FLAGPERMISSIONSIZE = "isPermissionSize";
    public static final String FLAGBUSINESS = "isBusinessType";
    public static final String FLAGBRANCHNAME = "isBranchName";
    public static final String FLAGBRANCHID = "isBranchId";
    public static final String FLAGMANAGERID = "isUserId";
    public static final String FLAGSERVICEID = "isServiceId";
    public static final String FLAGGENDER = "isGender";
    public static final String FLAGAPPOINTMENTID = "isAppointmentId";
    public static final String FLAGAPPOINTMENT = "isAppointmentSuccess";
    public static final String FLAGDIALOGCHECK = "isDialogCheck";
    public static final String LOGO = "isLOGO";
    public static final String FLAGBACKPRESSED = "isBackPressed";
    public static final String FLAGISDCODE = "isIsdCode";
    public static final String FLAGDEVICETOKEN = "isDevice";
    public static final String FLAGEXISTUSER = "isExistUser";
    public static final String FLAGISACTIVITY = "isActivity";

    public static final String ID = "isID";
    /**
     * Not final, so the array can be replaced or its four labels changed at runtime; code that
     * picks entries by position relies on this order, with Logout at index 3.
     */
    public static String[] menu = {"Home", "My Info", "All Appointment", "Logout"};
}
