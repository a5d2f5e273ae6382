// Stand-in for android-times-square, which no registry here serves in the changed form this app calls (with setReservationCoverCount), with only the members this app calls.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A scrolling list of month grids between a minimum date (inclusive) and a maximum date
 * (exclusive). Tapping a day selects it, or in RANGE mode ends or restarts a range; each day can
 * show a reservation cover count.
 */
public class CalendarPickerView extends ListView {

    /**
     * Unlike times-square, whose SelectionMode also has MULTIPLE, this stub offers only SINGLE and
     * RANGE.
     */
    public enum SelectionMode { SINGLE, RANGE }

    /** Asked whenever a day is tapped or selectDate is called; false refuses the selection. */
    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    private static final int SELECTED_COLOR = Color.rgb(51, 153, 204);
    private static final int IN_RANGE_COLOR = Color.rgb(204, 230, 243);
    private static final int COVER_COLOR = Color.rgb(230, 110, 30);

    private final List<Calendar> months = new ArrayList<>();
    private final Map<Integer, Integer> coverCounts = new HashMap<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Calendar minDay;
    private Calendar maxDay;
    private SelectionMode mode = SelectionMode.SINGLE;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private DateSelectableFilter filter;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minDay = startOfDay(new Date());
        maxDay = (Calendar) minDay.clone();
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
        setAdapter(adapter);
    }

    /** Shows the months from minDate up to, not including, maxDate, in SINGLE mode with nothing selected. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null) {
            throw new IllegalArgumentException("minDate and maxDate must be non-null");
        }
        if (maxDate.before(minDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate: " + minDate + ", " + maxDate);
        }
        minDay = startOfDay(minDate);
        maxDay = startOfDay(maxDate);
        mode = SelectionMode.SINGLE;
        rangeStart = null;
        rangeEnd = null;
        months.clear();
        Calendar month = (Calendar) minDay.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = lastSelectableDay();
        do {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        } while (!month.after(last));
        adapter.notifyDataSetChanged();
        setSelection(0);
        return new FluentInitializer();
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            rangeEnd = null;
            invalidateViews();
            return this;
        }

        /** Preselects a day without asking the filter; the day must lie in the range. */
        public FluentInitializer withSelectedDate(Date date) {
            Calendar day = startOfDay(date);
            if (!inRange(day)) {
                throw new IllegalArgumentException("Selected date must be between minDate and maxDate: " + date);
            }
            rangeStart = day;
            rangeEnd = null;
            scrollToMonthOf(day);
            invalidateViews();
            return this;
        }
    }

    public void setDateSelectableFilter(DateSelectableFilter dateSelectableFilter) {
        filter = dateSelectableFilter;
    }

    /** Selects the day as a tap would, after asking the filter, and scrolls to its month. */
    public boolean selectDate(Date date) {
        // Times-square's selectDate throws IllegalArgumentException for a date outside the range,
        // whereas this stub returns false and leaves the selection as it was.
        Calendar day = startOfDay(date);
        boolean selected = onDayPicked(day);
        if (selected) {
            scrollToMonthOf(day);
        }
        return selected;
    }

    /** The selected days, earliest first; in RANGE mode every day from start to end. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        if (rangeStart == null) {
            return dates;
        }
        Calendar day = (Calendar) rangeStart.clone();
        Calendar end = rangeEnd == null ? rangeStart : rangeEnd;
        while (!day.after(end)) {
            dates.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /** The last selectable day (the day before the exclusive maximum). */
    public Calendar getMaxDate() {
        return lastSelectableDay();
    }

    /**
     * Shows covers.get(i) on the day of the i-th date. Replaces earlier counts; several dates on
     * one day add up.
     */
    public void setReservationCoverCount(Collection<Date> dates, List<Integer> covers) {
        if (dates == null || covers == null || dates.size() != covers.size()) {
            throw new IllegalArgumentException("Each reservation date needs exactly one cover count");
        }
        Map<Integer, Integer> counts = new HashMap<>();
        Iterator<Integer> coverIt = covers.iterator();
        for (Date date : dates) {
            Integer cover = coverIt.next();
            Calendar day = startOfDay(date);
            if (!inRange(day)) {
                throw new IllegalArgumentException("Reservation date outside the calendar range: "
                        + new SimpleDateFormat("d/M/yyyy", Locale.getDefault()).format(date));
            }
            int key = dayKey(day);
            Integer old = counts.get(key);
            counts.put(key, (old == null ? 0 : old) + (cover == null ? 0 : cover));
        }
        coverCounts.clear();
        coverCounts.putAll(counts);
        invalidateViews();
    }

    private boolean onDayPicked(Calendar day) {
        // A tap on a day outside the range is dropped here without notice, while times-square
        // hands it to an invalid-date listener, whose default shows a toast.
        if (!inRange(day)) {
            return false;
        }
        if (filter != null && !filter.isDateSelectable(day.getTime())) {
            return false;
        }
        if (mode == SelectionMode.RANGE && rangeStart != null && rangeEnd == null && day.after(rangeStart)) {
            rangeEnd = day;
        } else {
            rangeStart = day;
            rangeEnd = null;
        }
        invalidateViews();
        return true;
    }

    private void scrollToMonthOf(Calendar day) {
        for (int i = 0; i < months.size(); i++) {
            Calendar m = months.get(i);
            if (m.get(Calendar.YEAR) == day.get(Calendar.YEAR) && m.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                setSelection(i);
                return;
            }
        }
    }

    private Calendar lastSelectableDay() {
        Calendar last = (Calendar) maxDay.clone();
        last.add(Calendar.DATE, -1);
        return last;
    }

    private boolean inRange(Calendar day) {
        return !day.before(minDay) && day.before(maxDay);
    }

    private boolean isDaySelected(Calendar day) {
        if (rangeStart == null) {
            return false;
        }
        Calendar end = rangeEnd == null ? rangeStart : rangeEnd;
        return !day.before(rangeStart) && !day.after(end);
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static int dayKey(Calendar day) {
        return day.get(Calendar.YEAR) * 10000 + day.get(Calendar.MONTH) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }

    private final class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext());
            view.bind(months.get(position));
            return view;
        }
    }

    /** One month: title, weekday names and a grid of day cells. */
    private final class MonthView extends View {

        private final float density = getResources().getDisplayMetrics().density;
        private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        private Calendar month;
        private float downX;
        private float downY;

        MonthView(Context context) {
            super(context);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            titlePaint.setTextSize(16 * density);
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            titlePaint.setColor(Color.DKGRAY);
            headerPaint.setTextAlign(Paint.Align.CENTER);
            headerPaint.setTextSize(12 * density);
            headerPaint.setColor(Color.GRAY);
            dayPaint.setTextAlign(Paint.Align.CENTER);
            dayPaint.setTextSize(15 * density);
            coverPaint.setTextAlign(Paint.Align.CENTER);
            coverPaint.setTextSize(10 * density);
        }

        void bind(Calendar firstOfMonth) {
            month = firstOfMonth;
            requestLayout();
            invalidate();
        }

        private int leadingBlanks() {
            return (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        }

        private int rows() {
            return (leadingBlanks() + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        }

        private float titleHeight() {
            return 40 * density;
        }

        private float headerHeight() {
            return 24 * density;
        }

        private float cellHeight(int width) {
            return Math.max(40 * density, Math.min(width / 7f, 56 * density));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int rows = month == null ? 0 : rows();
            setMeasuredDimension(width, (int) (titleHeight() + headerHeight() + rows * cellHeight(width)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (month == null) {
                return;
            }
            float cellW = getWidth() / 7f;
            float cellH = cellHeight(getWidth());
            String title = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime());
            canvas.drawText(title, getWidth() / 2f, titleHeight() * 0.65f, titlePaint);
            String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
            for (int col = 0; col < 7; col++) {
                int dow = (firstDayOfWeek - 1 + col) % 7 + 1;
                canvas.drawText(names[dow], cellW * (col + 0.5f), titleHeight() + headerHeight() * 0.7f, headerPaint);
            }
            Calendar today = startOfDay(new Date());
            Calendar day = (Calendar) month.clone();
            int blanks = leadingBlanks();
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                int cell = blanks + d - 1;
                float cx = cellW * (cell % 7 + 0.5f);
                float top = titleHeight() + headerHeight() + cellH * (cell / 7);
                float cy = top + cellH / 2f;
                boolean selectable = inRange(day);
                boolean selected = isDaySelected(day);
                boolean edge = selected && (day.equals(rangeStart) || day.equals(rangeEnd));
                if (selected && !edge) {
                    fillPaint.setColor(IN_RANGE_COLOR);
                    canvas.drawRect(cx - cellW / 2f, top + 2 * density, cx + cellW / 2f, top + cellH - 2 * density, fillPaint);
                } else if (edge) {
                    fillPaint.setColor(SELECTED_COLOR);
                    canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2f - 2 * density, fillPaint);
                }
                dayPaint.setColor(edge ? Color.WHITE : selectable ? Color.BLACK : Color.LTGRAY);
                dayPaint.setTypeface(day.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                Integer covers = coverCounts.get(dayKey(day));
                boolean showCovers = covers != null && covers > 0;
                float textY = cy - (dayPaint.ascent() + dayPaint.descent()) / 2f - (showCovers ? 5 * density : 0f);
                canvas.drawText(String.valueOf(d), cx, textY, dayPaint);
                if (showCovers) {
                    coverPaint.setColor(edge ? Color.WHITE : COVER_COLOR);
                    canvas.drawText(String.valueOf(covers), cx, textY + coverPaint.getTextSize() + 2 * density, coverPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.hypot(event.getX() - downX, event.getY() - downY) <= slop) {
                        Calendar day = dayAt(event.getX(), event.getY());
                        if (day != null) {
                            onDayPicked(day);
                        }
                        performClick();
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        private Calendar dayAt(float x, float y) {
            float gridTop = titleHeight() + headerHeight();
            if (month == null || y < gridTop) {
                return null;
            }
            int col = Math.min(6, (int) (x / (getWidth() / 7f)));
            int row = (int) ((y - gridTop) / cellHeight(getWidth()));
            int d = row * 7 + col - leadingBlanks() + 1;
            if (d < 1 || d > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                return null;
            }
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, d);
            return day;
        }
    }
}
