/*
 * Tracks which tables are free and builds the text of their names for display. Each table list is
 * merged into a set of free IDs and a matching " , "-joined string of names. The string is then
 * trimmed and passed with a blinking flag to the presenter, which forwards it to the observing
 * view. setPresenter must be called before any other method, since each of them uses mPresenter
 * directly.
 */
package com.app.inreswait.admin.table.freetables;

import android.view.View;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.table.view.Table;

import java.util.ArrayList;

public class FreeTableInteractor
{
    public static final int RESERVATION = 0;
    public static final int WALKIN = 1;

    /**
     * Holds every free table name with a trailing " , ", in the order the names were added. It is
     * kept in step with freeTablesList by the merges in setFreeTablesData.
     */
    private String freeTables = "";
    /**
     * True only if the latest setFreeTablesData call added at least one newly free table.
     */
    private boolean mBlinking = false;
    private ArrayList<String> freeTablesList = new ArrayList<String>();
    private RouterCallBacks mRouter;
    private Callback mPresenter;

    interface RouterCallBacks extends FreeTableBaseCallback{

    }

    interface Callback  extends FreeTableBaseCallback{    
        void setView(View myView);

        void onFreeTableDataReceived(String tableListString, boolean isBlinking);

        void onDestroy();

    }

    public void setPresenter(Callback mPresenter) {
        this.mPresenter = mPresenter;
    }

    public void setRouter(RouterCallBacks mRouter) {
        this.mRouter = mRouter;
    }

    /**
     * When polling is enabled, a new view at once gets the cached names, so it does not stay blank
     * until the next data update.
     */
    public void setFreeTableView(View myView) {
        mPresenter.setView(myView);
        if(FenviZaWaitApplication.getInstance().isPollingEnabled() &&
                freeTables!=null && !freeTables.isEmpty()){
            updateView(freeTables);
        }
    }

    public void onActivityDestroyed(){
        if (freeTablesList != null)
            freeTablesList.clear();
        mPresenter.onDestroy();
    }

    public void setFreeTablesData(ArrayList<Table> tables) {
        // Blinking is recomputed for each call. For example, tables A and B already free and
        // nothing newly free gives false, so only newly free tables trigger blinking.
        mBlinking = false;
        if(tables != null && tables.size()>0){
            for(int index = 0; index < tables.size(); index++){
                // A duplicate ID is skipped, so the same table arriving free in repeated polls is
                // appended to the string only once.
                if(tables.get(index).getStatus() == 2){//status 2 denotes FREE
                    if(!freeTablesList.contains(tables.get(index).get_ID())){
                        freeTablesList.add(tables.get(index).get_ID());
                        mBlinking = true;
                        freeTables += (tables.get(index).getTablename() + " , ");
                    }
                }
                else{
                    if(freeTablesList.contains(tables.get(index).get_ID())){
                        freeTablesList.remove(tables.get(index).get_ID());
                        // Removal matches on name plus " , ". Two free tables with the same name
                        // would both lose that text, while only one ID leaves the list.
                        freeTables =freeTables.replace(
                                (tables.get(index).getTablename()+ " , "),"");

                    }
                }
            }
        }
        // The view is updated even for a null or empty list, so the cached names are pushed again
        // unchanged.
        updateView(freeTables);
    }

    private void updateView(String tableNameList){
        // Example: "A , B , " trims to "A , B ,", drops the last character to "A , B ", and the
        // final trim gives "A , B".
        if(tableNameList.endsWith(" , "))
        tableNameList = tableNameList.trim().substring(0,tableNameList.trim().length() - 1);
        updateFreeTables(tableNameList.trim(), mBlinking);
    }

    private void updateFreeTables(final String tableListString, final boolean isBlinking) {
        mPresenter.onFreeTableDataReceived(tableListString,isBlinking);
    }

    /**
     * The name string is always reset. An empty update goes to the view only when some IDs were
     * tracked, which avoids a redundant hide.
     */
    public void clearFreeTableList() {
        freeTables = "";
        if(freeTablesList != null && freeTablesList.size()>0){
            freeTablesList.clear();
            updateFreeTables("", false);
        }
    }

}
