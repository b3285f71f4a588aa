/*
 * Holds a list of subcategory selection strings and a header selection flag. With no constructor,
 * the list starts null and the flag false until the setters run.
 */
package com.lanvitia.Bean;

import java.util.ArrayList;

public class ServiceSelectionBean {

    ArrayList<String> subcategorySelection;
    boolean headerSelection;

    public ArrayList<String> getSubcategorySelection() {
        return subcategorySelection;
    }

    public void setSubcategorySelection(ArrayList<String> subcategorySelection) {
        this.subcategorySelection = subcategorySelection;
    }

    public boolean isHeaderSelection() {
        return headerSelection;
    }

    public void setHeaderSelection(boolean headerSelection) {
        this.headerSelection = headerSelection;
    }
}
