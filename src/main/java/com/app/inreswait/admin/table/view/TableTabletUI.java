/*
 * Extra-large-screen variant of the table screen, with the same setup steps as the phone UI and
 * the same table_screen layout.
 */
package com.app.inreswait.admin.table.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inrestowait.R;

public class TableTabletUI extends TableBaseUI {

	@Override
	public void onCreate() {
		super.onCreate();
		initUI();
		setPreference();
		initializeListerners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the caller attaches the returned view.
		mTableView = inflater.inflate(R.layout.table_screen, null);
		return mTableView;
	}
}
