/*
 * Builds the events list the way EventFragment does: one sectioned adapter holding an upcoming
 * section and a past section. It lays the list out so every row has a view holder, then checks the
 * flattened positions, the texts and the click routing. Item taps reach onListFragmentInteraction
 * with their event, and header taps reach onHeaderClick with the section's view type. Both are
 * recorded in taps and compared in order. Removing a section then shrinks the item count.
 */
package com.app.inreswait.common;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.sectionadapter.SectionedRecyclerViewAdapter;
import com.app.inreswait.admin.events.model.Events;
import com.app.inreswait.admin.events.view.EventFragment;
import com.app.inreswait.admin.events.view.EventSections;
import com.app.inreswait.admin.events.view.HeaderViewHolder;
import com.app.inreswait.admin.events.view.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import static org.junit.Assert.assertEquals;

/** The events list's sections: a header row, then the section's events; taps reach the right event. */
@RunWith(RobolectricTestRunner.class)
public class SectionedRecyclerViewAdapterTest {

    /**
     * Holds both tapped events and header view types, in the order the clicks happened.
     */
    private final List<Object> taps = new ArrayList<>();

    @Test
    public void headerAndItemRowsMapToTheirSectionAndEvent() {
        Events tasting = event("e1", "Tasting Evening"), jazz = event("e2", "Jazz Night"), brunch = event("e3", "Spring Brunch");
        SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
        // As EventFragment fills it: upcoming events, then the past ones when shown.
        adapter.addSection(EventSections.Companion.getFUTURE_EVENTS_TAG(),
                new EventSections(EventSections.Companion.getFUTURE_EVENTS(), Arrays.asList(tasting, jazz), listener()));
        adapter.addSection(EventSections.Companion.getPAST_EVENTS_TAG(),
                new EventSections(EventSections.Companion.getPAST_EVENTS(), Arrays.asList(brunch), listener()));
        RecyclerView list = show(adapter);

        // There are five positions: header 0, Tasting at 1, Jazz at 2, the past header at 3 and
        // Brunch at 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals("Upcoming Events", title(list, 0));
        assertEquals("Jazz Night", title(list, 2));
        assertEquals("Previous Events", title(list, 3));
        assertEquals("Spring Brunch", title(list, 4));

        // Item rows are clicked on their item view, while the header's click target is its title's
        // parent view.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        ((View) ((HeaderViewHolder) list.findViewHolderForAdapterPosition(3)).getTitle().getParent()).performClick();
        // The header tap at position 3 records the past section's value.
        assertEquals(Arrays.asList(jazz, brunch, EventSections.Companion.getPAST_EVENTS()), taps);

        adapter.removeSection(EventSections.Companion.getPAST_EVENTS_TAG());
        adapter.notifyDataSetChanged();
        // After removing the past section, one header and two events remain, so the count is 3.
        assertEquals(3, adapter.getItemCount());
    }

    private static Events event(String id, String name) {
        // Each event gets a venue, a start time and the current time as its date, so the item rows
        // have values to bind.
        Events event = new Events(id, name);
        event.setVenue("Terrace");
        event.setStartTime("7:30 PM");
        event.setDate(System.currentTimeMillis());
        return event;
    }

    private RecyclerView show(SectionedRecyclerViewAdapter adapter) {
        // The rows are inflated under the app theme.
        RecyclerView list = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // The 20000-pixel height lets all five rows be laid out. findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Headers and events use different holder types, each exposing its own title view.
        TextView title = holder instanceof HeaderViewHolder ? ((HeaderViewHolder) holder).getTitle() : ((ItemViewHolder) holder).getTitle();
        return title.getText().toString();
    }

    private EventFragment.OnListFragmentInteractionListener listener() {
        // Only the two click callbacks record anything; the observer and loading callbacks do
        // nothing.
        return new EventFragment.OnListFragmentInteractionListener() {
            @Override public void onListFragmentInteraction(Events item) { taps.add(item); }
            @Override public void onHeaderClick(int itemViewType) { taps.add(itemViewType); }
            @Override public void addDataChangeObserver(Observer observer) { }
            @Override public void removeDataChangeObserver(Observer observer) { }
            @Override public void fetchEventListFromDB() { }
            @Override public void getDataFromServer() { }
        };
    }
}
