/*
 * Turns a mixed list of year labels and UserTimeline records into rows for an expandable
 * RecyclerView. setData flattens the input through populateItems into TimelineListItem objects:
 * each label becomes a year header, each record becomes an entry header, and a record with orders
 * also gets an order item placed right after it that holds its order list. Entry text (local time,
 * short date, guest count, rating, tables, bill, comments) is built once in setupValues with the
 * static helpers, so binding only copies stored strings. Header rows bind through HeaderViewHolder
 * and all other view types through OrderViewHolder, both reading the inherited visibleItems list
 * by position.
 */
package com.app.inreswait.admin.usertimeline.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.usertimeline.controller.ExpandableRecyclerAdapter;
import com.app.inreswait.admin.usertimeline.controller.UserTimeline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter that shows a user's timeline entries, grouped under year headers,
 * with an expandable list of ordered items below each entry that has orders.
 */
public class ExpandableTimelineAdapter extends ExpandableRecyclerAdapter<ExpandableTimelineAdapter.TimelineListItem> {

    /**
     * View type for order rows; any view type other than TYPE_HEADER is created and bound as an
     * order row.
     */
    public static final int TYPE_PERSON = 1001;
    public ExpandableTimelineAdapter(Context context) {
        super(context);
    }

    private ArrayList<Object> mList = new ArrayList<Object>();


