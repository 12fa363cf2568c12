/*
 * The page source of a pager: how many pages, and how each page view is added to and removed from
 * its container.
 */
package com.obtarel.store.common.ui;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
