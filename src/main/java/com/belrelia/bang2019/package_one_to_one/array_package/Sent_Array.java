/*
 * Holds one sent invitation's eighteen text values. The constructor sets each value once and its
 * getter returns it unchanged, so a null or empty value comes out exactly as it went in. Nothing
 * here checks, trims or converts a value. Every field is a String, so the whole object serializes
 * with no extra code.
 */
package com.belrelia.bang2019.package_one_to_one.array_package;

import java.io.Serializable;

/**
 * One invitation this user sent, as read from the "sent" array of sent_received_121_invitation.
 * Serializable because the list travels to Activity121Details in an intent.
 */
public class Sent_Array implements Serializable {
    /**
     * Some values have no getter here: type, participant_id, invitation_id, chapter_id,
     * _121_status and address. They are still kept and serialized with the rest.
     */
    private String type, participant_id, invitation_id, name, chapter_id, chapter, email, category, mobile, company_name, website, created_date, profile_image, bg_image, _121_status, address, request_status, completed_status;

    /**
     * All eighteen parameters are Strings, so a caller that passes two in the wrong order still
     * compiles and silently fills the wrong fields. The caller's argument order must match this
     * one exactly.
     */
    public Sent_Array(String type, String participant_id, String invitation_id, String name, String chapter_id, String chapter, String email, String category, String mobile, String company_name, String website, String created_date, String profile_image, String bg_image, String _121_status, String address, String request_status, String completed_status) {
        this.type = type;
        this.participant_id = participant_id;
        this.invitation_id = invitation_id;
        this.name = name;
        this.chapter_id = chapter_id;
        this.chapter = chapter;
        this.email = email;
        this.category = category;
        this.mobile = mobile;
        this.company_name = company_name;
        this.website = website;
        this.created_date = created_date;
        this.profile_image = profile_image;
        this.bg_image = bg_image;
        this._121_status = _121_status;
        this.address = address;
        this.request_status = request_status;
        this.completed_status = completed_status;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getCompleted_status() {
        return completed_status;
    }

    public String getRequest_status() {
        return request_status;
    }

    public String getMobile() {
        return mobile;
    }

    public String getChapter() {
        return chapter;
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

    public String getBg_image() {
        return bg_image;
    }
}