    /**
     * Converts a UTC timestamp with milliseconds into a 12-hour local clock string. The quoted 'Z'
     * is a literal, so the input is read as GMT only because of setTimeZone, and the Calendar then
     * reports hour and minute in the default zone. Returns an empty string and prints the stack
     * trace when parsing fails.
     */
    private static String calculateTime(String reservedTime) {
        String time = "";

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            Date date = sdf.parse(reservedTime);
            sdf.setTimeZone(TimeZone.getDefault());

            String strDate = sdf.format(date);

            date = sdf.parse(strDate);

            SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, EEEE", Locale.US);
            formatter.setTimeZone(TimeZone.getDefault());
            formatter.format(date);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Hour 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1; with minute 5 the padding
            // below gives "1:05 PM".
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            if (hour >= 12) {
                time = (hour == 12 ? 12 : hour - 12) + ":";
            } else {
                time = (hour == 0 ? 12 : hour) + ":";
            }

            // Minutes under 10 get a leading zero, so 7 shows as 07.
            if (cal.get(Calendar.MINUTE) < 10) {
                time = time + "0";
            }

            time = time + cal.get(Calendar.MINUTE);

            if (cal.get(Calendar.HOUR_OF_DAY) >= 12) {
                time = time + " PM";
            } else {
                time = time + " AM";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Parses the same UTC timestamp format and returns the local day of month followed by the
     * month abbreviation of the default locale, for example day 7 gives "7 " plus that
     * abbreviation. The long US-format string assigned first is replaced at the end. Returns an
     * empty string when parsing fails.
     */
    private static String calculateDate(String date) {

        String d = "";

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        try {
            Date reservedDate = sdf.parse(date);
            sdf.setTimeZone(TimeZone.getDefault());

            String strDate = sdf.format(reservedDate);
            reservedDate = sdf.parse(strDate);

            SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, EEEE", Locale.US);
            formatter.setTimeZone(TimeZone.getDefault());
            d = formatter.format(reservedDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(reservedDate);

            SimpleDateFormat imsdf = new SimpleDateFormat("MMM");
            String mnth = imsdf.format(cal.getTime());
            d = cal.get(Calendar.DAY_OF_MONTH) + " " + mnth;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * Returns "Table : " followed by the table names, or an empty string when the names are null
     * or empty.
     */
    private static String getTables(UserTimeline timeline) {

        String tables = "";

        if(timeline.getTbaleNames() == null || timeline.getTbaleNames().isEmpty()) {
            return tables;
        }

        String rating = getRating(timeline);
        if(!rating.isEmpty()) {
            tables = "Table : "+timeline.getTbaleNames();
        } else {
            tables = "Table : "+timeline.getTbaleNames();
        }
        return tables;
    }

    /**
     * Non-empty only for a rating above zero: 4.5 yields a newline then "OverAllRating : 4.5",
     * while zero or a negative rating gives an empty string.
     */
    private static String getRating(UserTimeline timeline) {

        String rating = "";

        if(Double.compare(timeline.getOverAllRating(), 0.0d) > 0) {
            rating = "\nOverAllRating : "+timeline.getOverAllRating();
        }


        return rating;
    }


    /**
     * Replaces all rows: keeps the raw list and hands the flattened item list to the base
     * adapter's setItems.
     */
    public void setData(ArrayList<Object> timelineArray) {
        mList = timelineArray;
        setItems(populateItems(timelineArray));
    }



    /**
     * Walks the input in order. A UserTimeline becomes one header item, followed by an order item
     * when its order list is non-empty; any other object becomes a year header through
     * String.valueOf. isLast marks the item just before each later year header and the final item,
     * so [label A, record with orders, label B, record] yields header A, entry, order item
     * (isLast), header B, entry (isLast). Each record's order list must be non-null for the size
     * check.
     */
    private List<TimelineListItem> populateItems(final List<Object> sampleItems) {
        List<TimelineListItem> items = new ArrayList<>();


        for (int i = 0; i < sampleItems.size(); i++) {
            if(sampleItems.get(i) instanceof UserTimeline) {
                if(((UserTimeline)sampleItems.get(i)).getOrderList().size() > 0) {
                    TimelineListItem item = new TimelineListItem((UserTimeline)sampleItems.get(i));
                    items.add(item);
                    item = new TimelineListItem(((UserTimeline)sampleItems.get(i)).getOrderList(),(UserTimeline)sampleItems.get(i));
                    items.add(item);
                } else {
                    TimelineListItem item = new TimelineListItem((UserTimeline)sampleItems.get(i));
                    items.add(item);
                }

            } else {
                // When the previous record had orders, the last item is its order item, so the
                // flag lands there and the entry header keeps the isLast copied from its
                // UserTimeline.
                if (i > 0) {
                    if(items.get(items.size() - 1) != null) {
                        items.get(items.size() - 1).isLast = true;
                    }
                }
                TimelineListItem item = new TimelineListItem(String.valueOf(sampleItems.get(i)));
                items.add(item);
            }

            // The final item closes the timeline, whatever its kind.
            if (i == sampleItems.size() - 1) {
                if(items.get(items.size() - 1) != null) {
                    items.get(items.size() - 1).isLast = true;
                }
            }

        }

        return items;



    }

    /**
     * Header layout only for TYPE_HEADER; every other view type, TYPE_PERSON included, gets the
     * order layout. onBindViewHolder relies on the same split for its casts.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (viewType != TYPE_HEADER) {
            return new OrderViewHolder(inflate(R.layout.timeline_order_screen, parent));
        } else {
            return new HeaderViewHolder(inflate(R.layout.timeline_new_screen, parent));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) != TYPE_HEADER) {
            ((OrderViewHolder) holder).bind(position);
        } else {
            ((HeaderViewHolder) holder).bind(position);
        }
    }

    /**
     * Builds fixed demo data: group labels as headers and name pairs as TYPE_PERSON items, whose
     * names that constructor does not store.
     */
    private List<TimelineListItem> getSampleItems() {
        final List<TimelineListItem> items = new ArrayList<>();

        TimelineListItem item = new TimelineListItem("Friends");
        items.add(item);
        item = new TimelineListItem("Bill", "Smith");
        items.add(item);
        item = new TimelineListItem("John", "Doe");
        items.add(item);
        item = new TimelineListItem("Frank", "Hall");
        items.add(item);
        item = new TimelineListItem("Sue", "West");
        items.add(item);
        item = new TimelineListItem("Family");
        items.add(item);
        item = new TimelineListItem("Drew", "Smith");
        items.add(item);
        item = new TimelineListItem("Chris", "Doe");
        items.add(item);
        item = new TimelineListItem("Alex", "Hall");
        items.add(item);
        item = new TimelineListItem( "Associates");
        items.add(item);
        item = new TimelineListItem("John", "Jones");
        items.add(item);
        item = new TimelineListItem("Ed", "Smith");
        items.add(item);
        item = new TimelineListItem("Jane", "Hall");
        items.add(item);
        item = new TimelineListItem("Tim", "Lake");
        items.add(item);
        item = new TimelineListItem("Colleagues");
        items.add(item);
        item = new TimelineListItem("Carol", "Jones");
        items.add(item);
        item = new TimelineListItem("Alex", "Smith");
        items.add(item);
        item = new TimelineListItem("Kristin", "Hall");
        items.add(item);
        item = new TimelineListItem("Pete", "Lake");
        items.add(item);

        return items;
    }

    /**
     * ViewHolder for the ordered items of a timeline entry.
     */
    public class OrderViewHolder extends ViewHolder {

        /**
         * Container that receives one generated row per order.
         */
        LinearLayout itemcntr;

        public OrderViewHolder(final View itemView) {
            super(itemView);

            itemcntr = itemView.findViewById(R.id.items);
        }

        /**
         * Rebuilds the rows for the order list of the item at this position. The container is
         * cleared first because a recycled holder still holds the rows of the item it showed
         * before.
         */
        public void bind(final int position) {

            itemcntr.removeAllViews();
            for(int i = 0;i < visibleItems.get(position).mOrderList.size();i++) {
                // Each row pairs the menu item and quantity, such as "Soup (Qty: 2)", with the
                // cost on the right, prefixed by the R.string.Rs text.
                RelativeLayout relativeLayout = new RelativeLayout(mContext);
                TextView textViewVeg = new TextView(mContext);
                String menuItem = visibleItems.get(position).mOrderList.get(i).menuItem;
                int quantity = visibleItems.get(position).mOrderList.get(i).quantity;
                double cost = visibleItems.get(position).mOrderList.get(i).cost;
                textViewVeg.setText(menuItem + " (Qty: "+ quantity + ")");
                textViewVeg.setTextColor(Color.parseColor("#000000"));
                textViewVeg.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                textViewVeg.setId(i);
                textViewVeg.setTextSize(12f);
                textViewVeg.setGravity(Gravity.CENTER);
                relativeLayout.addView(textViewVeg);

                TextView tv2 = new TextView(mContext);
                tv2.setText(mContext.getResources().getString(R.string.Rs)+cost);
                tv2.setTextColor(Color.parseColor("#000000"));
                tv2.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                tv2.setGravity(Gravity.CENTER);
                relativeLayout.addView(tv2);
                // addView gave tv2 RelativeLayout.LayoutParams, so this cast only works after that
                // call; the rule then pins the cost to the right edge.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)tv2.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                itemcntr.addView(relativeLayout);
            }
        }
    }

    /**
     * ViewHolder for timeline entries and year headers.
     */
    public class HeaderViewHolder extends ExpandableRecyclerAdapter.HeaderViewHolder {
        TextView date, year, resName;
        TextView source;
        TextView line;
        TextView values;
        TextView commnets;
        ImageView expand;
        TextView time;
        ImageView type;
        LinearLayout root;

        public HeaderViewHolder(final View itemView) {
            // The arrow view goes to the base header holder and is also kept in expand for the
            // visibility toggle below.
            super(itemView, (ImageView) itemView.findViewById(R.id.item_arrow));

            date = itemView.findViewById(R.id.date);
            time= itemView.findViewById(androidx.media.R.id.time);
            type = itemView.findViewById(R.id.type);
            commnets = itemView.findViewById(R.id.comments);
            values = itemView.findViewById(R.id.values);
            year = itemView.findViewById(R.id.year);
            root = itemView.findViewById(R.id.root);
            expand = itemView.findViewById(R.id.item_arrow);
            line = itemView.findViewById(R.id.timeline);
            source = itemView.findViewById(R.id.source);
            resName = itemView.findViewById(R.id.resName);
        }

        /**
         * A year item shows only the year text and hides the entry layout; an entry hides the year
         * and fills date, time, comments and the composed values line.
         */
        @Override
        public void bind(final int position) {

            super.bind(position);

            if(visibleItems.get(position).year != null) {
                year.setVisibility(View.VISIBLE);
                year.setText(visibleItems.get(position).year);
                root.setVisibility(View.GONE);
            } else {
                year.setVisibility(View.GONE);

                root.setVisibility(View.VISIBLE);
                date.setText(visibleItems.get(position).mDate);
                time.setText(visibleItems.get(position).mTime);

                commnets.setText(visibleItems.get(position).mCommnets);
                values.setText(visibleItems.get(position).mValues);

                // Types 0 and 4 use walk-in icons and type 1 uses reservation icons, green for
                // status 2 and red for any other status; type 100 shows the feedback icon whatever
                // its status.
                if(visibleItems.get(position).type == 0) {//walkin
                    if(visibleItems.get(position).status == 2) {
                        type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.walkin_green));
                    } else {
                        type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.walkin_red));
                    }
                } else if(visibleItems.get(position).type == 1) {//rsvn
                    if(visibleItems.get(position).status == 2) {
                        type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rsrv_green));
                    } else {
                        type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.rsrv_red));
                    }
                } else if(visibleItems.get(position).type == 4) {
                    if(visibleItems.get(position).status == 2) {
                        type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.walkin_green));
                    } else {
                        type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.walkin_red));
                    }
                } else if(visibleItems.get(position).type == 100) {
                    type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.feedbk));
                }

                // INVISIBLE rather than GONE keeps the arrow's space, so entries without orders
                // stay aligned with those that have them.
                if(visibleItems.get(position).mOrderList.size() > 0) {
                    expand.setVisibility(View.VISIBLE);
                } else {
                    expand.setVisibility(View.INVISIBLE);
                }
            }

            // Items flagged isLast hide the connector line, ending the visual timeline at that
            // row.
            if(visibleItems.get(position).isLast) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            resName.setText(visibleItems.get(position).resName);
            // Maps the source code to a label. Codes not listed show "FENVIZA".
            switch (visibleItems.get(position).source) {
                case 0:
                case 1:
                case 8:
                    source.setText("RESERVE");
                    break;
                case 2:
                    source.setText("WEBSITE");
                    break;
                case 3:
                case 7:
                    source.setText("MOBILE APP");
                    break;
                case 4:
                    source.setText("DINEOUT");
                    break;
                case 5:
                    source.setText("FOODPANDA");
                    break;
                case 6:
                    source.setText("BITE QUEST");
                    break;
                case 9:
                    source.setText("FACEBOOK");
                    break;
                case 10:
                case 14:
                    source.setText("GUEST APP");
                    break;
                case 11:
                    source.setText("CALL CENTER");
                    break;
                case 12:
                case 13:
                    source.setText("FEEDBACK APP");
                    break;
                case 15:
                    source.setText("MICROSITE");
                    break;
                case 16:
                    source.setText("EAT OUT");
                    break;
                case 17:
                    source.setText("CHATBOT");
                    break;
                case 18:
                    source.setText("GOOGLE AD");
                    break;
                case 19:
                    source.setText("FACEBOOK AD");
                    break;
                case 20:
                    source.setText("INSTAGRAM AD");
                    break;
                case 21:
                    // Code 21 shows the upper-cased medium plus " (OTHERS)", and falls back to a
                    // fixed widget label when the medium is null or empty.
                    if(visibleItems.get(position).medium != null && !visibleItems.get(position).medium.isEmpty())
                        source.setText(visibleItems.get(position).medium.toUpperCase()+" (OTHERS)");
                    else
                        source.setText("WIDGET (OTHERS)");
                    break;
                case 22:
                    source.setText("MALL URL");
                    break;
                default:
                    source.setText("FENVIZA");
                    break;
            }
        }
    }

    /**
     * A year header, a timeline entry or the order list of a timeline entry.
     */
    public static class TimelineListItem extends ExpandableRecyclerAdapter.ListItem {
        /**
         * Display strings and raw values copied from a UserTimeline by setupValues; year headers
         * leave them unset.
         */
        public String mCommnets;
        public String mValues;
        public String mTime, mDate;
        public double mRating, bill;
        public String mTables;
        public int mCount, type, source;
        public int status;
        /**
         * Set for the item that ends a year group or the whole list; header rows hide their
         * connector line when it is true.
         */
        public boolean isLast;
        /**
         * Non-null only on year header items; bind uses it to choose the year layout over the
         * entry layout.
         */
        public String year;
        public String medium;
        public int mTotalItems;
        public String resName;
        /**
         * Empty by default so year headers still hold a list; entries replace it with the record's
         * order list.
         */
        public ArrayList<OrderItems> mOrderList = new ArrayList<>();

        /**
         * Year header: TYPE_HEADER with only year set.
         */
        public TimelineListItem(String year) {
            super(TYPE_HEADER);

            this.year = year;

        }



        /**
         * Entry header for one record; it shares the view type of year headers and is told apart
         * by a null year.
         */
        public TimelineListItem(UserTimeline userTimeline) {
            super(TYPE_HEADER);

            setupValues(userTimeline);
        }

        /**
         * The names are not stored; only the view type is set.
         */
        public TimelineListItem(String name1, String name2) {
            super(TYPE_PERSON);

        }

        /**
         * Order item for a record; mOrderList is filled by setupValues from userTimeline, not from
         * values.
         */
        public TimelineListItem(ArrayList<OrderItems> values, UserTimeline userTimeline) {
            super(TYPE_PERSON);

            setupValues(userTimeline);
        }

        /**
         * Copies a record into display fields and builds mValues in a fixed order: guests
         * (non-feedback types), rating, tables, then bill, joined with " | " separators. Guests 4,
         * rating 3.456, tables "T1" and bill 0 give "Guest : 4 |  Avg Rating 3.46 | Table : T1 |
         * Bill Amt: N.A.".
         */
        public void setupValues(UserTimeline userTimeline) {
            mTime = calculateTime(userTimeline.getReservedTime());
            mDate = calculateDate(userTimeline.getReservedTime());
            this.type = userTimeline.getType();
            this.bill = userTimeline.getBill();
            this.mRating = userTimeline.getOverAllRating();
            this.mTables = getTables(userTimeline);
            this.mCount = userTimeline.getGroupCount();
            this.status = userTimeline.getStatus();
            this.source = userTimeline.getSource();
            this.medium = userTimeline.getMedium();
            this.resName = userTimeline.getRestaurantName();
            // Type 100 is a feedback entry: it gets no guest count and shows feedback comments
            // instead of the regular comments.
            if(type != 100) {
                this.mValues = "Guest : "+this.mCount;
                this.mCommnets = userTimeline.getComments();
            } else {
                this.mCommnets = userTimeline.getFeedbackComments();
            }
            // With no guest text the rating is printed unrounded by Double.toString, like 4.0;
            // after guest text it is formatted to two decimals, so 3.456 becomes 3.46, using the
            // default locale's decimal separator.
            if(Double.compare(mRating, 0.0d) > 0) {
                if(mValues == null) {
                    mValues = "Avg Rating "+Double.toString(mRating);
                } else {
                    mValues = mValues + " |  Avg Rating " + String.format("%.2f", mRating);
                }
            }
            if(mTables != null && !mTables.isEmpty()) {
                mValues = (mValues == null ? "" : mValues + " | ") + this.mTables;
            }
            // The bill segment is always appended, so mValues is non-null from here on; a bill of
            // 250 reads "Bill Amt: 250.00".
            if(Double.compare(bill, 0.0d) > 0) {
                mValues = (mValues == null ? "" : mValues + " |  ") + "Bill Amt: " + String.format("%.2f", bill);
            } else {
                mValues = (mValues == null ? "" : mValues + " | ") + "Bill Amt: N.A.";
            }

            // Missing or empty comments are shown as "N.A.".
            if(mCommnets == null || mCommnets.isEmpty()) {
                mCommnets = "N.A.";
            }
            // The entry shares the record's order list; populateItems may later overwrite this
            // isLast.
            this.mOrderList = userTimeline.getOrderList();
            this.isLast = userTimeline.isLast();
        }
    }
}
