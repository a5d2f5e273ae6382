/*
 * Contract for the add/update delivery controller. The screen calls the handle methods with form
 * values. The Volley response and error listeners call back through notifySuccess, notifyError and
 * notifyRestoreSuccess with the entry's local id.
 */
package com.app.inreswait.admin.delivery.controller;

import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;

public interface IAddDeliveryController {

    /**
     * Parameter order differs from the update methods: here seatedTime comes last, while
     * handleUpdateClick takes it right after reservedTime. Because both are Strings, a swapped
     * argument still compiles.
     */
    void handleSaveClick(String customerName,
                         String phoneNumber,
                         String reservedTime,
                         int estHrs,
                         int estMins,
                         String specialRequests,
                         String tableAssignment,
                         String seatedTime);

    void handleUpdateClick(String customerName,
                           String phoneNumber,
                           String reservedTime,
                           String seatedTime,
                           int estHrs,
                           int estMin,
                           String customerNotes,
                           String tableAssignemtn, String localId);

    void handleUpdateHistory(String customerName,
                             String phoneNumber,
                             String reservedTime,
                             String seatedTime,
                             int estHrs,
                             int estMin,
                             String customerNotes,
                             String tableAssignemtn, String localId);

    void handleSaveHistoryClick(String customerName,
                                String phoneNumber,
                                String reservedTime,
                                String seatedTime,
                                int estHrs,
                                int estMin,
                                String specialRequests,
                                String tableAssignment, String localId);

    void setDeliveryObject(DeliveryList waitingObject);


    void handleDeleteItem();

    void checkGuest(String s, String s1);

    /**
     * Called by the add and restore response listeners with the server's error or client message.
     */
    void notifyError(String errorMessage);

    void notifyUI();

    void notifyRestoreSuccess(String localId);

    void showUserTimeline();

    /**
     * Overloaded three ways. A call with a bare null argument is ambiguous between the
     * DeliveryList and TakeAwayList versions and will not compile.
     */
    void successfullRemovalofItem(DeliveryList waitingObject);

    void successfullRemovalofItem(String localId, String guestId, int type);

    /**
     * As the listeners call it, serverId is the server-assigned id after an add and null after an
     * update or a failure. type is 1 on success and 0 from the add error listener.
     */
    void notifySuccess(final boolean isUpdate, String serverId, String guestLocalId, int type);

    void setNetworkErrorMessafe();

    void successfullRemovalofItem(TakeAwayList waitingObject);

}
