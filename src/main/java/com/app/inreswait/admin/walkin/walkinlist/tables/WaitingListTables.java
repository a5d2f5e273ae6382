/*
 * Holds one table's data for the two table adapters as plain fields with getters and setters, and
 * orders tables by their position value.
 */
package com.app.inreswait.admin.walkin.walkinlist.tables;

public class WaitingListTables implements Comparable<WaitingListTables> {

    /**
     * Identity key for both adapters' selection lists, matched with String equality.
     */
    String _ID;
    String tablename;
    int tableno;
    int tablecapacity;
    String comment;
    /**
     * WLTablesViewAdapter also gives a status of 5 its own color.
     */
    int status = 1;//1 - unavailable 2 - free 3 - occupied 4 - billing
    private int isSynced;
    private String mSection;
    /**
     * A value of 1 makes WLTablesViewAdapter show the reserved time and recolor a free table.
     */
    private int isAlert;
    /**
     * Timestamp text that WLTablesViewAdapter parses with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     * in GMT.
     */
    private String revTime;
    /**
     * Written through setPosTableId and read through getPosId.
     */
    private String mPosId;
    private int sourceOfOccupancy;
    /**
     * Sort key used by compareTo.
     */
    private int position;

    public String get_ID() {
        return _ID;
    }
    public void set_ID(String _id) {
        this._ID = _id;
    }

    public String getTablename() {
        return tablename;
    }

    public String getPosId() {
        return mPosId;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public int getTableno() {
        return tableno;
    }

    public void setTableno(int tableno) {
        this.tableno = tableno;
    }

    public int getTablecapacity() {
        return tablecapacity;
    }

    public void setTablecapacity(int tablecapacity) {
        this.tablecapacity = tablecapacity;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String floor) {
        mSection = floor;
    }

    public int getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(int alert) {
        this.isAlert = alert;
    }

    public String getRevTime() {
        return revTime;
    }

    public void setRevTime(String resTime) {
        this.revTime = resTime;
    }

    public void setPosTableId(String posTableId) {
        mPosId = posTableId;
    }


    public void setSourceOfOccupancy(int sourceOfOccupancy) {
        this.sourceOfOccupancy = sourceOfOccupancy;
    }

    public int getSourceOfOccupancy() {
        return sourceOfOccupancy;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int compareTo(WaitingListTables another) {

        // Sorts ascending by position: 3 against 7 gives -4, so position 3 comes first, and equal
        // positions give 0.
        return this.position - another.position;
    }
}
