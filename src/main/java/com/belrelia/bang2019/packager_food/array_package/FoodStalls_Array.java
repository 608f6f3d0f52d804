/*
 * Stores one stall's six text values unchanged from the constructor; every field except status has
 * a getter. All six parameters are Strings and stall_name comes before member, so callers must
 * keep this exact order.
 */
package com.belrelia.bang2019.packager_food.array_package;

/**
 * One food stall: its id, stall name, member, chapter and image.
 */
public class FoodStalls_Array {
    String id;
    String stall_name;
    String member;
    String chapter;
    String image;
    String status;

    public String getId() {
        return id;
    }

    public String getStall_name() {
        return stall_name;
    }

    public String getChapter() {
        return chapter;
    }

    public String getMember() {
        return member;
    }

    public String getImage() {
        return image;
    }

    public FoodStalls_Array(String id, String stall_name, String member, String chapter, String image, String status) {
        this.id = id;
        this.stall_name = stall_name;
        this.member = member;
        this.chapter = chapter;
        this.image = image;
        this.status = status;
    }
}
