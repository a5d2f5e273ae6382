/*
 * Callbacks fired when a list header collapses or expands its section.
 */
package com.app.inreswait.admin.common.inputforms;

public interface IListHeader {

    void onCollapsed();
    void onExpanded();


}
