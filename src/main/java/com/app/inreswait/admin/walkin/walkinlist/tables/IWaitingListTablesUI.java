/*
 * Callback contract through which both table adapters report row clicks, header clicks and
 * selected row views.
 */
package com.app.inreswait.admin.walkin.walkinlist.tables;

import android.view.View;

public interface IWaitingListTablesUI {

    void handleItemClick(View view, WaitingListTables selTable);

    void handleExpandClick(int selectedIndex);

    void addSelectedTablesView(View addVw, String tableId);
}
