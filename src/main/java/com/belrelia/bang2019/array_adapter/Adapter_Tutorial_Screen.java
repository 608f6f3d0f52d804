/*
 * Supplies ViewPager pages, one for each Tutorial_Array, each showing that slide's image loaded
 * with Picasso. The launch icon is used as a placeholder while the image loads and as a fallback
 * when there is no image. The inflated view itself serves as the page key, and both
 * isViewFromObject and destroyItem cast it to LinearLayout, so the page layout's root must be a
 * LinearLayout.
 */
package com.belrelia.bang2019.array_adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrelia.bang2019.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Adapter_Tutorial_Screen extends PagerAdapter {

    private Context context;

    private LayoutInflater layoutInflater;
    ArrayList<Tutorial_Array> array_list = new ArrayList<>();

    public Adapter_Tutorial_Screen(Context context, ArrayList<Tutorial_Array> array_list) {
        this.context = context;
        this.array_list = array_list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return array_list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == ((LinearLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.adapter_tutorial_screen, container, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.slider_image);
        // A null or empty image string skips Picasso and shows the launch icon directly.
        if (array_list.get(position).getSlider_image()!=null){
            if (!array_list.get(position).getSlider_image().equals("")){
                Picasso.get().load(array_list.get(position).getSlider_image()).placeholder(R.drawable.launch_icon).into(imageView);
            }else {
                imageView.setImageResource(R.drawable.launch_icon);
            }
        }else {
            imageView.setImageResource(R.drawable.launch_icon);
        }

        ViewPager vp = (ViewPager) container;
        // The view is attached before it is returned; isViewFromObject matches it against the
        // pager's child by identity.
        vp.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull View collection, int position, @NonNull Object view) {
        ViewPager vp = (ViewPager) collection;
        // Removes the same view object that instantiateItem returned as the key.
        vp.removeView((LinearLayout) view);
    }
}
