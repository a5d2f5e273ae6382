package com.app.inreswait.admin.delivery.view;

import android.content.Intent;

import com.app.inreswait.admin.delivery.controller.IAddDeliveryController;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;

/**
 * View side of the add/edit delivery form. attachController gives it the controller and the
 * hosting AddDeliveryActivity before onCreate runs.
 */
public interface IAddDeliveryUI {

    public void attachController(IAddDeliveryController controller, AddDeliveryActivity activity);

    public void onCreate();

    public void notifyUI();

    public void notifyUpdateUI();

    public void notifyDelete(String msg);

    public void fillUserDetails(DeliveryList list, boolean fromHistory);

    public void setGuestCheckResult(ArrayList<UserDetails> userDetails);

    public void onUserInfo(boolean userFound, UserDetails details);

    /**
     * Returns true when the result was consumed by the form.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
