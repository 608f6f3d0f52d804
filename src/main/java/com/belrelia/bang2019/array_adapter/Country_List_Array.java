/*
 * Carries one country entry as four strings. The id, name and dialling code are fixed when the
 * object is built, while the status can be rewritten later through setStatus.
 */
package com.belrelia.bang2019.array_adapter;

/**
 * One country of the country code list. Status "1" marks the picked row, "0" the others.
 */
public class Country_List_Array {

    String id, country, countrycode, status;

    public String getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getStatus() {
        return status;
    }

    /**
     * This is the only setter, and nothing here keeps a single row at "1". A caller that moves the
     * pick must reset the old row's status as well.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public Country_List_Array(String id, String country, String countrycode, String status) {
        this.id = id;
        this.country = country;
        this.countrycode = countrycode;
        this.status = status;
    }
}
