/*
 * A PagerAdapter that builds a fresh center-cropped ImageView for each page the ViewPager asks
 * for. It returns that view as the page's key and removes it again in destroyItem.
 */
package com.belvevia.appworld.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The home banner: one page per image resource, in the given order.
 */
public class MyCustomPagerAdapter extends PagerAdapter {

    Context context;
    Integer[] images;

    public MyCustomPagerAdapter(Context context, Integer[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough to match
        // a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // position ranges from 0 to images.length - 1, as getCount reports; images[2] is the third
        // page.
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the pager drop pages far from the current one and build them
        // again later.
        container.removeView((View) object);
    }
}
