/*
 * Hosts two switchable content panes, home delivery and take-away, under a two-button tab bar
 * themed through ThemeUtils. Once the activity exists, initViews builds both child fragments,
 * shows home delivery in content_view and wires each tab to replace the content and restyle the
 * bar through updateFilterUi. The refresh methods let callers reload a child fragment's data. If
 * the fragments aren't built yet, they instead record in mRefresh which one was asked for.
 */
package com.app.inreswait.admin.homeDelivery.parent;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.homeDelivery.HomeDeliveryFragment;
import com.app.inreswait.admin.takeaway.TakeAwayFragment;

public class DeliveryFragment extends Fragment {

    private View rootView = null;
    HomeDeliveryFragment mHomeDeliveryFragment;
    TakeAwayFragment mTakeAwayFragment;
    LinearLayout mhomeDelivery, mTakeAway;
    TextView tv_home_delivery, tv_take_away;
    LinearLayout filterLayout;
    private ThemeUtils mTheme = null;
    /**
     * Tab identifiers held in current_filter and accepted by updateFilterUi; any other value
     * leaves the tab styling as it was.
     */
    public final int HOMEDELIVERY = 0, TAKEAWAY = 1;
    int current_filter = HOMEDELIVERY;
    /**
     * Set to DELIVERY or TAKEAWAY when a refresh arrives before initViews has created the matching
     * child fragment, and back to NONE once a refresh is delivered.
     */
    private FenviZaWaitConstants.DELIVERY_REFRESH mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.NONE;


    public static DeliveryFragment newInstance() {
        return new DeliveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delivery_fragment, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits for this callback because initViews calls getActivity() for the fragment
        // manager and needs rootView from onCreateView.
        initViews();
    }

    private void initViews() {
        // mTheme has to exist before the background calls below and before updateFilterUi, which
        // both read it.
        mTheme = new ThemeUtils(rootView.getContext());

        mhomeDelivery = (LinearLayout) rootView.findViewById(R.id.home_delivery);
        mTakeAway = (LinearLayout) rootView.findViewById(R.id.take_away);
        FrameLayout mContent_View = (FrameLayout) rootView.findViewById(R.id.content_view);
        tv_home_delivery = (TextView) rootView.findViewById(R.id.tv_home_delivery);
        tv_take_away = (TextView) rootView.findViewById(R.id.tv_take_away);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.filter_layout);
        filterLayout.setBackgroundColor(mTheme.getTopControlDimmedBg());

        // Fresh child instances are built on every initViews call, and the click handlers and
        // refresh methods read these fields, so they act on the latest pair.
        mTakeAwayFragment = new TakeAwayFragment();
        mHomeDeliveryFragment = new HomeDeliveryFragment();
        // The activity's fragment manager, not getChildFragmentManager(), performs the swaps into
        // content_view.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        View topBar = rootView.findViewById(R.id.relativeLayout1);
        topBar.setBackgroundColor(mTheme.getIForegroundColor());
        // Home delivery is shown first to match the initial current_filter of HOMEDELIVERY.
        transaction.replace(R.id.content_view, mHomeDeliveryFragment);
        transaction.commit();
        updateFilterUi(current_filter);
        final FenviZaWaitApplication mApplication = FenviZaWaitApplication.getInstance();
        mhomeDelivery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                current_filter = HOMEDELIVERY;
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                // replace removes the fragment currently in content_view and adds this same reused
                // instance, so only one pane is attached at a time.
                transaction.replace(R.id.content_view, mHomeDeliveryFragment);
                transaction.commit();
                Drawable drawable = new ThemeUtils(getActivity()).generateStateListDrawable();
                v.setBackground(drawable);
                // updateFilterUi then sets the backgrounds of both tabs from current_filter.
                updateFilterUi(current_filter);
            }
        });

        mTakeAway.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                current_filter = TAKEAWAY;
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                // Mirrors the home delivery handler with the take-away fragment and the TAKEAWAY
                // filter.
                transaction.replace(R.id.content_view, mTakeAwayFragment);
                transaction.commit();
                Drawable drawable = new ThemeUtils(getActivity()).generateStateListDrawable();
                v.setBackground(drawable);
                updateFilterUi(current_filter);
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Styles the selected tab with getTopRoundedEdge(true) and the text_hl colour, and the other
     * with getTopRoundedEdge(false) and white text. For example, TAKEAWAY (1) highlights mTakeAway
     * and turns tv_home_delivery white. The views and mTheme are null until initViews runs, and
     * getContext() needs the fragment attached.
     */
    public void updateFilterUi(int filter) {
        switch (filter) {
            case HOMEDELIVERY:
                mhomeDelivery.setBackgroundDrawable(mTheme.getTopRoundedEdge(true));
                mTakeAway.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                tv_take_away.setTextColor(Color.WHITE);
                tv_home_delivery.setTextColor(ContextCompat.getColor(getContext(), R.color.text_hl));
                break;
            case TAKEAWAY:
                mTakeAway.setBackgroundDrawable(mTheme.getTopRoundedEdge(true));
                mhomeDelivery.setBackgroundDrawable(mTheme.getTopRoundedEdge(false));
                tv_home_delivery.setTextColor(Color.WHITE);
                tv_take_away.setTextColor(ContextCompat.getColor(getContext(), R.color.text_hl));
                break;
        }
    }


    /**
     * Before initViews the fragment field is null, so the request is only recorded as DELIVERY;
     * afterwards getData runs at once and the pending state is cleared.
     */
    public void refershDeliveryView() {
        if(mHomeDeliveryFragment!=null) {
            mHomeDeliveryFragment.getData();
            mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.NONE;
        } else
            mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.DELIVERY;
    }

    /**
     * Same pattern for the take-away pane, recording TAKEAWAY when the fragment isn't built yet.
     */
    public void refershTakeAwayView() {
        if(mTakeAwayFragment!=null) {
            mTakeAwayFragment.getData();
            mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.NONE;
        } else
            mRefresh = FenviZaWaitConstants.DELIVERY_REFRESH.TAKEAWAY;
    }
}
