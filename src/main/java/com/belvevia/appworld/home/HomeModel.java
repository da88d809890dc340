package com.belvevia.appworld.home;

import java.io.Serializable;

/**
 * Serializable, so instances can be passed in an Intent or Bundle.
 */
public class HomeModel implements Serializable {
    private String productName = "";
    /**
     * Holds a drawable resource ID that HomeAdapter passes to setImageResource.
     */
    private Integer productImage;
    public String getShopName() {
        return productName;
    }
    public void setShopName(String name) {
        this.productName = name;
    }
    public Integer getShopImage() {
        return productImage;
    }
    public void setShopImage(Integer productImage) {
        this.productImage = productImage;
    }
}
