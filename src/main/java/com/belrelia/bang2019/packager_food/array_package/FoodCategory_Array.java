/*
 * Holds one category's id, name, status and its list of food items. The list is kept by reference,
 * so getFood_list returns the very list the constructor was given.
 */
package com.belrelia.bang2019.packager_food.array_package;

import java.util.ArrayList;

/**
 * One food category with its own food items.
 */
public class FoodCategory_Array {
    String id;
    String category_name;
    String status;
    ArrayList<FoodItem_Array> food_list;

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<FoodItem_Array> getFood_list() {
        return food_list;
    }

    public FoodCategory_Array(String id, String category_name, String status, ArrayList<FoodItem_Array> food_list) {
        this.id = id;
        this.category_name = category_name;
        this.status = status;
        this.food_list = food_list;
    }
}
