/*
 * Contract the timeline view uses to ask the controller for data, report network failure, push
 * parsed entries for display and read the current user name.
 */
package com.app.inreswait.admin.usertimeline.controller;

import java.util.ArrayList;

public interface IUserTimelineController {
    /**
     * Notify UI to update the list
     */
    public void notifyUI(ArrayList<UserTimeline> timelineList);

    void setNetworkErrorMessafe();
    public void getDataFromServer();
    public String getusername();

}
