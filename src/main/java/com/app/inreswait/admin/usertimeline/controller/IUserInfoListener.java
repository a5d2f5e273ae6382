package com.app.inreswait.admin.usertimeline.controller;

import android.app.Activity;

import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

/**
 * Callback for a user lookup. The outcome flags and the details arrive together in one call.
 */
public interface IUserInfoListener {

    /**
     * Returns the activity context
     * @return Activity
     */
    Activity getActivity();

    /**
     * Invoked once the details for a user are identified
     * @param isSuccess
     * @param alreadyExist
     * @param userDetails
     */
    void onUserInfo(final boolean isSuccess, final boolean alreadyExist, final UserDetails userDetails);
}
