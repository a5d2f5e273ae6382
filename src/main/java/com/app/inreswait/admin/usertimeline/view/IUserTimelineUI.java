/*
 * Contract for the phone and tablet timeline screens: lifecycle calls, attaching the controller
 * with its activity, and receiving the timeline list to display.
 */
package com.app.inreswait.admin.usertimeline.view;

import androidx.appcompat.app.AppCompatActivity;

import com.app.inreswait.admin.usertimeline.controller.IUserTimelineController;

import java.util.ArrayList;

public interface IUserTimelineUI {
    void onCreate();
    void attachController(IUserTimelineController controller, AppCompatActivity activity);
    void notifyUI(ArrayList<Object> timelineArray);
    void onResume();
    void onBackPressed();
}
