package com.belvevia.appworld.asynctaskclass;

import android.content.Context;

/**
 * The same fetch as CategoryAsyncTask: the sub-categories of the category with the given id.
 */
public class SubCategoryAsyncTask extends CategoryAsyncTask {

    public SubCategoryAsyncTask(Context context) {
        super(context);
    }
}
