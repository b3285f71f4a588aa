/*
 * Pairs a location id with its display name; both are fixed by the constructor and only read back.
 */
package com.lanvitia.Bean;

/**
 * A branch location: its id and name.
 */
public class Location {

    String locationID, locationName;

    public Location(String locationID, String locationName) {
        this.locationID = locationID;
        this.locationName = locationName;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getLocationName() {
        return locationName;
    }
}
