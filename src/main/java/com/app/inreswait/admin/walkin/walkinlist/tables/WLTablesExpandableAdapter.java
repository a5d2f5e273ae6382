/*
 * Feeds an ExpandableListView with sections as groups and their tables as children, taken from a
 * header list and a map keyed by those headers. setData must supply both before the list asks for
 * rows. Each child row shows the table name, its capacity and a status label, and is highlighted
 * when its _ID is in the adapter's own selection list. Clicks on header and row views come back to
 * onClick, which reads the object tagged on the view and hands it to the IWaitingListTablesUI
 * callback. The add, remove, clear and set methods change the selection list without redrawing, so
 * rows show a change only on their next bind.
 */
package com.app.inreswait.admin.walkin.walkinlist.tables;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.inrestowait.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WLTablesExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private final Context mContext;
    /**
     * Maps a section name to its tables; the order of mHeaders, not of this map, decides group
     * positions.
     */
    private LinkedHashMap<String, ArrayList<WaitingListTables>> mMap;
    /**
     * Group titles; entry i is group position i and is also the key used to look up mMap.
     */
    private ArrayList<String> mHeaders;
    private IWaitingListTablesUI mUi;
    /**
     * _ID values of selected tables; adds are not checked, so the list can hold the same id twice.
     */
    private ArrayList<String> mSelectedTables = new ArrayList<>();

    public WLTablesExpandableAdapter(Context context, IWaitingListTablesUI ui) {
        mContext = context;
        mUi = ui;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike the count methods, which return 0 before setData, this throws
        // NullPointerException if the fields are still null.
        return mMap.get(mHeaders.get(groupPosition)).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Before setData both fields are null, so every group reports no children.
        if (mMap != null && mHeaders != null) {
            return mMap.get(mHeaders.get(groupPosition)).size();
        } else {
            return 0;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean lastChild, View view, ViewGroup parent) {

        WaitingListTables selTab = (WaitingListTables) getChild(groupPosition, childPosition);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled view is ignored, so no text, color
        // or background from an earlier table carries over.
        view = inflater.inflate(R.layout.table_list_item_view, null);
        TextView tabName = (TextView) view.findViewById(R.id.tableName);
        tabName.setText(selTab.getTablename() + " - " + selTab.getTablecapacity());

        // A status outside 1 to 4 sets no label text or color, leaving the layout's defaults.
        int status = selTab.getStatus();
        TextView statusView = (TextView) view.findViewById(R.id.tableStatus);
        if (status == 2) { //Free
            statusView.setText(mContext.getString(R.string.table_free));
            statusView.setTextColor(Color.parseColor("#D8008B00"));
        } else if (status == 3) {//occupied
            statusView.setText(mContext.getString(R.string.table_occupied));
            statusView.setTextColor(Color.parseColor("#D88B0000"));
        } else if (status == 1) {//unavailable
            statusView.setText(mContext.getString(R.string.table_unavailable));
            statusView.setTextColor(Color.parseColor("#8B000000"));
        } else if (status == 4) {//waiting for billing
            statusView.setText(mContext.getString(R.string.table_billing));
            statusView.setTextColor(Color.parseColor("#FF5D92B1"));
        }

        // A selected row is reported to the UI on every bind, so the callback can receive the same
        // _ID again each time that row is redrawn.
        if (isAlreadySelected(selTab)) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.orange_light));
            mUi.addSelectedTablesView(view, selTab.get_ID());
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        // Stores the table under the R.id.tableName key so onClick can recover it; group views use
        // the same key for an Integer position.
        view.setTag(R.id.tableName, selTab);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (mHeaders != null)
            return mHeaders.size();
        else
            return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean expanded, View view, ViewGroup parent) {
        String header = (String) (getGroup(groupPosition));
        // Unlike child rows, header views are reused when the list passes one in.
        if(view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.section_name_view, null);
        }
        TextView sectionName = (TextView) view.findViewById(R.id.sectionName);
        sectionName.setText(header);
        // Group position that onClick casts back to int for handleExpandClick.
        view.setTag(R.id.tableName, groupPosition);

        view.setOnClickListener(this);
        sectionName.setOnClickListener(this);
        return view;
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
        // Dispatches on the clicked view's id: tableListItem for a row root, sectionItemView for a
        // header root; a click on a view with any other id does nothing.
        switch (v.getId()) {
            case R.id.tableListItem:
                mUi.handleItemClick(v, (WaitingListTables) v.getTag(R.id.tableName));
                break;
            case R.id.sectionItemView:
                mUi.handleExpandClick((int) v.getTag(R.id.tableName));
                break;

        }
    }

    /**
     * Only assigns the references; nothing here calls notifyDataSetChanged.
     */
    public void setData(ArrayList<String> headers, LinkedHashMap<String, ArrayList<WaitingListTables>> map) {
        mHeaders = headers;
        mMap = map;
    }

    public void addSelectedView(String id) {
        mSelectedTables.add(id);
    }

    public void clearSelectedTabs() {
        mSelectedTables.clear();
    }

    /**
     * Appends the ids on a background thread through AsyncTask without clearing earlier ones, so
     * they are in the list only once that task has run.
     */
    public void setSelectedTables(final String[] selTables) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... theVoid) {
                for (int i = 0; i < selTables.length; i++) {
                    mSelectedTables.add(selTables[i]);
                }
                return null;
            }
        };
        task.execute();
    }

    public void removeSelectedView(String id) {
        // indexOf finds the first match, so a duplicated id stays selected until it is removed
        // again.
        if (mSelectedTables.contains(id)) {
            mSelectedTables.remove(mSelectedTables.indexOf(id));
        }
    }

    //VALIDATION FOR MULTISELECT
    private boolean isAlreadySelected(WaitingListTables table) {
        // Membership is tested by _ID string equality, so a table object from a newer data load
        // still matches.
        if (mSelectedTables == null) {
            return false;
        } else {
            if (mSelectedTables.contains(table.get_ID())) {
                return true;
            } else {
                return false;
            }
        }
    }

}
