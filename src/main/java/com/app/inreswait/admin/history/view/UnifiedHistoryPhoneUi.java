/*
 * Phone-screen variant that UnifiedHistoryFragment picks; declares no members beyond
 * UnifiedHistoryBaseUi.
 */
package com.app.inreswait.admin.history.view;

public class UnifiedHistoryPhoneUi extends UnifiedHistoryBaseUi {


}
