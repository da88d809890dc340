/*
 * Feeds a ViewPager one page per entry of a product's JSON "images" array. Each page is an
 * inflated layout whose image view loads that entry's "src" URL through Glide. The inflated view
 * itself is the page key that instantiateItem returns; isViewFromObject matches it by identity,
 * and destroyItem removes it from the container.
 */
package com.belvevia.appworld.productdetails;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvevia.appworld.R;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsPageAdapter extends PagerAdapter {

    LayoutInflater layoutInflater;
    Context context;
    JSONArray imageArray;

    public ProductDetailsPageAdapter(Context context, JSONArray imageArray) {
        this.context = context;
        this.imageArray = imageArray;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // An empty images array gives no pages.
        return imageArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The cast requires the page layout's root to be a LinearLayout; any other root type
        // throws ClassCastException here and in destroyItem.
        return view == ((LinearLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = layoutInflater.inflate(R.layout.pageviewer_productdetails, container, false);

        ImageView mImageView = view.findViewById(R.id.imageView);

        JSONObject imageobject = null;
        try {
            // A missing or malformed entry prints the error and leaves the image empty, but the
            // page is still added.
            imageobject = imageArray.getJSONObject(position);
            String imageString = imageobject.getString("src");

            Log.e("image ***", imageString);
            Glide.with(context)
                    .load(imageString)
                    .into(mImageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        container.addView(view);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
