/*
 * The contract through which the take-away response and error listeners report the outcome of a
 * request back to the controller that started it.
 */
package com.app.inreswait.admin.addTakeAway.controller;

import com.app.inreswait.admin.takeaway.view.TakeAwayList;

public interface IAddTakeAwayController {

    public void handleSaveClick(String name, String phoneNumber, String reservedTime, int hrs,
                                int min, String gender, String local, String mCallTime, Double billAmount);

    /**
     * In the listeners shown, type is 0 when a save request failed and 1 when the server accepted
     * it; isUpdate is true only after a history update, and serverId is set only for a newly added
     * entry.
     */
    public void notifySuccess(boolean isUpdate, String serverId, String localId, int type);

    /**
     * Receives the server's error text for add replies, or the client message for restore replies
     * with result code 0.
     */
    public void notifyError(String error);

    public void handleDeleteItem();

    public void notifyUI();

    public void successfullRemovalofItem(TakeAwayList takeAwayUserObject);

    public void setDeliveryObject(TakeAwayList takeAwayUserObject);

    public void setNetworkErrorMessafe();

    public void handleUpdateClick(String cusotmerName, String phoneNumber, String reservedTime, String seatedTime, int hrs, int min, String
            gender, String localId, String serverId, Double billAmount);

    public void handleSaveHistoryClick(String cusotmerName, String phoneNumber, String reservedTime, String seatedTime, int hrs, int min, String
            gender, String localId, String serverId, Double billAmount);

    public void handleUpdateHistory(String cusotmerName, String phoneNumber, String reservedTime, String seatedTime, int hrs, int min, String
            gender, String localId, String serverId, Double billAmount);

    public void checkGuest(String phoneNumber, String customerName);

    public void showUserTimeline();

    void notifyRestoreSuccess(String mId);

    void successfullRemovalofItem(String mId, String uuid, int type);
}
