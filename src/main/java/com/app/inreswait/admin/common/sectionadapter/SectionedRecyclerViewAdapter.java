package com.app.inreswait.admin.common.sectionadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RecyclerView adapter made of sections, shown in the order they were first added. Each section
 * takes one header row followed by its item rows, so adapter position p maps to the section
 * whose rows contain p, and to the header when p is that section's first row, otherwise to item
 * p - sectionStart - 1 of the section.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * View types per section: each section gets a block of this many numbers.
     */
    private static final int VIEW_TYPE_QTY = 2;

    private final LinkedHashMap<String, StatelessSection> mSections = new LinkedHashMap<>();
    /**
     * First view type of each section's block; blocks are never reused, so a holder made for a
     * removed section is never handed to another one.
     */
    private final HashMap<StatelessSection, Integer> mSectionViewTypes = new HashMap<>();
    private final HashMap<Integer, StatelessSection> mViewTypeSections = new HashMap<>();
    private int mNextViewType = 0;

    /**
     * Adds the section under tag. A section already held under the same tag is replaced in place.
     */
    public void addSection(String tag, StatelessSection section) {
        StatelessSection old = mSections.put(tag, section);
        if (old != null && old != section && !mSections.containsValue(old)) {
            forgetViewTypes(old);
        }
        if (!mSectionViewTypes.containsKey(section)) {
            mSectionViewTypes.put(section, mNextViewType);
            mViewTypeSections.put(mNextViewType, section);
            mNextViewType += VIEW_TYPE_QTY;
        }
    }

    /**
     * Removes the section held under tag; an unknown tag is ignored.
     */
    public void removeSection(String tag) {
        StatelessSection old = mSections.remove(tag);
        if (old != null && !mSections.containsValue(old)) {
            forgetViewTypes(old);
        }
    }

    private void forgetViewTypes(StatelessSection section) {
        Integer viewType = mSectionViewTypes.remove(section);
        if (viewType != null) {
            mViewTypeSections.remove(viewType);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : mSections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (StatelessSection section : mSections.values()) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int base = mSectionViewTypes.get(section);
                return position == start ? base + VIEW_TYPE_HEADER : base + VIEW_TYPE_ITEM;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int offset = viewType % VIEW_TYPE_QTY;
        StatelessSection section = mViewTypeSections.get(viewType - offset);
        if (section == null) {
            throw new IllegalStateException("No section for view type " + viewType);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (offset == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Map.Entry<String, StatelessSection> entry : mSections.entrySet()) {
            StatelessSection section = entry.getValue();
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                if (position == start) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - start - 1);
                }
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
