/*
 * Carries every detail of one sphere member: twenty-one strings and five string lists, all filled
 * in one constructor call and read back through getters. Only request_status can change
 * afterwards, through its setter, so a screen can update a member's request state without
 * rebuilding the object. Several fields are stored but have no getter, among them dob, chapter_id,
 * countrycode, contact_id, contact, contact_icon and status.
 */
package com.belrelia.bang2019.package_home.array_package;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data for one member of a contact sphere. It is Serializable because the filtered member list
 * travels to the profile screen as an intent extra.
 */
public class Sphere_Member_Array implements Serializable {

    String category, participant_id, name, dob, chapter_id, chapter, email, mobile, countrycode, company_name, website,
            profile_image, one21_status, request_status, address, contact_id, contact, contact_icon, bg_image, status, image_url;

    /**
     * Declared as ArrayList, which is Serializable, so these lists travel with the member when it
     * goes into an intent extra.
     */
    ArrayList<String> participant_gallery, bang_participant, lvh_participant, core_committee, exec_committee;

    /**
     * Takes twenty-six positional arguments in a fixed order. Swapping two neighbours such as
     * email and mobile compiles without complaint and misfiles the data, so callers must match
     * this order exactly.
     */
    public Sphere_Member_Array(String category, String participant_id, String name, String dob, String chapter_id, String chapter,
                               String email, String mobile, String countrycode, String company_name, String website,
                               String profile_image, String one21_status, String request_status, String address,
                               String contact_id, String contact, String contact_icon, String bg_image, String status,
                               String image_url, ArrayList<String> participant_gallery, ArrayList<String> bang_participant,
                               ArrayList<String> lvh_participant, ArrayList<String> core_committee,
                               ArrayList<String> exec_committee) {
        this.category = category;
        this.participant_id = participant_id;
        this.name = name;
        this.dob = dob;
        this.chapter_id = chapter_id;
        this.chapter = chapter;
        this.email = email;
        this.mobile = mobile;
        this.countrycode = countrycode;
        this.company_name = company_name;
        this.website = website;
        this.profile_image = profile_image;
        this.one21_status = one21_status;
        this.request_status = request_status;
        this.address = address;
        this.contact_id = contact_id;
        this.contact = contact;
        this.contact_icon = contact_icon;
        this.bg_image = bg_image;
        this.status = status;
        this.image_url = image_url;
        // The lists are kept by reference and not copied, so a caller that changes its list
        // afterwards also changes what these getters return.
        this.participant_gallery = participant_gallery;
        this.bang_participant = bang_participant;
        this.lvh_participant = lvh_participant;
        this.core_committee = core_committee;
        this.exec_committee = exec_committee;
    }

    public String getCategory() {
        return category;
    }

    public String getParticipant_id() {
        return participant_id;
    }

    public String getName() {
        return name;
    }

    public String getChapter() {
        return chapter;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getWebsite() {
        return website;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getOne21_status() {
        return one21_status;
    }

    public String getRequest_status() {
        return request_status;
    }

    /**
     * This is the one mutable field. Updating it changes the very object the member list holds, so
     * that list shows the new state without a reload.
     */
    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

    public String getAddress() {
        return address;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it modifies this member.
     */
    public ArrayList<String> getParticipant_gallery() {
        return participant_gallery;
    }

    public ArrayList<String> getBang_participant() {
        return bang_participant;
    }

    public ArrayList<String> getLvh_participant() {
        return lvh_participant;
    }

    public ArrayList<String> getCore_committee() {
        return core_committee;
    }

    public ArrayList<String> getExec_committee() {
        return exec_committee;
    }
}
