/*
 * Holds one home tile: a display name, empty by default, and a drawable resource id, null until
 * set.
 */
package com.belvevia.appworld.home;

import java.io.Serializable;

public class HomeModel implements Serializable {
    private String shopName = "";
    private Integer shopImage;
    public String getShopName() {
        return shopName;
    }
    public void setShopName(String name) {
        this.shopName = name;
    }
    public Integer getShopImage() {
        return shopImage;
    }
    public void setShopImage(Integer shopImage) {
        this.shopImage = shopImage;
    }
}
