// Stand-in for pull-to-refresh (the app calls members of a changed copy that no registry serves), with only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/** An ExpandableListView under a pull-to-refresh header. */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs, newList(context));
    }

    private static ExpandableListView newList(Context context) {
        ExpandableListView list = new ExpandableListView(context);
        list.setId(android.R.id.list);
        return list;
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public ExpandableListView getExpandableListView() {
        return getRefreshableView();
    }

    @Override
    protected boolean isReadyForPull() {
        return isListAtTop(getRefreshableView());
    }
}
