/*
 * Empty subclass that takes all of its behavior from TakeAwayBaseUI.
 */
package com.app.inreswait.admin.takeaway.view;

public class TakeAwayPhoneUI extends TakeAwayBaseUI {

}
