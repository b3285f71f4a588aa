/*
 * Pairs a String, ijkValue, with a favourite flag; the only constructor needs both, and either can
 * be replaced later through its setter.
 */
package com.lanvitia.Bean;

public class SearchFavBean {
    String ijkValue;
    boolean favourite;

    public SearchFavBean(String ijkValue, boolean favourite) {
        this.ijkValue = ijkValue;
        this.favourite = favourite;
    }

    public String getIjkValue() {
        return ijkValue;
    }

    public void setIjkValue(String ijkValue) {
        this.ijkValue = ijkValue;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
