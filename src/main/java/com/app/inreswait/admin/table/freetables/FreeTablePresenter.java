/*
 * Turns interactor events into Android Message objects and broadcasts them to the observing
 * FreeTableView instances. arg2 carries the event kind: UPDATE_UI, VIEW_DESTROYED or VIEW_CLICKED.
 * For UPDATE_UI, obj carries the names and arg1 carries the blinking flag as 1 or 0.
 */
package com.app.inreswait.admin.table.freetables;

import android.os.Message;
import android.view.View;

import java.util.Observable;

/**
 * This class presents the business logic and notifies to the view.
 */
public class FreeTablePresenter extends Observable
            implements FreeTableInteractor.Callback {

    public static final int UPDATE_UI = 0;
    public static final int VIEW_DESTROYED = 1;
    public static final int VIEW_CLICKED = 2;

    @Override
    public void setView(View myView) {
        // Each call registers a new FreeTableView. Calling it again without onDestroy leaves
        // several views observing and each gets every message.
        this.addObserver(new FreeTableView(myView,this));
    }

    @Override
    public void onFreeTableDataReceived(String tableListString,
                                        boolean isBlinking) {
        Message message = new Message();
        message.obj = tableListString;
        message.arg1 = (!isBlinking)? 0:1;
        message.arg2 = UPDATE_UI;
        // setChanged must come before notifyObservers; without it Observable skips the
        // notification.
        setChanged();
        notifyObservers(message);
    }

    @Override
    public void onDestroy() {
        setChanged();
        Message message = new Message();
        message.arg2 = VIEW_DESTROYED;
        notifyObservers(message);
        // Observers are removed after the destroy message is delivered, so each view can stop its
        // timers before it is detached.
        deleteObservers();
    }

    public void onListClicked() {
        setChanged();
        Message message = new Message();
        message.arg2 = VIEW_CLICKED;
        // Sent when a touch on the list ends, so every observing view stops blinking.
        notifyObservers(message);
    }
}
