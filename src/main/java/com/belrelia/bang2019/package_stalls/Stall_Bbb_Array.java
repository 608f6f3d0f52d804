/*
 * Holds nine text values that the constructor sets once and the getters return unchanged, so null
 * or empty values pass straight through to whoever reads them. All fields are Strings, which is
 * what lets the object serialize.
 */
package com.belrelia.bang2019.package_stalls;

import java.io.Serializable;

/**
 * One stall or BBB member. Serializable, as the list travels to the details screen in an intent.
 */
public class Stall_Bbb_Array implements Serializable {
    String name;
    String mobile;
    String profile_image;
    String bg_image;
    String chapter;
    String category;
    String company_name;
    String email;
    String website;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getChapter() {
        return chapter;
    }

    public String getCategory() {
        return category;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * All nine parameters are Strings, so a caller that swaps two of them still compiles and
     * silently fills the wrong fields. The caller's argument order must match this one exactly.
     */
    public Stall_Bbb_Array(String name, String mobile, String profile_image, String bg_image, String chapter, String category, String company_name, String email, String website) {
        this.name = name;
        this.mobile = mobile;
        this.profile_image = profile_image;
        this.bg_image = bg_image;
        this.chapter = chapter;
        this.category = category;
        this.company_name = company_name;
        this.email = email;
        this.website = website;
    }
}
