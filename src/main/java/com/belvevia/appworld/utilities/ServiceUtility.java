package com.belvevia.appworld.utilities;

public class ServiceUtility {

    /**
     * A null becomes empty text, so the payment extras never hold null.
     */
    public static Object chkNull(Object pData) {
        return (pData == null) ? "" : pData;
    }
}
