/*
 * Its main method runs an example that creates an empty list of SortArrayClass items and returns.
 */
package com.belvevia.appworld.sortarray;

import java.util.ArrayList;

public class SortArrayList {
    public static void main(String[] args)
    {
        new SortArrayList().runExample();
    }

    public void runExample()
    {
        ArrayList<SortArrayClass> sortArrayClassArrayList = new ArrayList<>();

    }
}
