// Stand-in for ChipsLayoutManager, which no registry here serves, with only the members this app calls.
package com.beloo.widget.chipslayoutmanager.gravity;

/** Gives each item's vertical android.view.Gravity within its row. */
public interface IChildGravityResolver {

    int getItemGravity(int position);
}
