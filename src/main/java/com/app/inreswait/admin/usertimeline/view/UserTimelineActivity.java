/*
 * Hosts the user timeline screen and passes its lifecycle on to a UserTimelineController. onCreate
 * sets the status bar color, picks the UI, creates the controller for this activity, hands it the
 * UI and then calls its onCreate, so the UI is in place before the controller starts; onResume is
 * forwarded the same way.
 */
package com.app.inreswait.admin.usertimeline.view;

import android.os.Bundle;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.ReserveActivity;
import com.app.inreswait.admin.usertimeline.controller.UserTimelineController;

public class UserTimelineActivity extends ReserveActivity {

    private IUserTimelineUI     mIUserTimelineUI;
    private UserTimelineController mUserTimelineController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor();
        mIUserTimelineUI = createUI();
        mUserTimelineController = new UserTimelineController(this);
        mUserTimelineController.setUI(mIUserTimelineUI);
        mUserTimelineController.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUserTimelineController.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tablet UI only when the application reports an extra-large UI for this context; otherwise
     * the phone UI.
     */
    private IUserTimelineUI createUI() {
        if (FenviZaWaitApplication.isXlargeUI(this) == false) {
            return new UserTimelinePhoneUI();
        } else {
            return new UserTimelineTabletUI();
        }
    }
}
