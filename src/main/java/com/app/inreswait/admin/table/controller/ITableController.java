/*
 * Declares the controller side of the tables screen: it is given an ITableUI, fetches table
 * sections and table data from the server or the local database, and pushes table lists, status
 * changes and dialogs to that UI, from onCreate to onDestroy.
 */
package com.app.inreswait.admin.table.controller;

import com.app.inreswait.admin.table.view.ITableUI;
import com.app.inreswait.admin.table.view.Table;

import java.util.ArrayList;
import java.util.List;

public interface ITableController {
	
	public void onCreate();
	public void setUI(ITableUI ui);	
	public void getTableSectionsFromServer();	
	public void getDataFromServer();	
	public void getDataFromDB();	
	public void onTableSectionsReceived();	
	/**
	 * The notify code is passed separately from the list.
	 */
	public void notifyUI(ArrayList<Table> tableList, int notifyType);	
	public void notifyStatusUpdate(String id, int status, int isSynced);	
	public void notifyStatusUpdateByCheckoutId(List<String> idList, int status, int isSynced);	
	public void showChangeViewDialog();
	public void onDestroy();
	public ArrayList<Table> getTables();
}
