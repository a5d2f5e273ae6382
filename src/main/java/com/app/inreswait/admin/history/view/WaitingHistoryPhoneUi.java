/*
 * Phone-screen variant that WaitingHistoryFragment picks; declares no members beyond
 * WaitingHistoryBaseUi.
 */
package com.app.inreswait.admin.history.view;

public class WaitingHistoryPhoneUi extends WaitingHistoryBaseUi {


}
