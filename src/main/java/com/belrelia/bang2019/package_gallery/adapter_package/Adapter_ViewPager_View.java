/*
 * Pages through one gallery's images in a ViewPager, with one zoomable image per page.
 * instantiateItem inflates a page, loads its URL with Picasso or shows the default icon, adds the
 * page to the pager and returns the view as the page key. isViewFromObject and destroyItem rely on
 * that key, casting it to LinearLayout.
 */
package com.belrelia.bang2019.package_gallery.adapter_package;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrelia.bang2019.R;
import com.belrelia.bang2019.package_gallery.array_package.Images_List_Array;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adapter_ViewPager_View extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    ArrayList<Images_List_Array> array_list = new ArrayList<>();

    public Adapter_ViewPager_View(Context context,ArrayList<Images_List_Array> array_list) {
        this.context = context;
        this.array_list = array_list;
        // The inflater is fetched once here, so each page inflation skips looking up the service
        // again.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This matches because instantiateItem returns the page view itself as its key.
        return view == ((LinearLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.adapter_gallery_viewpager, container, false);

        ZoomageView zoomView = view.findViewById(R.id.mzoomView);

        // A null or empty URL shows the default icon without a network request.
        if (array_list.get(position).getImage_st() != null && !array_list.get(position).getImage_st().equals("")) {

            Picasso.get().load(array_list.get(position).getImage_st()).placeholder(R.mipmap.default_icon).into(zoomView);
        }
        else {
            zoomView.setImageResource(R.mipmap.default_icon);
        }

        ViewPager vp = (ViewPager) container;
        // The pager only shows pages that the adapter adds to the container here.
        vp.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ViewPager vp = (ViewPager) container;
        // Removes the view added in instantiateItem, so the pager doesn't keep pages it has
        // dropped.
        vp.removeView((LinearLayout) object);
    }
}
