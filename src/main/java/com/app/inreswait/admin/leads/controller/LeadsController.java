/*
 * Declares an empty leads controller class with no fields or methods.
 */
package com.app.inreswait.admin.leads.controller;

public class LeadsController {
}
