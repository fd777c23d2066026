/*
 * Backs a tabbed pager with a fixed set of prebuilt views. Each page's key object is the view
 * itself, so adding, matching and removing pages all work on that same view. Tab titles and icons
 * come from static tables indexed by page position.
 */
package com.evverex.vehicle.hoarding.framescatory;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evverex.vehicle.hoarding.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Vector;

public class CustomPagerAdapter extends PagerAdapter implements IconPagerAdapter {

    private Vector<View> pages;

    public CustomPagerAdapter(Context context, Vector<View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The position indexes the caller's vector directly, so the page order is set by whoever
        // built that vector.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position wraps by the table length, so position 6 gives the entry at index 0.
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
        return ICONS[index];
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This only matches because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private static final int[] ICONS = new int[] { R.drawable.air,
        R.drawable.bus, R.drawable.car, R.drawable.motorcycle,
        R.drawable.truck };

    private static final String[] CONTENT = new String[] { " Airplane ",
            "    Bus   ", "    Car   ",
            "Motorbike ", "   Truck  ", "CCCCCCC" };
}
