/*
 * Draws the free-table names in a horizontal strip and can make the strip blink to draw attention.
 * It receives presenter Messages. UI updates are posted to the view's thread, while destroy and
 * click events run at once on the caller's thread. Blinking uses a Timer whose task posts a
 * background-colour step to the view each tick, and it runs until a click or destroy cancels it.
 * The view's tag holds the current colour string and drives the next step.
 */
package com.app.inreswait.admin.table.freetables;

import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.inrestowait.R;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class FreeTableView implements Observer{
    private FreeTablePresenter mPresenter;
    /**
     * The cast means the view passed to setView must be a RelativeLayout containing a
     * HorizontalScrollView with id tableslist.
     */
    private RelativeLayout mFreTablesView;
    private Timer blinkingTimer = null;
    private TimerTask blinkingTimerTask = null;
    /**
     * Makes the first non-empty update blink even when the interactor reports no newly free
     * tables.
     */
    private boolean isFirstLaunch = true;

    public FreeTableView(View freeTablesView, FreeTablePresenter freeTablePresenter) {
        this.mFreTablesView = (RelativeLayout) freeTablesView;
        this.mPresenter = freeTablePresenter;
    }

    @Override
    public void update(Observable observable, Object data) {
        //handling of view's data.
        Message message = (Message) data;
        switch (message.arg2){
            case FreeTablePresenter.UPDATE_UI:
                if(mFreTablesView == null)
                    break;
                final String tableList = (String) message.obj;
                final boolean blinking = (message.arg1 != 1)? false:true;
                // Posting moves the UI work onto the view's thread, since update runs on whichever
                // thread called notifyObservers.
                mFreTablesView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateFreeTables(tableList, blinking);
                    }
                });
                break;
            case FreeTablePresenter.VIEW_DESTROYED:
                onViewDestroy();
                break;
            case FreeTablePresenter.VIEW_CLICKED:
                stopBlinking();
                break;
        }
    }

    /**
     * Cancels the Timer and its task without resetting the background, as the view is being torn
     * down.
     */
    private void onViewDestroy() {
        if(blinkingTimer != null)
            blinkingTimer.cancel();
        blinkingTimer = null;
        if(blinkingTimerTask!=null)
            blinkingTimerTask.cancel();
        blinkingTimerTask = null;
    }

    public void updateFreeTables(String tableList,boolean blink) {
        // An empty or whitespace-only list hides the strip and stops blinking, which is the path
        // clearFreeTableList triggers with "".
        if(tableList != null && tableList.trim().length() == 0 ){
            mFreTablesView.setVisibility(View.GONE);
            stopBlinking();
            return;
        }
        mFreTablesView.setVisibility(View.VISIBLE);
        // Splitting on "," keeps the spaces around each name. For example, "A , B" gives "A " and
        // " B" as the label texts.
        List<String> freeTablesList = Arrays.asList(tableList.split(","));
        HorizontalScrollView tablesListView = (HorizontalScrollView)mFreTablesView.findViewById(R.id.tableslist);
        // The old rows are removed first, so each update rebuilds the strip from scratch instead
        // of appending to it.
        tablesListView.removeAllViews();
        LinearLayout reslinLayout = new LinearLayout(mFreTablesView.getContext());
        reslinLayout.setGravity(Gravity.CENTER_VERTICAL);
        for (int ii = 0; ii < freeTablesList.size(); ii++) {
            View rsrvView = LayoutInflater.from(mFreTablesView.getContext()).
                                inflate(R.layout.rsrv_tbl_view,
                                        tablesListView, false);
            rsrvView.findViewById(R.id.bgholder)
                    .setBackgroundResource(R.drawable.freetable);
            TextView tv = (TextView) rsrvView.findViewById(R.id.tblName);
            tv.setText(freeTablesList.get(ii));
            reslinLayout.addView(rsrvView);
        }
        tablesListView.addView(reslinLayout);
        tablesListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    mPresenter.onListClicked();
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally while the click is reported.
                return false;
            }
        });

        if(blink  || isFirstLaunch){
            startBlinking();
        }
        // Cleared after the first non-empty update, so later updates blink only when the blink
        // flag is set.
        isFirstLaunch=false;


    }

    private void startBlinking() {
        // The null check stops a second Timer from starting while one is already running;
        // stopBlinking nulls the task to allow a restart.
        if(blinkingTimerTask==null){
            blinkingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mFreTablesView.post(new Runnable() {
                        @Override
                        public void run() {

                            // The tag cycles through four colours in order, back to the first. Any
                            // other tag value resets the strip to the first colour.
                            if (((String) mFreTablesView.getTag()).
                                    equals("#ADF2FF")) {
                                mFreTablesView.
                                        setBackgroundColor(
                                                Color.parseColor("#FFF9AD"));
                                mFreTablesView.setTag("#FFF9AD");
                            } else if (((String) mFreTablesView.
                                    getTag()).equals("#FFF9AD")) {
                                mFreTablesView.setBackgroundColor(
                                        Color.parseColor("#E6FFAD"));
                                mFreTablesView.setTag("#E6FFAD");
                            } else if (((String) mFreTablesView.getTag()).
                                    equals("#E6FFAD")) {
                                mFreTablesView.
                                        setBackgroundColor(
                                                Color.parseColor("#ADFFC8"));
                                mFreTablesView.setTag("#ADFFC8");
                            }  else {
                                mFreTablesView.
                                        setBackgroundColor(
                                                Color.parseColor("#ADF2FF"));
                                mFreTablesView.setTag("#ADF2FF");
                            }
                        }
                    });
                }};
            blinkingTimer = new Timer();
            // The task first runs after 10 ms and repeats every 10 ms on the Timer's own thread,
            // so each step is posted to the UI thread.
            blinkingTimer.schedule(blinkingTimerTask, 10L, 10L);
        }
    }

    /**
     * The background and tag are set back to the first colour, so the next blink cycle starts from
     * a known state.
     */
    private void stopBlinking() {
        if (blinkingTimerTask != null) {
            blinkingTimerTask.cancel();
            mFreTablesView.
                    setBackgroundColor(
                            Color.parseColor("#ADF2FF"));
            mFreTablesView.setTag("#ADF2FF");
            blinkingTimerTask = null;
        }
        if (blinkingTimer != null) {
            blinkingTimer.cancel();
            blinkingTimer = null;
        }
    }


}
