/*
 * Holds one contact sphere as five strings fixed at construction. The member count is kept as
 * text, not a number, so any arithmetic on it needs parsing first.
 */
package com.belrelia.bang2019.package_home.array_package;

/**
 * One contact sphere: id, icon, title, member count and status. The sign-up spinner shows it
 * through ArrayAdapter, so toString returns the title.
 */
public class Contact_Sphere_Array {

    String id, icon, title, count, status;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public Contact_Sphere_Array(String id, String icon, String title, String count, String status) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.count = count;
        this.status = status;
    }

    @Override
    public String toString() {
        // Returns the field directly, so a null title gives a null label.
        return title;
    }
}
