/*
 * Tablet variant that TakenAwayHistoryFragment picks for extra-large screens; declares no members
 * of its own.
 */
package com.app.inreswait.admin.history.view;

public class TakenAwayHistoryTabletUi extends TakenAwayHistoryBaseUi {

}
