package com.belvevia.appworld.sortarray;

import org.json.JSONObject;

/**
 * A product with the whole number it is sorted by.
 */
public class SortArrayClass {

    private JSONObject jsonObject;
    private int price;

    public SortArrayClass(JSONObject jsonObject, int price) {
        this.jsonObject = jsonObject;
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
