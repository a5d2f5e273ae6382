/*
 * Holds one table's display and sync data (name, capacity, status, section, alert flag, POS id,
 * reservation time, expected-free value, source of occupancy and list position) and orders tables
 * by that position.
 */
package com.app.inreswait.admin.table.view;

public class Table implements Comparable<Table> {


	String _ID;
	
	int tablecapacity;
	String tablename;
	/**
	 * New tables start at status 1, which the expandable list shows with the table_unavailable
	 * string.
	 */
	int status = 1;
	String comment;
	private int isSynced;

	private String mSection;
	private int isAlert;
	private String mPosId;

	private int tableno;

	private String revTime;

	private long expfree;

	private int sourceOfOccupancy;

    /**
	 * Position of table in the list which is used while sorting.
	 */
	private int position;

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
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

	public void setSection(String floorName) {
		this.mSection = floorName;
	}

	public int getIsAlert() {
		return isAlert;
	}

	/**
	 * The same mPosId field backs both getPosTableID and getPosId.
	 */
	public void setPosTableId(String posTableId) {
		mPosId = posTableId;
	}

	public String getPosTableID() {
		return mPosId;
	}

    public String getPosId() {
        return mPosId;
    }

    public void setIsAlert(int isAlert) {
		this.isAlert = isAlert;
	}

	public String getRevTime() {
		return revTime;
	}

	public void setRevTime(String time) {
		revTime = time;
	}

	public int getTableno() {
		return tableno;
	}

	public void setTableno(int tableno) {
		this.tableno = tableno;
	}

	public long getExpfree() {
		return expfree;
	}

	public void setExpfree(long expfree) {
		this.expfree = expfree;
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
    public int compareTo(Table another) {
        // Sorts ascending by position: a table at 3 compared with one at 7 gives -4, so it comes
        // first. Equal positions compare as 0, whatever the other fields hold.
        return this.position-another.position;
    }
}
