/*
 * Keeps three parallel lists that addFragment fills in step, one entry per tab, so index n of each
 * list belongs to tab n. getItem returns the stored fragment for a tab after attaching a fresh
 * Bundle of arguments. The pager calls getItem when that tab's fragment is not yet in the fragment
 * manager.
 */
package com.belrelia.bang2019.packager_food.adapter_package;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrelia.bang2019.packager_food.array_package.FoodCategory_Array;

import java.util.ArrayList;

/**
 * One tab per food category. Each tab's fragment gets its position, its title and the food
 * items of its own category ("foodList_array").
 */
public class Adapter_Fragments extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mFragmentTitleList = new ArrayList<>();
    private final ArrayList<ArrayList<FoodCategory_Array>> mCategoryList = new ArrayList<>();

    public Adapter_Fragments(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        bundle.putString("tab_title", mFragmentTitleList.get(position));
        // This reads the category at index position inside the list given for that tab. So the
        // list added with tab n must hold at least n+1 entries.
        bundle.putSerializable("foodList_array", mCategoryList.get(position).get(position).getFood_list());
        Fragment fragment = mFragmentList.get(position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title, ArrayList<FoodCategory_Array> categories) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mCategoryList.add(categories);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
