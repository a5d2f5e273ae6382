/*
 * Phone variant of the table screen: it sets up the shared base UI after creation and inflates
 * table_screen as its view.
 */
package com.app.inreswait.admin.table.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.inrestowait.R;

public class TablePhoneUI extends TableBaseUI{

	@Override
	public void onCreate() {
		super.onCreate();
		initUI();
		setPreference();
		initializeListerners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with no parent, so the root's XML layout parameters are not applied until the
		// view is attached.
		mTableView = inflater.inflate(R.layout.table_screen, null, false);

		return mTableView;
	}

}
