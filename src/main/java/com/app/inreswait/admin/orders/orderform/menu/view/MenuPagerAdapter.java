/*
 * Supplies a ViewPager with one MenuFragmentList per key of a map from category keys to menu
 * lists. Page i gets the i-th key in the map's keySet iteration order, so tab order follows the
 * map implementation. setList swaps the map and notifies the pager, and getItemPosition makes
 * every existing page be rebuilt.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Map;

public class MenuPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    private Map<String, ArrayList<com.app.inreswait.admin.orders.orderform.menu.view.Menu>> mMenuMap;

    public MenuPagerAdapter(FragmentManager fm, int NumOfTabs, Map<String,ArrayList<com.app.inreswait.admin.orders.orderform.menu.view.Menu>> menu_map) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mMenuMap = menu_map;
    }

    public void setList(Map<String,ArrayList<com.app.inreswait.admin.orders.orderform.menu.view.Menu>> menu_map) {
        mMenuMap = menu_map;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentWithMenuList(position);
    }

    private Fragment getFragmentWithMenuList(int pos) {
        int i = 0;
        // Linear walk over the keys: if they iterate as A, B, C, then position 2 builds a fragment
        // for C.
        for (String key: mMenuMap.keySet()){
            if(i == pos){
                MenuFragmentList tab = new MenuFragmentList();
                Bundle bundle = new Bundle();
                bundle.putString("key", key);
                tab.setArguments(bundle);
                return tab;
            }
            i = i + 1;
        }
        // Reached only when pos is at or past the number of keys.
        return null;
    }

    @Override public int getCount() {
        // With NumOfTabs 5 and a map of 3 keys there are 3 pages, and with no map there are 5.
        return mMenuMap == null ? mNumOfTabs : Math.min(mNumOfTabs, mMenuMap.size());
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so after setList each fragment is recreated and
        // reloads the menus for its key.
        return POSITION_NONE;
    }
}
