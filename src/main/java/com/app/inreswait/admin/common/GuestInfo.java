/*
 * Holds a start, an end, two increments, an id and a count. Start, end and both increments are
 * fixed by the constructor, while the id and the count can change afterwards.
 */
package com.app.inreswait.admin.common;

public class GuestInfo {
    /**
     * mCount is not set by the constructor, so getCount returns 0 until setGroupCount runs.
     */
    private int mStart, mEnd, mBasicInc, mInc,mId,mCount;
    public GuestInfo(int start, int end, int baseInc, int inc,int id) {
        this.mStart = start;
        this.mEnd = end;
        this.mBasicInc = baseInc;
        this.mInc = inc;
        this.mId=id;
    }

    public int getStart() {
        return this.mStart;
    }

    public int getEnd() {
        return this.mEnd;
    }

    public int getBasicInc() {
        return this.mBasicInc;
    }

    public int getInc() {
        return this.mInc;
    }
    public int getId() {
        return this.mId;
    }

    public void setId(int id) {
        this.mId= id;
    }
    /**
     * Writes mCount, which getCount reads back.
     */
    public void setGroupCount(int cnt) {
        this.mCount=cnt;
    }
    public int getCount() {
        return this.mCount;
    }
}
