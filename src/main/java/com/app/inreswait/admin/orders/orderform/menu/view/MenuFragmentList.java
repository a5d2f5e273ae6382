/*
 * Shows the menu items of one category as a vertical list inside a pager tab. onCreateView
 * inflates the layout and keeps its root in baseview. onActivityCreated, which the fragment
 * lifecycle runs after that, then reads the "key" argument that MenuPagerAdapter supplies, fetches
 * that key's menus from OrderController and binds them through a MenuAdapter. onViewCreated tints
 * the background from the theme.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;

import java.util.List;

public class MenuFragmentList extends Fragment {

    private List<Menu> menus;
    private MenuAdapter adapter;

    View baseview;
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        baseview=inflater.inflate(R.layout.fragment_menu, container, false);
        return baseview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView rv=baseview.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setNestedScrollingEnabled(false);
        // The list's size can change with its content, so RecyclerView re-measures it when items
        // change.
        rv.setHasFixedSize(false);


        // The category key comes only from the arguments bundle, so the fragment must be created
        // with a "key" string set.
        String key=getArguments().getString("key");

        menus= OrderController.getInstance(getActivity()).getMenu(key);
        adapter=new MenuAdapter(menus, this);
        rv.setAdapter(adapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int color = new ThemeUtils(getActivity()).getIForegroundColor();
        // A value of -1 means no foreground color, and the layout's own background is kept.
        if (color != -1) view.setBackgroundColor(color);
        super.onViewCreated(view, savedInstanceState);
    }
}
