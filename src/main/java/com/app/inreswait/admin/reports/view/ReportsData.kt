/*
 * Immutable pair of a category label and its count, collected in Reports.reportsData.
 */
package com.app.inreswait.admin.reports.view

class ReportsData constructor(val value: String, val count: Int)
