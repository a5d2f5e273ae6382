/*
 * Extra-large delivery screen that inherits all the base behaviour unchanged.
 */
package com.app.inreswait.admin.homeDelivery.view;

public class HomeDeliveryXlargeUI extends HomeDeliveryBaseUI {
}
