package com.lanvitia.Bean;

/**
 * A service id with its selection flag.
 */
public class SearviceBean {

    String serviceId;
    boolean selected;

    public String getServiceId() {
        return serviceId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
