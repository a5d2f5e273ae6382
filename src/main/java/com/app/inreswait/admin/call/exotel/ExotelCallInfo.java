package com.app.inreswait.admin.call.exotel;

/**
 * The fixed Exotel account that initialWaitCall dials through. No account is configured in this
 * build, so the values are null and initialWaitCall reports that the credentials are not set.
 */
public final class ExotelCallInfo {
    public static final String EXOTEL_NUMBER_SID = null;
    public static final String EXOTEL_NUMBER_TOKEN = null;
    public static final String EXOTEL_CALL_NUMBER = null;

    private ExotelCallInfo() {
    }
}
