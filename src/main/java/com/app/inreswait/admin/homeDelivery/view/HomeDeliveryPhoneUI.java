/*
 * Phone-sized delivery screen that reuses all the base behaviour unchanged.
 */
package com.app.inreswait.admin.homeDelivery.view;

public class HomeDeliveryPhoneUI extends HomeDeliveryBaseUI{
}
