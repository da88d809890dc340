/*
 * Holds a shared cart list as a JSONArray in one lazily created instance; getCartList returns that
 * same array object, not a copy.
 */
package com.belvevia.appworld;

import android.app.Application;

import org.json.JSONArray;

public class GlobalClass extends Application{

    private static GlobalClass instance;

    // Global variable
    private JSONArray cartListArray=new JSONArray();

    // Restrict the constructor from being instantiated
    private GlobalClass(){}

    public JSONArray getCartList(){
        return this.cartListArray;
    }
    public void setCartList(JSONArray cartListArray){
        this.cartListArray = cartListArray;
    }

    /**
     * synchronized lets concurrent first calls create only one instance.
     */
    public static synchronized GlobalClass getInstance(){
        if(instance==null){
            instance=new GlobalClass();
        }
        return instance;
    }
}
