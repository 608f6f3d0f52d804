/*
 * Holds one team member's record: nine strings, such as participant_name, mobile and
 * participant_image, plus four lists of strings whose sizes Adapter_LvhTeam shows as badges. It is
 * filled through the thirteen-argument constructor or the setters and read through the matching
 * getters. Nothing here checks or converts values.
 */
package com.belrelia.bang2019.package_lvh;

import java.util.ArrayList;

public class Lvh_Team_Array {

    /**
     * Any of these may be null. Adapter_LvhTeam shows a fallback picture for a null or empty
     * participant_image and passes participant_name and chapter straight to text views.
     */
    String id, category, category_image, participant_name, countrycode, mobile, participant_image,chapter, status;


    /**
     * Adapter_LvhTeam uses only the size of each list. All four must be non-null before the row is
     * bound, since it calls size() on each.
     */
    ArrayList<String> bang_participant,lvh_participant,core_committee,exec_committee;

    /**
     * Returns the stored list object itself, so changes made through it affect this record.
     */
    public ArrayList<String> getBang_participant() {
        return bang_participant;
    }

    public void setBang_participant(ArrayList<String> bang_participant) {
        this.bang_participant = bang_participant;
    }

    public ArrayList<String> getLvh_participant() {
        return lvh_participant;
    }

    public void setLvh_participant(ArrayList<String> lvh_participant) {
        this.lvh_participant = lvh_participant;
    }

    public ArrayList<String> getCore_committee() {
        return core_committee;
    }

    public void setCore_committee(ArrayList<String> core_committee) {
        this.core_committee = core_committee;
    }

    public ArrayList<String> getExec_committee() {
        return exec_committee;
    }

    public void setExec_committee(ArrayList<String> exec_committee) {
        this.exec_committee = exec_committee;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public String getParticipant_name() {
        return participant_name;
    }

    public void setParticipant_name(String participant_name) {
        this.participant_name = participant_name;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getParticipant_image() {
        return participant_image;
    }

    public void setParticipant_image(String participant_image) {
        this.participant_image = participant_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Arguments are assigned by position, so callers must pass the nine strings and then the four
     * lists in exactly the order declared here. Swapping two strings is not detected because they
     * share a type. The lists are stored by reference, not copied.
     */
    public Lvh_Team_Array(String id, String category, String category_image, String participant_name, String countrycode, String mobile, String participant_image,String chapter, String status,
                          ArrayList<String> bang_participant,ArrayList<String> lvh_participant,ArrayList<String> core_committee,ArrayList<String> exec_committee) {
        this.id = id;
        this.category = category;
        this.category_image = category_image;
        this.participant_name = participant_name;
        this.countrycode = countrycode;
        this.mobile = mobile;
        this.participant_image = participant_image;
        this.chapter = chapter;
        this.status = status;

        this.bang_participant = bang_participant;
        this.lvh_participant = lvh_participant;
        this.core_committee = core_committee;
        this.exec_committee = exec_committee;

    }
}
