/*
 * Declares the calls a table screen must answer: attaching a controller and host activity,
 * creating and filling its view, showing progress and network errors, refreshing from a table
 * list, and reacting to taps, long presses, section taps, focus changes and the state-change and
 * view-change dialogs. TableViewFragment builds its view through onCreateView and forwards network
 * errors and window focus through it.
 */
package com.app.inreswait.admin.table.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableController;

import java.util.ArrayList;

public interface ITableUI {

	void attachController(TableController controller, FenviZaWaitTabActivity activity);

	void onCreate();

	void showProgress();

	void notifyDataset();

	void notifyUI(ArrayList<Table> tables, int type);

	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	void initData();

    void setNetworkErrorMessafe();
    
    void handleItemClick(Table table);

    void showChangeStateDialog(Table item, final int[] items, final CharSequence[] choiceItems);

	void showChangeSectionStateDialog(final int[] items,
									  final CharSequence[] choiceItems, String title);

	void handleSectionClick(String text);

	void showChangeViewDialog();

	void onTableViewLongClicked(Table table);

    void onWindoeFocusChanged(boolean hasFocus);

}
