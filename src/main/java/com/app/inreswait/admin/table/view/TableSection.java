package com.app.inreswait.admin.table.view;

/**
 * A section of the floor (or a service, in the spa app) that tables belong to. An empty id stands
 * for "no section" / "all sections" in the pickers.
 */
public class TableSection {

	private final String id;
	private final String name;

	public TableSection(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
