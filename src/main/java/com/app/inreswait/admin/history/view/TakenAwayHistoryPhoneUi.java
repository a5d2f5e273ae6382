/*
 * Phone-screen variant that TakenAwayHistoryFragment picks; declares no members beyond
 * TakenAwayHistoryBaseUi.
 */
package com.app.inreswait.admin.history.view;

public class TakenAwayHistoryPhoneUi extends TakenAwayHistoryBaseUi {


}
