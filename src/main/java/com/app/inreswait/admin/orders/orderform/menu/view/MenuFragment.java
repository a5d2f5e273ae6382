package com.app.inreswait.admin.orders.orderform.menu.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The fragment in which the restaurant menu is listed. The tabs, pager and progress views it hosts
 * are part of activity_menu_view inside content_frame, so it inflates no layout of its own; once
 * the activity's views exist it tells the host through {@link FragmentCallBack#onViewCreated()},
 * where MenuBaseUI is built on them.
 */
public class MenuFragment extends Fragment {

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity's onCreate, so setContentView has already been called.
        if (getActivity() instanceof FragmentCallBack) {
            ((FragmentCallBack) getActivity()).onViewCreated();
        }
    }
}
