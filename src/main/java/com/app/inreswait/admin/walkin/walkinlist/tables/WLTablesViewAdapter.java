/*
 * Fills a RecyclerView with one row per section of the table map; each row holds table tiles
 * wrapped into horizontal LinearLayouts to fit the screen width. setTablesList must run first,
 * with an Activity context: it measures the screen and a sample tile and fixes the row count that
 * getItemCount reports. onBindViewHolder rebuilds a row's tiles from scratch on each bind. It
 * colors each tile by status, by alert and by the show-all-green flag, and it highlights tables
 * whose _ID is in mSelectedTables and reports them to the IWaitingListTablesUI callback. Tile
 * clicks return through onClick to that same callback, and onDestroy drops the held references.
 */
package com.app.inreswait.admin.walkin.walkinlist.tables;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.FenviZaWaitConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class WLTablesViewAdapter extends RecyclerView.Adapter<WLTablesViewAdapter.TableGridViewHolder> implements View.OnClickListener {
    private  Context mContext;
    private LinkedHashMap<String, ArrayList<WaitingListTables>> mTables;
    /**
     * Recreated on every getItemAtPosition call to walk the section keys.
     */
    private Iterator<String> mSectionIterator;
    private ViewHolder vh;
    /**
     * Number of sections captured by setTablesList; getItemCount returns it unchanged until
     * setTablesList runs again.
     */
    private int count = 0;
    private IWaitingListTablesUI mUi;
    private ArrayList<String> mSelectedTables = new ArrayList<>();
    /**
     * When true, every tile gets the free-table color, except an alerted free table, which still
     * takes the alert color.
     */
    private boolean mShouldShowAllGreen = false;
    /**
     * Screen width in pixels less 40: the width each tile row fills.
     */
    private int mCurrentWidth;
    /**
     * Width a tile is taken to need. It starts as a measured table_item, is then replaced by each
     * bound tile's image width, and is kept across binds.
     */
    private int mItemWidth;

    public WLTablesViewAdapter(Context context, IWaitingListTablesUI ui) {
        mContext  = context;
        mUi = ui;
    }

    class ViewHolder {

    }
    /**
     * Holds the section title and the container that receives one LinearLayout per wrapped tile
     * row.
     */
    public class TableGridViewHolder extends RecyclerView.ViewHolder {
        TextView floorName;
        RelativeLayout status_background;
        TextView tableCapacity;
        LinearLayout tableGrid;

        public TableGridViewHolder(View view) {
            super(view);
            floorName = (TextView) view.findViewById(R.id.floorName);
            tableGrid = (LinearLayout) view.findViewById(R.id.table_grid);
        }
    }

    public void setTablesList(LinkedHashMap<String, ArrayList<WaitingListTables>> tablesList) {
        mTables = tablesList;

        // getItemCount keeps this value until the next call here, even if the map's keys change.
        count = calculateNumRows();

    }


    private int calculateNumRows() {
        // With no context, as after onDestroy, the list reports no rows.
        if(mContext != null ){
            // Casting mContext means the adapter must be built with an Activity, or this throws
            // ClassCastException.
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            mCurrentWidth = display.getWidth();
            mCurrentWidth = mCurrentWidth - 40;
            FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.table_item,null);
            // measure(0,0) passes UNSPECIFIED specs, so the tile reports its natural width.
            view.measure(0,0);
            mItemWidth = view.getMeasuredWidth();
            return mTables.keySet().size();
        } else
         return 0;

    }

    public LinkedHashMap<String, ArrayList<WaitingListTables>> getTables() {
        return mTables;
    }

    @Override
    public TableGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.table_holder_layout, parent, false);
        // The row itself takes no clicks; only its tiles get listeners.
        view.setClickable(false);
        return new TableGridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TableGridViewHolder holder, int position) {
        //Code to populate floor name
        String sectionName = getItemAtPosition(position);
        holder.floorName.setText(sectionName);

        LinearLayout.LayoutParams layoutParams;

        // Remove all views from this layout.
        holder.tableGrid.removeAllViews();

        //Create and add table views

        ArrayList<WaitingListTables> tableList = mTables.get(sectionName);
        int tempWidth = 0;
        int iterationCount = 0;
        // Each outer pass makes one horizontal row, which the inner loop fills while the remaining
        // width exceeds mItemWidth. With mCurrentWidth 1040 and tiles 250 wide, the remainders run
        // 1040, 790, 540, 290, 40, so four tiles fit and the fifth starts a new row.
        while (iterationCount < tableList.size() ) {
            tempWidth = mCurrentWidth;
            LinearLayout layout = new LinearLayout(mContext);
            layout.setClickable(false);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            while (  tempWidth > mItemWidth && iterationCount < tableList.size()) {
                FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.table_item, null);
                layout.addView(view);
                // The tile's table is stored for onClick under the R.id.tableName key.
                view.setTag(R.id.tableName, tableList.get(iterationCount));
                view.setOnClickListener(this);
                TextView reservedTime = (TextView) view.findViewById(R.id.reservedtime);
                TextView tableName = (TextView) view.findViewById(R.id.tableName);
                TextView capacity = (TextView) view.findViewById(R.id.capacity);
                tableName.setText(tableList.get(iterationCount).getTablename());
                RelativeLayout  relativeLayout = (RelativeLayout)view.findViewById(R.id.relativeLayout);
                ImageView iv = (ImageView)relativeLayout.findViewById(R.id.iv_table);
                int tableCapacity  = tableList.get(iterationCount).getTablecapacity();
                // Capacity picks the drawable: 2 or less uses table2, 3 to 5 use their own images,
                // and 6 or more use table6, so a capacity of 0 still shows table2.
                if(tableCapacity <= 2){
                    iv.setImageResource(R.drawable.table2);
                }
                else if(tableCapacity == 3){
                    iv.setImageResource(R.drawable.table3);
                }
                else if(tableCapacity == 4){
                    iv.setImageResource(R.drawable.table4);
                }else if(tableCapacity == 5){
                    iv.setImageResource(R.drawable.table5);
                }
                else if(tableCapacity >= 6){
                    iv.setImageResource(R.drawable.table6);
                }
                //add 10px spacing to each table item's width
                iv.measure(0,0);
                // From here the fit check for the next tile and the subtraction below use this
                // tile's image width, not the sample measured in calculateNumRows.
                mItemWidth = iv.getMeasuredWidth() + 10 ;

                // Spa mode hides the seat count. Both branches set the name's width to the image
                // width less 35 and center it, differing only in gravity.
                if (FenviZaWaitConstants.isSpaApp) {
                    capacity.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.capacity).setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) view.findViewById(R.id.tableName).getLayoutParams();
                    nameParam.width = iv.getMeasuredWidth() - 35;
                    nameParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    view.findViewById(R.id.tableName).setLayoutParams(nameParam);
                    TextView nameText = ((TextView) view.findViewById(R.id.tableName));
                    nameText.setGravity(Gravity.CENTER_HORIZONTAL);
                    view.findViewById(R.id.tableName).setSelected(true);
                } else {

                    capacity.setText(tableList.get(iterationCount).getTablecapacity() + " seats");
                    capacity.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) view.findViewById(R.id.tableName).getLayoutParams();
                    nameParam.width = iv.getMeasuredWidth() - 35;
                    nameParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    view.findViewById(R.id.tableName).setLayoutParams(nameParam);
                    TextView nameText = ((TextView) view.findViewById(R.id.tableName));
                    nameText.setGravity(Gravity.CENTER);
                    view.findViewById(R.id.tableName).setSelected(true);
                }

                int status = tableList.get(iterationCount).getStatus();
                // Tiles are freshly inflated, so a status with no branch here, such as 0 or 6,
                // leaves the image unfiltered.
                if (status == 2 || mShouldShowAllGreen) {
                    iv.setColorFilter(Color.parseColor("#5cb100"));
                } else {
                    if (status == 3) {
                        iv.setColorFilter(Color.parseColor("#D0021B"));
                    } else if (status == 1) {
                        iv.setColorFilter(Color.parseColor("#9B9B9B"));
                    } else if (status == 4) {
                        iv.setColorFilter(Color.parseColor("#2a69b3"));
                    }else if (status == 5 ) {
                        iv.setColorFilter(Color.parseColor("#4A4A4A"));
                    }
                }

                // An alerted table shows its reserved time and, if it is free, takes the alert
                // color below.
                if (tableList.get(iterationCount).getIsAlert() == 1) {

                    //Check if reserved time is null
                    String resTime = tableList.get(iterationCount).getRevTime();
                    if (resTime != null) {
                        // The pattern expects milliseconds and a literal trailing Z, and the time
                        // zone makes the text read as GMT.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        sdf1.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date reservedtime = null;
                        try {
                            reservedtime = sdf1.parse(resTime);
                            // getHours reads the parsed instant in the device's default time zone.
                            int hours = reservedtime.getHours();
                            int hoursTwelveFormat;
                            String ampm;
                            // Hours 0 to 11 give AM and 12 to 23 give PM. Hour 0 becomes 12 AM, 12
                            // becomes 12 PM and 15 becomes 3 PM; minutes below 10 get a leading
                            // zero, as in 3:05.
                            if ((hours / 12) > 0) {
                                ampm = "PM";
                                hours = reservedtime.getHours() % 12;
                                hoursTwelveFormat = (hours != 0) ? (hours % 12) : 12;
                            } else {
                                ampm = "AM";
                                hoursTwelveFormat = (hours != 0) ? hours : 12;
                            }
                            reservedTime.setText((hoursTwelveFormat % 10 < 0 ? "0" : "") + hoursTwelveFormat + ":" + (reservedtime.getMinutes() < 10 ? "0" : "") + reservedtime.getMinutes() + " " + ampm);
                        } catch (ParseException e) {
                            // On a parse failure the stack trace is printed and the label keeps
                            // its layout text, yet it is still made visible below.
                            e.printStackTrace();
                        }

                        reservedTime.setVisibility(View.VISIBLE);
                        reservedTime.setVisibility(View.VISIBLE);
                        // A five-seat tile hides its seat label while the time shows.
                        if (tableCapacity == 5) {
                            capacity.setVisibility(View.GONE);
                        }
                    }

                    // This runs after the status colors, so an alerted free table ends up with
                    // this color even when mShouldShowAllGreen is set.
                    if (status == 2) {
                        iv.setColorFilter(Color.parseColor("#FE6A0A"));
                    }
                }

                // Selected tiles are highlighted and reported to the callback on every bind; other
                // tiles keep the layout background because each tile is new.
                if (isAlreadySelected(tableList.get(iterationCount))) {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.orange_light));
                    mUi.addSelectedTablesView(view, tableList.get(iterationCount).get_ID());
                }
                tempWidth = tempWidth - mItemWidth;
                iterationCount ++;
            }
            holder.tableGrid.addView(layout);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }


    /**
     * Walks the keys in insertion order up to the given index; a position past the end returns the
     * last key.
     */
    private String getItemAtPosition(int position) {
        int index = 0;
        mSectionIterator = mTables.keySet().iterator();
        String key = "";
        while (mSectionIterator.hasNext()) {
            key = mSectionIterator.next();
            if (index == position) {
                break;
            }
            index++;
        }
        return key;
    }

    /**
     * Membership is tested by _ID equality; the null check covers the list after onDestroy has set
     * it to null.
     */
    private boolean isAlreadySelected(WaitingListTables table) {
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

    @Override
    public void onClick(View view) {
        // Only a tile whose id is table_view_layout forwards its tagged table.
        switch (view.getId()) {
            case R.id.table_view_layout:
                mUi.handleItemClick(view, (WaitingListTables) view.getTag(R.id.tableName));
                break;
        }
    }

    /**
     * Appends synchronously without clearing or removing duplicates; clearSelectedTabs empties the
     * list first.
     */
    public void setSelectedTables(String[] selTables) {
        for (int i = 0; i < selTables.length; i++) {
            mSelectedTables.add(selTables[i]);
        }
    }

    public void removeSelectedView(String id) {
        // Removes only the first matching id.
        if (mSelectedTables.contains(id)) {
            mSelectedTables.remove(mSelectedTables.indexOf(id));
        }
    }

    /**
     * Afterwards isAlreadySelected returns false and calculateNumRows returns 0, while the add,
     * remove and clear methods throw NullPointerException on the null list.
     */
    public void onDestroy() {
        mContext = null;
        mTables = null;
        vh = null;
        mSectionIterator = null;
        mSelectedTables = null;
    }

    public void addSelectedView(String id) {
        mSelectedTables.add(id);
    }

    public void clearSelectedTabs() {
        mSelectedTables.clear();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the sections change.
        return position;
    }

    public boolean getShoulShowAllGreen() {
        return mShouldShowAllGreen;
    }

    /**
     * Takes effect on the next bind; nothing here refreshes the list.
     */
    public void setShoulShowAllGreen(boolean shouldShowAllGreen) {
        this.mShouldShowAllGreen = shouldShowAllGreen;
    }
}
