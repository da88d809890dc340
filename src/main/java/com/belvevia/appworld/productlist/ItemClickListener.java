/*
 * An enum with no constants, so a variable of its type can only hold null.
 */
package com.belvevia.appworld.productlist;

public enum ItemClickListener {
    ;
}
