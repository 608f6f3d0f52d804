/*
 * Holds one food item's eight text values as passed to the constructor. Name, description, price
 * and both images have getters; id, food_type and status are stored without one. The price stays
 * text, so any number handling is up to the caller. All fields are Strings, so the object
 * serializes as it is.
 */
package com.belrelia.bang2019.packager_food.array_package;

import java.io.Serializable;

/**
 * One food item. Serializable, as a category's items go to its tab in a Bundle.
 */
public class FoodItem_Array implements Serializable {
    String id;
    String food_name;
    String food_desc;
    String food_type;
    String food_price;
    String food_image;
    String foodtype_image;
    String status;

    public String getFoodtype_image() {
        return foodtype_image;
    }

    public String getFood_image() {
        return food_image;
    }

    public String getFood_name() {
        return food_name;
    }

    public String getFood_desc() {
        return food_desc;
    }

    public String getFood_price() {
        return food_price;
    }

    public FoodItem_Array(String id, String food_name, String food_desc, String food_type, String food_price, String food_image, String foodtype_image, String status) {
        this.id = id;
        this.food_name = food_name;
        this.food_desc = food_desc;
        this.food_type = food_type;
        this.food_price = food_price;
        this.food_image = food_image;
        this.foodtype_image = foodtype_image;
        this.status = status;
    }
}
