/*
 * Callback interface for reporting when a spinner opens and when it closes.
 */
package com.app.inreswait.admin.common;

public interface OnSpinnerEventsListener
{
    void onSpinnerOpened();
    void    onSpinnerClosed();
}
