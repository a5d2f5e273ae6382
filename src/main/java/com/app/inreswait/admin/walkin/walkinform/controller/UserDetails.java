/*
 * Serializable value object for one customer on the walk-in form, holding contact data, visit
 * counts, loyalty, points, addresses, tags and date fields. Most members are plain accessors. The
 * constructor, setName, setBdayInfo and setAnnivInfo transform their input: GMT server timestamps
 * are parsed with one pattern and turned into display strings in the device's zone, and names are
 * shortened by trimName. Fields such as companyName, nationality, custTags and customerIdentity
 * are public and have no accessors, so callers read and write them directly.
 */
package com.app.inreswait.admin.walkin.walkinform.controller;

import android.util.Log;

import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.roomdatabase.entity.CustomerIdentity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UserDetails implements Serializable {
	String email;
	String lastVisit;
	String name;
	int visits;
	int type;
	String phno;
	long id;	int wlCount=0;
	int rlCount = 0;
	String wllastVisit,rllastvisit;
	private int iRead = 0;
	private String mLine;
	private int mLoyalty;

	/**
	 * Stays -1 until setGender is called.
	 */
	private int gender = -1;


	/**
	 * Set by setTime and returned, boxed to Long, by getmArrivalTime.
	 */
	private long mRecieved;
    private ArrayList<Address>addressList;
    String address;
    public String companyName;
	private String mBday;
	private String mAnniv;
	private Date mBirthdayValue;
	private Date mAnnivValue;
	private String agegrp;
	public String nationality;
	private int points;
	public int countryCode;
	public ArrayList<String> custTags;
	public CustomerIdentity customerIdentity;

	public UserDetails() {
	}

	/**
	 * Copies the arguments, rewrites lastvisit into display form when it is non-empty, and finally
	 * runs trimName, so a long name is already shortened when the object is returned.
	 */
	public UserDetails(String name,String email, String lastvisit,int visit,int type, String phno) {
		this.name=name;
		this.email=email;
	    lastVisit=lastvisit;
		// Reformat the GMT timestamp for display
		if(lastvisit!=null && !lastvisit.isEmpty()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date resultdate = null;
			try {
				// On a ParseException the catch block leaves lastVisit holding the raw input, so
				// getLastVisit can return either format.
				resultdate = sdf.parse(lastVisit);
				// This second formatter has no time zone set, so the GMT instant is shown in the
				// device's default zone with a 12-hour clock and an AM/PM marker.
				sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm aa");
				lastVisit=sdf.format(new Date(resultdate.getTime()));
				Log.i("", "sdf.format(resultdate) : " +lastVisit);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		visits=visit;
		this.type=type;
		this.phno=phno;

		trimName();



	}
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(String lastVisit) {
		this.lastVisit = lastVisit;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Trimming runs on every name change, with the same cut as the constructor.
		trimName();
	}







	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}



	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public String getPhno() {
		return phno;
	}

	public void setPhno(String phno) {
		this.phno = phno;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getWlCount() {
		return wlCount;
	}

	public void setWlCount(int wlCount) {
		this.wlCount = wlCount;
	}

	public int getRlCount() {
		return rlCount;
	}

	public void setRlCount(int rlCount) {
		this.rlCount = rlCount;
	}

	public String getWllastVisit() {
		return wllastVisit;
	}

	public void setWllastVisit(String wllastVisit) {
		this.wllastVisit = wllastVisit;
	}

	public String getRllastvisit() {
		return rllastvisit;
	}

	public void setRllastvisit(String rllastvisit) {
		this.rllastvisit = rllastvisit;
	}
	public int getIsRead() {
		return this.iRead;
	}

	public void setIsRead(int isRead) {
		this.iRead = isRead;
	}
    public String getAddress()
    {
    	return this.address;
    }
    public void setAddress(String address)
    {
    	this.address=address;
    }

	public int getLoyalty() {
		return mLoyalty;
	}
	public void setLoyalty(int loyalty){
		mLoyalty = loyalty;
	}

	public String getLine() {
		return mLine;
	}

	public void setLine(String mLine) {
		this.mLine = mLine;
	}

	public void setTime(long time) {
		this.mRecieved = time;
	}
	public Long getmArrivalTime() {
		return mRecieved;
	}


	public ArrayList<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(ArrayList<Address> addressList) {
		this.addressList = addressList;
	}

	public void setBdayInfo(String strBirthday) {
		// The literal text null, in any letter case, counts as missing and sets mBday to an empty
		// string, while mBirthdayValue keeps its old value.
		if(strBirthday!=null && !strBirthday.isEmpty() && !strBirthday.equalsIgnoreCase("null")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date resultdate = null;
			try {
				resultdate = sdf.parse(strBirthday);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(resultdate);
				// Builds day-month-year with a 1-based month and no zero padding. The Calendar
				// uses the device's default zone, so a timestamp near midnight GMT can fall on a
				// neighbouring day.
				mBday =calendar.get(Calendar.DAY_OF_MONTH)+"-"+(calendar.getTime().getMonth()+1)+"-"+calendar.get(Calendar.YEAR);
				mBirthdayValue = calendar.getTime();
				Log.i("", "sdf.format(resultdate) : " +lastVisit);
			} catch (ParseException e) {
				// If parsing fails, mBday and mBirthdayValue keep their previous values.
				e.printStackTrace();
			}
		}else{
			mBday="";
		}
	}

	public String getBday(){
		return mBday;
	}
	public Date getBdate(){
		return mBirthdayValue;
	}
	public void setAnnivInfo(String strAnniv) {
		// Parses and formats like setBdayInfo but has no else branch: null, empty or "null" input
		// leaves mAnniv and mAnnivValue unchanged, and both are null on a new object.
		if (strAnniv != null && !strAnniv.isEmpty() && !strAnniv.equalsIgnoreCase("null")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date resultdate = null;
			try {
				resultdate = sdf.parse(strAnniv);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(resultdate);
				mAnniv = calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.getTime().getMonth() + 1) + "-" + calendar.get
						(Calendar.YEAR);
				mAnnivValue = calendar.getTime();
				Log.i("", "sdf.format(resultdate) : " + mAnnivValue);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	public String getAnniv(){
		return mAnniv;
	}
	public Date getAnnivDate(){
		return mAnnivValue;
	}
	public void setGender(int gender){
		this.gender = gender;
	}
	public int getGender(){
		return gender;
	}
	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setAgegrp(String agegrp) {
		this.agegrp = agegrp;
	}
	public String getAgegrp() {
		return agegrp;
	}

	private void trimName(){
		// Names longer than 30 characters keep only their first 29. A 31-character name becomes 29
		// characters, a name of exactly 30 is kept whole, and a null name is left alone.
		if(name!=null && name.length()>30) {
			name = name.substring(0, 29);
		}
	}
	public void setCountryCode(int countryCode) {
		this.countryCode = countryCode;
	}

	public int getCountryCode() {
		return countryCode;
	}
}
