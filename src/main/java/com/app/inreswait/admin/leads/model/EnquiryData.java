package com.app.inreswait.admin.leads.model;

import java.util.Date;
import java.util.UUID;

/**
 * One lead (enquiry). localId is the key of the local enquiry table and is sent as clientLocalId;
 * id is the server's _id and stays null or empty until the server has accepted the lead. status is
 * the leadStatus: 1 for a live lead, 2 once it is moved to history.
 */
public class EnquiryData {

	private String id;
	private final String localId;
	private String name;
	private String phone;
	private String countryCode;
	private String email;
	private String address;
	private String comment;
	private int pax;
	private Date date;
	private int status = 1;

	/**
	 * A new lead: a fresh local id and the current time as its date.
	 */
	public EnquiryData() {
		this(UUID.randomUUID().toString());
		this.date = new Date();
	}

	/**
	 * A lead already stored under this local id.
	 */
	public EnquiryData(String localId) {
		this.localId = localId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocalId() {
		return localId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getPax() {
		return pax;
	}

	public void setPax(int pax) {
		this.pax = pax;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
