/*
 * Builds one RecyclerView row per section of a section-to-tables map, each row holding the section
 * name and that section's tables laid out as wrapped horizontal lines of table_item views.
 * setTablesList stores the map, measures the screen and a sample item, and fixes the row count, so
 * it must run before the list binds. Binding finds the section by walking the map's key order,
 * then colours each table icon by status and alert, shows a parsed reservation time and tags the
 * clickable area with its Table. Clicks and long clicks are passed to the ITableUI given at
 * construction.
 */
package com.app.inreswait.admin.table.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.common.InResturantUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class TableGridAdapter extends RecyclerView.Adapter<TableGridAdapter.TableGridViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Maps a section name to its tables; the key iteration order decides the row order.
     */
    private LinkedHashMap<String, ArrayList<Table>> mTables;
    private Context mContext;
    private Iterator<String> sectionIterator;
    /**
     * Scratch values that each bind overwrites; they carry nothing between calls.
     */
    String currentSection = "";
    int currentWidth = 0;
    FrameLayout tableView = null;
    /**
     * Row count, that is the number of sections, taken when setTablesList runs; getItemCount
     * returns it unchanged until the next call.
     */
    private int count = 0;
    /**
     * Usable line width in pixels: the display width minus 40.
     */
    private int mCurrentWidth;
    /**
     * Width charged per table while a line fills. It is seeded from a measured table_item and then
     * replaced during binding by each icon's width plus 10, so later lines use the last table
     * measured.
     */
    private int mItemWidth;
    private ITableUI mUi;

    public TableGridAdapter(Context context, ITableUI tableUI) {
        mContext = context;
        mUi = tableUI;
    }

    public void setTablesList(LinkedHashMap<String, ArrayList<Table>> tables) {
        mTables = tables;
        count = calculateNumRows();
    }

    private int calculateNumRows() {
         // The context must be an Activity for this cast to succeed.
         mCurrentWidth = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();

         mCurrentWidth = mCurrentWidth - 40;

        FrameLayout view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.table_item, null);
        // UNSPECIFIED lets the unattached view report its natural size, which seeds mItemWidth
        // before any row is bound.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mItemWidth = view.getMeasuredWidth();
        // With no map the list shows zero rows.
        return mTables != null ? mTables.keySet().size() : 0;
    }

    public LinkedHashMap<String, ArrayList<Table>> getTables() {
        return mTables;
    }

    @Override
    public TableGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.table_holder_layout, viewGroup, false);
        v.setClickable(false);
        return new TableGridViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TableGridViewHolder tableHolder, int i) {

        long start = System.currentTimeMillis();

        currentSection = getItemAtPosition(i);
        tableHolder.floorName.setText(currentSection);
        // Holders are reused, so the previous section's lines are removed before this section's
        // are built.
        tableHolder.tableGrid.removeAllViews();
        currentWidth = mCurrentWidth;
        ArrayList<Table> list = mTables.get(currentSection);
        // This local count is the section's table count, not the row-count field.
        int count = list.size();

        // Lay the tables out in rows that fit the available screen width.
        for (int index = 0; index < count; ) {
            // Each new line starts again with the full usable width.
            currentWidth = mCurrentWidth;
            LinearLayout ll = new LinearLayout(mContext);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Adds tables while the remaining width is still larger than one item. With 1040 px
            // and 200 px items, the remaining widths are 1040, 840, 640, 440 and 240, giving five
            // per row. Each row takes at least one table, even if the width does not exceed mItemWidth.
            while ((currentWidth > mItemWidth || ll.getChildCount() == 0) && index < count) {
                tableView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.table_item, null);
                ll.addView(tableView);
                tableView.setTag(R.id.tableName, list.get(index));
                tableView.findViewById(R.id.table_view_layout).setOnClickListener(this);
                tableView.findViewById(R.id.table_view_layout).setOnLongClickListener(this);
                ((TextView) tableView.findViewById(R.id.tableName)).setText(mTables.get(currentSection).get(index).getTablename());
                ImageView image = (ImageView) ((RelativeLayout) tableView.findViewById(R.id.relativeLayout)).findViewById(R.id.iv_table);
                int capacity = mTables.get(currentSection).get(index).getTablecapacity();

                // Capacities up to 2, including 0 or negative values, use table2, and 6 or more
                // use table6; 3, 4 and 5 each have their own icon.
                if (capacity<= 2) {
                    image.setImageResource(R.drawable.table2);
                } else if (capacity == 3) {
                    image.setImageResource(R.drawable.table3);

                } else if (capacity == 4) {
                    image.setImageResource(R.drawable.table4);

                } else if (capacity == 5) {
                    image.setImageResource(R.drawable.table5);

                } else if (capacity >= 6) {
                    image.setImageResource(R.drawable.table6);

                }

                // The icon's measured width plus 10 px becomes the amount taken from the line's
                // remaining width once this table is placed.
                image.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                mItemWidth = image.getMeasuredWidth() + 10;

                final TextView tv = (TextView) tableView.findViewById(R.id.reservedtime);
                // With isSpaApp set, the capacity label is hidden and the name is centred both
                // ways over the icon. Otherwise a seats label is shown and the name is centred
                // only horizontally. In both branches the name is 35 px narrower than the icon,
                // and setSelected(true) lets the label run a marquee if its layout sets one.
                if (FenviZaWaitConstants.isSpaApp) {
                    tableView.findViewById(R.id.capacity).setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tableView.findViewById(R.id.tableName)
                            .getLayoutParams();
                    params.width = image.getMeasuredWidth()-35;
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    ((TextView) tableView.findViewById(R.id.tableName)).setGravity(Gravity.CENTER);
                    tableView.findViewById(R.id.tableName).setLayoutParams(params);
                    tableView.findViewById(R.id.tableName).setSelected(true);
                } else {
                    ((TextView) tableView.findViewById(R.id.capacity)).setText(mTables.get(currentSection).get(index).getTablecapacity() + " seats");
                    tableView.findViewById(R.id.capacity).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tableView.findViewById(R.id.tableName)
                            .getLayoutParams();
                    params.width = image.getMeasuredWidth()-35;
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    tableView.findViewById(R.id.tableName).setLayoutParams(params);
                    ((TextView) tableView.findViewById(R.id.tableName)).setGravity(Gravity.CENTER);
                    tableView.findViewById(R.id.tableName).setSelected(true);
                }
                int status = mTables.get(currentSection).get(index).getStatus();
                // Statuses 3 and 6 share one colour, and 4 and 7 share another. A status outside 1
                // to 7 leaves the freshly inflated icon without a filter.
                if (status == 2) {
                        image.setColorFilter(Color.parseColor("#5cb100"));

                } else if (status == 3  || status == 6) {
                        image.setColorFilter(Color.parseColor("#D0021B"));
                } else if (status == 1) {
                        image.setColorFilter(Color.parseColor("#9B9B9B"));

                } else if (status == 4 || status == 7) {
                              image.setColorFilter(Color.parseColor("#2a69b3"));
                } else if (status == 5) {
                        image.setColorFilter(Color.parseColor("#4A4A4A"));

                }

                // An alert replaces the status colour unless the status is 3, so status 6 with an
                // alert still shows the alert colour.
                if (list.get(index).getIsAlert() == 1 &&
                        status != 3) {
                    image.setColorFilter(Color.parseColor("#FF9F00"));
                }

                String revTime = list.get(index).getRevTime();
                if (revTime != null) {

                    // The time is read first as a GMT pattern with milliseconds and then as a
                    // day-name and month-name pattern. If both fail, parsed stays null and no time
                    // is shown.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date parsed = null;
                    try {
                        parsed = format.parse(revTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        SimpleDateFormat format1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
                        format1.setTimeZone(TimeZone.getTimeZone("GMT"));
                        try {
                            parsed = format1.parse(revTime);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                    }


                    if (parsed != null) {

                        String hourPrefix = "0";

                        String timeOfDay = "PM";

                        // getHours reads the hour in the device's default time zone, not GMT. hr
                        // is 0 before noon and 1 from noon on, and h is the 12-hour value with 0
                        // shown as 12. For 13:05 this gives hr 1, h 1 and the text "01:05 PM"; for
                        // 00:30 it gives "12:30 AM".
                        int hr = parsed.getHours() / 12;
                        int h = parsed.getHours() % 12;

                        if (hr > 0) {
                            timeOfDay = "PM";
                            if (h == 0) {     // Check 12PM
                                h = 12;
                            }
                        } else {
                            timeOfDay = "AM";
                            if (h == 0) {
                                h = 12;
                            }
                        }

                        // Hours below 10 get a leading zero, so every shown hour has two digits,
                        // and minutes below 10 get one too.
                        if ((h / 10) == 0) {
                            hourPrefix = "0";
                        } else {
                            hourPrefix = "";
                        }

                        String minutePrefix = "0";
                        if (parsed.getMinutes() >= 10) {
                            minutePrefix = "";
                        }


                        tv.setText(hourPrefix + h + ":" + minutePrefix + parsed.getMinutes() + " " + timeOfDay);
                        tv.setVisibility(View.VISIBLE);
                        // When a time is shown on a capacity-5 table, its seats label is taken out
                        // of the layout.
                        if (capacity == 5) {
                            tableView.findViewById(R.id.capacity).setVisibility(View.GONE);
                        }
                    }
                }


                index++;

                currentWidth = currentWidth - mItemWidth;
            }
            tableHolder.tableGrid.addView(ll);
        }
        long end = System.currentTimeMillis();
        // The elapsed milliseconds are divided by 1000 in integer arithmetic, so binds shorter
        // than a second log 0.
        Log.v("time taken", "diff"+(end - start)/1000);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Walks the key set up to position i, so each lookup costs time in proportion to i. An index
     * past the end returns the last key, and an empty map returns an empty string.
     */
    private String getItemAtPosition(int i) {

        String section = "";
        sectionIterator = mTables.keySet().iterator();

        int index = 0;

        // Iterate over map and get the key at a specific index.
        while (sectionIterator.hasNext()) {

            section = sectionIterator.next();
            if(index == i) {

                break;

            }

            index++;
        }

        return section;
    }

    @Override
    public void onClick(View v) {
        // Clicks are refused with a message when no operation is allowed. They are ignored
        // silently while the application's isTorqusEnabled flag is on.
        if (!InResturantUtility.INSTANCE.canPerformOperation()) {
            InResturantUtility.INSTANCE.operationNotAllowedMessageFromTables();
            return;
        }
        if(FenviZaWaitApplication.getInstance().isTorqusEnabled()) {
            return;
        }

        switch (v.getId()) {
            case R.id.table_view_layout:
                mUi.handleItemClick((Table) v.getTag(R.id.tableName));
                break;

            // Reached from the section header that each holder wires to this adapter.
            case R.id.floorName:
                mUi.handleSectionClick(((TextView)v).getText().toString());
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks are always reported as handled, even for ids that match no case, so no
        // normal click follows a long press.
        boolean handled = true;
        switch (v.getId()) {
            case R.id.table_view_layout:
                mUi.onTableViewLongClicked((Table) v.getTag(R.id.tableName));
                break;

            default:
                break;
        }

        return handled;
    }

    public class TableGridViewHolder extends RecyclerView.ViewHolder {
        TextView floorName;
        LinearLayout tableGrid;

        public TableGridViewHolder(View v) {
            super(v);
            floorName = (TextView) v.findViewById(R.id.floorName);
            tableGrid = (LinearLayout) v.findViewById(R.id.table_grid);
            // Section-name taps go through this adapter's onClick, so they pass the same
            // permission checks as table taps.
            floorName.setOnClickListener(TableGridAdapter.this);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
