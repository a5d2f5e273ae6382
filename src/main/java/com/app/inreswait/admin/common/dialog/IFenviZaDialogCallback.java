/*
 * Integer keys naming dialog parts, and the callback that receives clicked-button keys.
 */
package com.app.inreswait.admin.common.dialog;

public interface IFenviZaDialogCallback {
    int POSITIVE_BUTTON = 0;
    int NEGATIVE_BUTTON = 1;
    int TITLE = 2;
    int DISMISS = 3;

    void onButtonClicked(int index);
}
