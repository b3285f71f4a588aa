/*
 * Holds one user's account details as plain strings plus a membership flag, read and changed
 * through getters and setters with no checks or conversion. The constructor fills the nine string
 * fields, while membership is set only through setMembership.
 */
package com.lanvitia.Bean;

public class UserBean {

    String user_id;
    String u_email;
    String u_name;
    String u_mobile;
    String u_gender;
    String u_status;
    String u_isd_code;
    String u_role;
    String ref_user_status;
    /**
     * Not a constructor argument, so it is false until setMembership is called.
     */
    boolean membership;

    public boolean isMembership() {
        return membership;
    }

    public void setMembership(boolean membership) {
        this.membership = membership;
    }

    public String getRef_user_status() {
        return ref_user_status;
    }

    public void setRef_user_status(String ref_user_status) {
        this.ref_user_status = ref_user_status;
    }

    /**
     * All nine parameters are Strings, so passing them in another order still compiles but stores
     * values in the wrong fields; the order is user_id, u_email, u_name, u_mobile, u_gender,
     * u_status, u_isd_code, u_role, then ref_user_status. There is no no-arg constructor, so every
     * instance needs all nine.
     */
    public UserBean(String user_id, String u_email, String u_name, String u_mobile, String u_gender, String u_status, String u_isd_code, String u_role, String ref_user_status) {
        this.user_id = user_id;
        this.u_email = u_email;
        this.u_name = u_name;
        this.u_mobile = u_mobile;
        this.u_gender = u_gender;
        this.u_status = u_status;
        this.u_isd_code = u_isd_code;
        this.u_role = u_role;
        this.ref_user_status = ref_user_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getU_email() {
        return u_email;
    }

    public void setU_email(String u_email) {
        this.u_email = u_email;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getU_mobile() {
        return u_mobile;
    }

    public void setU_mobile(String u_mobile) {
        this.u_mobile = u_mobile;
    }

    public String getU_gender() {
        return u_gender;
    }

    public void setU_gender(String u_gender) {
        this.u_gender = u_gender;
    }

    public String getU_status() {
        return u_status;
    }

    public void setU_status(String u_status) {
        this.u_status = u_status;
    }

    public String getU_isd_code() {
        return u_isd_code;
    }

    public void setU_isd_code(String u_isd_code) {
        this.u_isd_code = u_isd_code;
    }

    public String getU_role() {
        return u_role;
    }

    public void setU_role(String u_role) {
        this.u_role = u_role;
    }
}
