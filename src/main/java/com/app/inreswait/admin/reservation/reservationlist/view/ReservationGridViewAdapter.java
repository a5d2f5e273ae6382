/*
 * Lays out one grid item per section of a section-to-tables map. `getView` writes the section
 * name, then packs table tiles into horizontal rows that wrap when the screen width runs out. Each
 * tile is tinted by table status or by membership in the marked list, and marked tables also show
 * a reserved time. `setTablesList(LinkedHashMap)` must run before the adapter is shown. It sets
 * the item count and the screen and tile widths that `getView` depends on. `holder`,
 * `currentSection` and `currentWidth` are fields that each `getView` call overwrites.
 */
package com.app.inreswait.admin.reservation.reservationlist.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.FenviZaWaitConstants;
import com.app.inreswait.admin.table.view.ITableUI;
import com.app.inreswait.admin.table.view.Table;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class ReservationGridViewAdapter extends BaseAdapter {
	// Declare Variables
	private ArrayList<Table> mList;
	/**
	 * Recreated on every `getItemAtPosition` call, so its position never carries over between
	 * lookups.
	 */
	private Iterator<String> mSectionIterator;
	private Context mContext;
	private LinkedHashMap<String, ArrayList<Table>> mTables;
	private ITableUI mUi;
	String currentSection = "";
	/**
	 * Pixels left in the row being filled. It is reset to `mCurrentWidth` at the start of each
	 * row.
	 */
	int currentWidth = 0;
	private int mCurrentWidth;
	/**
	 * Starts as the measured width of a blank table tile. `getView` then replaces it with the last
	 * tile's icon width plus 10, so later row breaks use that width.
	 */
	private int mItemWidth;
	FrameLayout tableView = null;

	public ReservationGridViewAdapter(Context context) {
		mContext = context;
	}

	public void setTablesList(final LinkedHashMap<String, ArrayList<Table>> tablesList) {
		mTables = tablesList;
		// The count is the number of sections, one grid item per section, not the number of
		// tables.
		count = calculateNumRows();
	}

	private int calculateNumRows() {
		// Casts the context to `Activity` to read the display width, so the adapter must be built
		// with an `Activity`.
		mCurrentWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		FrameLayout tableView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.table_item, null);

		// Measuring with zero specs (UNSPECIFIED) yields the tile's natural width, since it has no
		// parent yet.
		tableView.measure(0, 0);
		mItemWidth = tableView.getMeasuredWidth();
		return mTables.keySet().size();
	}

	public LinkedHashMap<String, ArrayList<Table>> getTables() {
		return mTables;
	}

	private ViewHolder holder;
	private ArrayList<Table> mMarkTables;

	private int count = 0;

	public int getCount() {
		return count;
	}

	/**
	 * No item or id is exposed by position; `getView` looks up its section through
	 * `getItemAtPosition` instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// Create a View to display the data at the specified position in the
	// GridView
	public View getView(final int position, View convertView, ViewGroup parent) {
		long startTime = System.currentTimeMillis();
		View retvalView = null;

		// Recycled views keep their `ViewHolder` in the tag, so only new views are inflated and
		// looked up.
		if (convertView == null) {
			retvalView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.table_holder_layout, null);
			retvalView.setClickable(false);
			holder = new ViewHolder();
			holder.floorName = (TextView) retvalView.findViewById(R.id.floorName);
			holder.tableGrid = (LinearLayout) retvalView.findViewById(R.id.table_grid);
			retvalView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			retvalView = convertView;
		}

		currentSection = getItemAtPosition(position);
		holder.floorName.setText(currentSection);
		// A recycled view still holds the previous section's rows, so they are cleared before
		// rebuilding.
		holder.tableGrid.removeAllViews();
		final ArrayList<Table> currenTables = mTables.get(currentSection);

		int counter = 0;

		currentWidth = mCurrentWidth;
		// Each pass of the outer loop builds one horizontal row and adds it to the section grid.
		while (counter < currenTables.size()) {
			currentWidth = mCurrentWidth;
			LinearLayout horizontalLinear = new LinearLayout(mContext);
			horizontalLinear.setClickable(false);
			horizontalLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// Tiles are added while the remaining width exceeds one tile. For example, with width
			// 1080 and tile width 250, tiles go in at 1080, 830, 580 and 330. That leaves 80,
			// which is not over 250, so the row stops at four tiles.
			while (true) {
				if (currentWidth <= mItemWidth || counter >= currenTables.size())
					break;
				final int counter1 = counter;
				FrameLayout tableView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.table_item, null);
				horizontalLinear.addView(tableView);
				tableView.setTag(R.id.tableName, currenTables.get(counter1));

				TextView tableName = (TextView) tableView.findViewById(R.id.tableName);
				tableName.setText((currenTables.get(counter1)).getTablename());

				RelativeLayout rl = (RelativeLayout) tableView.findViewById(R.id.relativeLayout);
				ImageView iv = (ImageView) rl.findViewById(R.id.iv_table);
				int capacity = currenTables.get(counter1).getTablecapacity();

				// Seat Capacity
				if (capacity <= 2) {
					iv.setImageResource(R.drawable.table2);
				} else if (capacity == 3) {
					iv.setImageResource(R.drawable.table3);
				} else if (capacity == 4) {
					iv.setImageResource(R.drawable.table4);
				} else if (capacity == 5) {
					iv.setImageResource(R.drawable.table5);
				} else if (capacity >= 6) {
					iv.setImageResource(R.drawable.table6);
				}

				// Measured after the drawable is set, so the width reflects the chosen icon size.
				iv.measure(0, 0);
				mItemWidth = iv.getMeasuredWidth() + 10;

				TextView reservedTextView = (TextView) tableView.findViewById(R.id.reservedtime);

				// In the spa build the seat-count label is hidden and the name is centered both
				// ways. Otherwise the label reads "N seats" and the name is centered horizontally
				// only.
				if (FenviZaWaitConstants.isSpaApp) {
					tableView.findViewById(R.id.capacity).setVisibility(View.INVISIBLE);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tableView.findViewById(R.id.tableName).getLayoutParams();
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.width = iv.getMeasuredWidth() - 35;
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);

					((TextView) tableView.findViewById(R.id.tableName)).setGravity(Gravity.CENTER);
					tableView.findViewById(R.id.tableName).setLayoutParams(params);
					// Selecting the `TextView` lets a marquee-style name scroll if the layout
					// enables it.
					tableView.findViewById(R.id.tableName).setSelected(true);

				} else {
					// Seat Capacity
					((TextView) tableView.findViewById(R.id.capacity)).setText(currenTables.get(counter1).getTablecapacity() + " seats");

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tableView.findViewById(R.id.tableName).getLayoutParams();
					params.width = iv.getMeasuredWidth() - 35;
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);

					tableView.findViewById(R.id.tableName).setLayoutParams(params);

					((TextView) tableView.findViewById(R.id.tableName)).setGravity(Gravity.CENTER);

					tableView.findViewById(R.id.tableName).setSelected(true);

				}

				// Table Status Color
				int tableStatus = currenTables.get(counter1).getStatus();
				boolean isMarked = checkMarked(currenTables.get(counter1));
				// `mShouldShowAllGreen` defaults to true. In that mode every tile gets `#5cb100`
				// and marked tiles get `#FF9F00`. Otherwise the tint follows status codes 1 to 5.
				// Any other code leaves the icon untinted.
				if (mShouldShowAllGreen) {
					if (isMarked) {
						iv.setColorFilter(Color.parseColor("#FF9F00"));
					} else {
						iv.setColorFilter(Color.parseColor("#5cb100"));
					}
				} else {
					if (tableStatus == 2) {
						iv.setColorFilter(Color.parseColor("#5cb100"));
					} else if (tableStatus == 3) {
						iv.setColorFilter(Color.parseColor("#D0021B"));
					} else if (tableStatus == 1) {
						iv.setColorFilter(Color.parseColor("#9B9B9B"));
					} else if (tableStatus == 4) {
						iv.setColorFilter(Color.parseColor("#2a69b3"));
					} else if (tableStatus == 5) {
						iv.setColorFilter(Color.parseColor("#4A4A4A"));
					}

					// A marked table overrides its status tint unless its status is 3.
					if (isMarked && tableStatus != 3) {
						iv.setColorFilter(Color.parseColor("#FF9F00"));
					}
				}


				if (isMarked) {
					String time = currenTables.get(counter1).getRevTime();
					if (time != null) {
						// The time is first parsed as an ISO-style UTC string with milliseconds.
						// On failure it is tried as a `Date.toString()`-style string. If both
						// fail, `d` stays null and the label keeps its layout text but is still
						// made visible.
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
						dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
						Date d = null;
						try {
							d = dateFormat.parse(time);
						} catch (ParseException e) {
							e.printStackTrace();
							// fall back to the Date.toString() style format
							SimpleDateFormat parser = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy");
							parser.setTimeZone(TimeZone.getTimeZone("GMT"));
							try {
								d = parser.parse(time);
							} catch (ParseException pe) {
								pe.printStackTrace();
							}
						}

						if (d != null) {
							String format = "AM";
							// `Date.getHours` reports in the device's default zone, so the
							// GMT-parsed time is shown in local time. For example, 13:05 gives
							// hour 1 and PM, shown as "01:05 PM". 00:07 maps hour 0 to 12, giving
							// "12:07 AM".
							int hour = d.getHours() % 12;
							if (hour == 0) {
								hour = 12;
							}
							if ((d.getHours() / 12) > 0) {
								format = "PM";
								hour = d.getHours() % 12;
								if (hour == 0) {
									hour = 12;
								}
							}

							String timetext = "";
							// Single-digit hours get a leading zero, so 9 becomes "09".
							if (hour / 10 == 0) {
								timetext = "0";
							}
							timetext += hour + ":";
							if (d.getMinutes() < 10) {
								timetext += "0";
							}
							timetext += d.getMinutes() + " " + format;
							reservedTextView.setText(timetext);
						}
					}
					reservedTextView.setVisibility(View.VISIBLE);
				}

				// The remaining width shrinks by the width measured for this tile's icon, not a
				// fixed tile width.
				currentWidth = currentWidth - mItemWidth;
				counter++;
			}

			holder.tableGrid.addView(horizontalLinear);

		}

		long endTime = System.currentTimeMillis();
		long diff = endTime - startTime;
		// The elapsed time of each `getView` call is printed and also logged in whole seconds.
		System.out.println("That took " + (diff) + " milliseconds");
		Log.v("time taken", "diff" + diff / 1000);

		return retvalView;
	}

	private boolean mShouldShowAllGreen = true;

	private boolean checkMarked(Table table) {
		if (mMarkTables == null) {
			return false;
		}
		// Uses `List.contains`, so matching relies on `Table.equals`.
		return mMarkTables.contains(table);
	}

	/**
	 * get the section at particular position
	 *
	 * @param position integer value indicate the position of the item in the list
	 * @return the section name at particular position
	 */
	private String getItemAtPosition(int position) {
		Log.i("456", "position ::::::::::::: " + position);
		// Walks the keys in map order until index `position`. An out-of-range position returns the
		// last key, and an empty map returns "".
		mSectionIterator = mTables.keySet().iterator();

		String sectionID = "";
		int i = 0;
		while (mSectionIterator.hasNext()) {
			sectionID = mSectionIterator.next();
			if (i == position) {
				break;
			}
			i++;
		}

		Log.i("456", "section ::::::::::::: " + sectionID);

		return sectionID;
	}

	class ViewHolder {
		TextView floorName;
		LinearLayout tableGrid;
	}

	/**
	 * Set the tables list.
	 *
	 * @param parsedTables holds the list of tables.
	 */
	public void setTablesList(ArrayList<Table> parsedTables) {
		mList = parsedTables;
	}


	/**
	 * Only stores the reference; tiles change on the next `getView`, since no refresh is triggered
	 * here.
	 */
	public void setMarkTables(ArrayList<Table> markTable) {
		mMarkTables = markTable;
	}

	/**
	 * Like `setMarkTables`, this takes effect only when views are next built.
	 */
	public void shouldShowAllGreen(boolean showAllGreen) {
		mShouldShowAllGreen = showAllGreen;
	}
}
