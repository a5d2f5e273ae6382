/*
 * Tablet-layout delivery history UI; all of its behaviour comes from DeliveryHistoryBaseUi.
 */
package com.app.inreswait.admin.history.view;

public class DeliveryHistoryTabletUi extends DeliveryHistoryBaseUi {

}
