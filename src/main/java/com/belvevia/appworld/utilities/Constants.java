/*
 * Holds a transaction endpoint URL and the separators used to join key=value parameter strings.
 */
package com.belvevia.appworld.utilities;

public class Constants {
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
}
