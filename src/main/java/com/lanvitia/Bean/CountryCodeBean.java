package com.lanvitia.Bean;

/**
 * A country and its dialling code, kept without the leading "+".
 */
public class CountryCodeBean {

    String countryName, countryCodes;

    public CountryCodeBean(String countryName, String countryCodes) {
        this.countryName = countryName;
        this.countryCodes = countryCodes;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCodes() {
        return countryCodes;
    }
}
