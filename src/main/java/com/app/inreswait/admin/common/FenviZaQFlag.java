package com.app.inreswait.admin.common;

import com.app.inreswait.admin.FenviZaWaitApplication;

/**
 * Class is responsible for setting invisible flag options.
 */
public class FenviZaQFlag
{
    /**
     * These are plain mutable statics, not stored settings. Any code may change them at runtime,
     * and they reset to these values when the process restarts.
     */
    public static boolean mAllowOccupiedTable  = true;
    public static boolean isGuestCountCheck    = false;
    public static boolean isExpandableListEnabled = false;
    public static boolean mSendReservationReminder = false;

    /**
     * This method returns whether GUEST count check is enabled for table assigning
     * or not.
     *
     * @return Returns true if GUEST count check is enabled before assigning table
     * else returns false.
     */
    public static boolean getIsGuestCountCheckEnabled()
    {
        return isGuestCountCheck;
    }

    public static boolean getIsAllowOccupiedTable()
    {
        return mAllowOccupiedTable;
    }

    /**
     * Unlike the flags above, this asks the application instance on every call.
     */
    public static boolean getIsExotleCallAvailable()
    {
        return FenviZaWaitApplication.getInstance().getExotelPreferenceValue();
    }
}
