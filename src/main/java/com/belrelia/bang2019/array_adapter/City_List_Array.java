/*
 * Holds one city or chapter entry as three strings that are set once in the constructor and read
 * back through getters; none of them can change afterwards.
 */
package com.belrelia.bang2019.array_adapter;

/**
 * One city, or one chapter of a city. The spinners show it through ArrayAdapter, so toString
 * returns the name.
 */
public class City_List_Array {

    String id, city_name, status;

    public String getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getStatus() {
        return status;
    }

    public City_List_Array(String id, String city_name, String status) {
        this.id = id;
        this.city_name = city_name;
        this.status = status;
    }

    @Override
    public String toString() {
        // Returns the field itself, so a null name gives a null label.
        return city_name;
    }
}
