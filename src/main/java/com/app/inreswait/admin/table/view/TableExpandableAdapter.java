/*
 * Backs an ExpandableListView in which each group is a section name and each child is one Table of
 * that section, drawn as a name-and-capacity line with a coloured status label. setData supplies
 * the ordered header list and the map from header to tables. Children are found by looking up the
 * header at the group position in the map, so every header must be a key there. Taps on table
 * rows, section names and group rows all go through onClick to the TableBaseUI given at
 * construction.
 */
package com.app.inreswait.admin.table.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.inrestowait.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TableExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

	private LinkedHashMap<String, ArrayList<Table>> mMap;
	private Context mContext;
	private ArrayList<String> mHeaders;
	private TableBaseUI mUi;

	public TableExpandableAdapter(Context context, TableBaseUI tableUI) {
		mContext = context;
		mUi = tableUI;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMap.get(mHeaders.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions and hasStableIds returns false, so an id does not follow a table
		// when the data changes.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int count = 0;
		// Before setData runs, the list reports no children instead of looking into null data.
		if (mMap != null && mHeaders != null) {
			return mMap.get(mHeaders.get(groupPosition)).size();
		}

		return count;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Table table = (Table) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.table_list_item_view, null);

		}
		((TextView) convertView.findViewById(R.id.tableName)).setText(table
				.getTablename() + " - " + table.getTablecapacity());

		int status = table.getStatus();
		TextView tableStatus = (TextView) convertView
				.findViewById(R.id.tableStatus);

		// Only statuses 1 to 4 set the label: 2 shows table_free, 3 table_occupied, 1
		// table_unavailable and 4 table_billing.
		if (status == 2) {
			tableStatus.setText(mContext.getString(R.string.table_free));
			tableStatus.setTextColor(Color.parseColor("#D8008B00"));
		} else if (status == 3) {
			tableStatus.setText(mContext.getString(R.string.table_occupied));
			tableStatus.setTextColor(Color.parseColor("#D88B0000"));
		} else if (status == 1) {
			tableStatus.setText(mContext.getString(R.string.table_unavailable));
			tableStatus.setTextColor(Color.parseColor("#8B000000"));
		} else if (status == 4) {
			tableStatus.setText(mContext.getString(R.string.table_billing));
			tableStatus.setTextColor(Color.parseColor("#FF5D92B1"));
		}

		// The Table is stored on the row under the tableName id key, so onClick can pass it to
		// handleItemClick.
		convertView.setTag(R.id.tableName, table);
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHeaders.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (mHeaders != null) {
			return mHeaders.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		String floor = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.section_name_view, null);

		}

		TextView sectionName  = ((TextView) convertView.findViewById(R.id.sectionName));
		sectionName.setText(floor);
		// Group rows store their Integer position under the same key, and the sectionItemView case
		// in onClick casts it back.
		convertView.setTag(R.id.tableName, groupPosition);
		convertView.setOnClickListener(this);

		// The name label has its own listener, so a tap on it sends the label text to
		// handleSectionClick rather than the group position.
		sectionName.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id matching none of the three cases does
		// nothing.
		switch (v.getId()) {

				case R.id.tableListItem :
					mUi.handleItemClick((Table) v.getTag(R.id.tableName));
					break;
				case R.id.sectionName :
					mUi.handleSectionClick(((TextView)v).getText().toString());
					break;
			case R.id.sectionItemView:
				mUi.handleExpandClick((Integer) v.getTag(R.id.tableName));
				break;
				default :
					break;
		}
	}

	/**
	 * Both references are kept as passed, so later changes to them show only after the adapter is
	 * told that its data changed.
	 */
	public void setData(ArrayList<String> sectionsList,
			LinkedHashMap<String, ArrayList<Table>> map) {
		mHeaders = sectionsList;
		mMap = map;
	}
}
