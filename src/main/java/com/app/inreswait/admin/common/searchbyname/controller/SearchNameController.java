/*
 * Each method forwards to one SearchByNameModel built from the given Context, so name and phone
 * searches, the resulting user list and observer registration all share that model instance.
 */
package com.app.inreswait.admin.common.searchbyname.controller;

import android.content.Context;

import com.app.inreswait.admin.common.searchbyname.model.SearchByNameModel;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.List;
import java.util.Observer;

public class SearchNameController {

    private SearchByNameModel mModel;

    public SearchNameController(Context context) {
        mModel = new SearchByNameModel(context);
    }

    public void requestUserDetails(String searchText) {
        mModel.searchProfiles(searchText);
    }

    public List<UserDetails> getUserList() {
        return mModel.getUserList();
    }

    public void addDataChangeObserver(Observer observer) {
        mModel.addObserver(observer);
    }

    /**
     * Delegates teardown to the model; the controller holds no other state.
     */
    public void onDestroy() {
        mModel.onDestroy();
    }

    public void searchUserProfile(int countryCode, String phno, int screenType) {
        mModel.searchProfile(countryCode, phno, screenType);
    }
}
