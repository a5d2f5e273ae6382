/*
 * Converts between reservation rows in the database and ReservationList objects.
 * getLiveReservationData queries the table named by ReservationEntry.TABLE_NAME through
 * DatabaseWrapper and builds one ReservationList for each cursor row by copying each column into a
 * setter. storeLiveReservationData goes the other way: it flattens one ReservationList into
 * ContentValues, forcing the sync, status, notification and call columns to fixed values, and
 * passes them to insertorreplace on ReservationHistoryEntry.TABLE_NAME. The two methods therefore
 * read and write different tables. Column names come from ListBaseContract and
 * ReservationContract, and the methods share no state and need no call order.
 */
package com.app.inreswait.admin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Has no fields and only static methods; each method reaches the database through the Context it
 * is given.
 */
public class FenviZaDatabaseUtils {

    /**
     * Returns a new list with one entry per cursor row, in cursor order. If the cursor is null or
     * empty, the list is empty but never null. If a SQLException is thrown partway through, the
     * rows built before it are still returned.
     */
    public static ArrayList<ReservationList> getLiveReservationData(Context mcontext) {
        ArrayList<ReservationList> reservationListData = new ArrayList<>();
        // Declared outside the try so the finally block can close it; it stays null if the query
        // itself throws.
        Cursor cursor = null;
        try {

            // Reads the live reservationlist table, not the history table that
            // storeLiveReservationData writes to.
            cursor = DatabaseWrapper.Companion.getInstance(mcontext).query(ReservationContract.ReservationEntry.TABLE_NAME,
                    null, null, null, null);

            // A null or empty cursor skips the loop entirely, so the method returns the empty list
            // created above.
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor starts before the first row, so the first moveToNext lands on row 0
                // and the call returns false after the last row.
                while (cursor.moveToNext()) {
                    // A fresh object for each row, so no values carry over from the previous row.
                    ReservationList reservation = new ReservationList();
                    // Every name looked up below must be a column of the query result, because
                    // getColumnIndex gives -1 for an unknown name and the read then fails instead
                    // of yielding a default.
                    reservation.setM_ID(cursor.getString(cursor.getColumnIndex(ListBaseContract.GUEST_ID)));
                    reservation.setmCustomerName(cursor.getString(cursor.getColumnIndex(ListBaseContract.GUEST_NAME)));
                    // String.valueOf turns a NULL comment into the four-character text "null"
                    // rather than a null reference.
                    reservation.setmComment(String.valueOf(cursor.getString(cursor.getColumnIndex(ListBaseContract.COMMENTS))));
                    reservation.setmPhonenumber(cursor.getString(cursor.getColumnIndex(ListBaseContract.GUEST_PHONE)));
                    reservation.setmGroupCount(cursor.getInt(cursor.getColumnIndex(ListBaseContract.GUEST_COUNT)));
                    // Estimated stay is kept as separate hour and minute integers;
                    // storeLiveReservationData writes these back as their decimal text.
                    reservation.setmEsthrs(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.APPROX_HOURS)));
                    reservation.setmEstMin(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.APPROX_MINS)));
                    reservation.setmSmokeValue(cursor.getInt(cursor.getColumnIndex(ListBaseContract.SMOKING)));

                    reservation.setmCustomerMail(cursor.getString(cursor.getColumnIndex(ListBaseContract.GUEST_EMAIL)));
                    reservation.setmMonth(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.RESERVED_MONTH)));
                    reservation.setmDate(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.RESERVED_DATE)));
                    reservation.setmReservedTime(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.RESERVED_TIME)));
                    // ReservationEntry.REG_TIME is the entry's own "vRegisterTime", which hides
                    // the ListBaseContract constant "iRegisterTime" of the same name.
                    reservation.setmRegisteredTime(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.REG_TIME)));
                    reservation.setmchEsthrs(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.CH_APPROX_HOURS)));
                    reservation.setmchEstMin(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.CH_APPROX_MINS)));
                    reservation.setmchMonth(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.CHECKOUT_MONTH)));
                    reservation.setmchDate(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.CHECKOUT_DATE)));
                    // Read through ListBaseContract, while storeLiveReservationData writes through
                    // ReservationEntry.CHECKOUT_TIME; the entry inherits this constant, so both
                    // name the same column.
                    reservation.setmCheckoutTime(cursor.getString(cursor.getColumnIndex(ListBaseContract.CHECKOUT_TIME)));

                    // setting extra flags

                    reservation.setiVip(cursor.getInt(cursor.getColumnIndex(ListBaseContract.VIP)));
                    reservation.setiGender(cursor.getInt(cursor.getColumnIndex(ListBaseContract.GENDER)));

                    // The column holds epoch milliseconds; for example, a stored 0 becomes the
                    // instant 1970-01-01T00:00Z in the local calendar.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(ListBaseContract.BIRTH_DAY)));
                    reservation.setmBirthday(calendar.getTime());

                    // Reusing the calendar is harmless: Calendar.getTime returns a new Date, so
                    // the birthday set above keeps its value.
                    calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(ListBaseContract.ANNIVERSARY)));
                    reservation.setmAnnivDay(calendar.getTime());

                    reservation.setDiscountAmt(cursor.getInt(cursor.getColumnIndex(ListBaseContract.DISC_VALUE)));
                    reservation.setDiscountDisc(cursor.getString(cursor.getColumnIndex(ListBaseContract.DISC_DESC)));
                    reservation.setAltDisc(cursor.getString(cursor.getColumnIndex(ListBaseContract.ALT_DISCOUNT)));

                    reservation.setmSeatedTime(cursor.getString(cursor.getColumnIndex(ListBaseContract.SEATED_TIME)));
                    reservation.setNotificationStatus(cursor.getInt(cursor.getColumnIndex(ListBaseContract.NOTIFIED)));
                    reservation.setNotificationStatusTime(cursor.getString(cursor.getColumnIndex(ListBaseContract.NOTIFIED_TIME)));
                    reservation.setCallStatus(cursor.getInt(cursor.getColumnIndex(ListBaseContract.CALL_STATUS)));
                    reservation.setCallTime(cursor.getString(cursor.getColumnIndex(ListBaseContract.CALL_TIME)));
                    reservation.setIsContactable(cursor.getInt(cursor.getColumnIndex(ListBaseContract.IS_CONTACTABLE)));
                    reservation.setLowMusicPref(cursor.getInt(cursor.getColumnIndex(ListBaseContract.LOW_MUSIC)));
                    reservation.setFamilyPref(cursor.getInt(cursor.getColumnIndex(ListBaseContract.FAMILY)));

                    // Stored under RSRV_STATUS, which storeLiveReservationData fills from
                    // getReservationStatus.
                    reservation.setResvStatus(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.RSRV_STATUS)));
                    reservation.setStatus(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.STATUS)));
                    reservation.setTableSection(cursor.getString(cursor.getColumnIndex(ListBaseContract.TABLE_SECTION)));
                    reservation.setNumVisit(cursor.getInt(cursor.getColumnIndex(ListBaseContract.VISIT)));
                    reservation.setLoyalty(cursor.getInt(cursor.getColumnIndex(ListBaseContract.LOYAL)));
                    reservation.setEasySearch(cursor.getInt(cursor.getColumnIndex(ListBaseContract.EASYSEARCH)));
                    reservation.setEasyMember(cursor.getInt(cursor.getColumnIndex(ListBaseContract.EASYMEMBER)));
                    reservation.setmPoints(cursor.getInt(cursor.getColumnIndex(ListBaseContract.POINTS)));
                    // ReservationEntry declares no RES_TABLE_NAME of its own, so this resolves
                    // through inheritance to ListBaseContract's "vRegisterTableName".
                    reservation.setTableName(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.RES_TABLE_NAME)));
                    reservation.setTableId(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.REG_TABLE_ID)));
                    reservation.setValetIds(cursor.getString(cursor.getColumnIndex(ListBaseContract.VALET_ID)));
                    reservation.setmCustomerTags(cursor.getString(cursor.getColumnIndex(ListBaseContract.CUSTOMER_TAGS)));
                    reservation.setmTags(cursor.getString(cursor.getColumnIndex(ListBaseContract.TAGS)));
                    reservation.setRestored(cursor.getInt(cursor.getColumnIndex(ListBaseContract.RESTORED)));
                    reservation.setSource(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.SOURCE)));
                    reservation.setMedium(cursor.getString(cursor.getColumnIndex(ListBaseContract.MEDIUM)));
                    reservation.setLocalId(cursor.getString(cursor.getColumnIndex(ListBaseContract.LOCAL_ID)));
                    reservation.setReservationAddedBy(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.ADDED_BY)));
                    reservation.setBookingSource(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.BOOKING_SOURCE)));
                    reservation.setmArrivalTime(cursor.getLong(cursor.getColumnIndex(ReservationContract.ReservationEntry.ARRIVAL_TIME)));
                    reservation.setLiveId(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.LIVE_ID)));
                    reservation.setmAutoConfirmed(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.AUTO_CONFIRMED)));
                    reservation.setType(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.TYPE)));
                    // Only the value 1 counts as synced; 0, 2 or any other number gives false.
                    if (cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.SYNCED)) == 1)
                        reservation.setSynced(true);
                    else
                        reservation.setSynced(false);
                    reservation.setDnc(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.DNC)));
                    // Both calls come after every notification and call status and time setter for
                    // this row has run.
                    reservation.calculateNotifiedTime();
                    reservation.calculateCallTime();
                    // A NULL modified time is skipped, so the object keeps whatever value it had
                    // from construction.
                    if (!cursor.isNull(cursor.getColumnIndex(ListBaseContract.MODIFIED_TIME)))
                        reservation.setmModifiedTime(cursor.getLong(cursor.getColumnIndex(ListBaseContract.MODIFIED_TIME)));

                    reservation.setmKidsCount(cursor.getInt(cursor.getColumnIndex(ListBaseContract.KIDS_COUNT)));
                    reservation.setmAdultsCount(cursor.getInt(cursor.getColumnIndex(ListBaseContract.ADULTS_COUNT)));
                    reservation.setmVegCount(cursor.getInt(cursor.getColumnIndex(ListBaseContract.VEG_COUNT)));

                    reservation.setDoBookId(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_BOOK_ID)));
                    reservation.setDoOfferDescp(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_OFFER_DESC)));
                    reservation.setDoOfferId(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_OFFER_ID)));
                    reservation.setDoOfferName(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_OFFER_NAME)));
                    reservation.setDoIsPrebooked(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_IS_PREBOOK)));
                    reservation.setDOPrepaidAmount(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_PREPAID)));
                    reservation.setDoAdjAmnt(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_AMNT_ADJ)));
                    reservation.setDoOffer(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_OFFER)));
                    reservation.setDoBonusOffer(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_BONUS_OFFER)));
                    reservation.setDoType(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.DO_TYPE)));

                    reservation.setNationality(cursor.getString(cursor.getColumnIndex(ListBaseContract.NATIONALITY)));
                    reservation.setHni(cursor.getInt(cursor.getColumnIndex(ListBaseContract.HNI)));

                    reservation.setDiscountAmt(cursor.getInt(cursor.getColumnIndex(ListBaseContract.DISC_VALUE)));
                    reservation.setPreOrderedItems(cursor.getString(cursor.getColumnIndex(ReservationContract.ReservationEntry.PRE_ORDERED_DETAILS)));
                    reservation.setDiscountDisc(cursor.getString(cursor.getColumnIndex(ListBaseContract.DISC_DESC)));
                    reservation.setAltDisc(cursor.getString(cursor.getColumnIndex(ListBaseContract.ALT_DISCOUNT)));
                    reservation.setMemshipNo(cursor.getString(cursor.getColumnIndex(ListBaseContract.MEMSHIP_NO)));
                    reservation.setAgeGroup(cursor.getString(cursor.getColumnIndex(ListBaseContract.AGE_GROUP)));
                    reservation.setMaleCount(cursor.getInt(cursor.getColumnIndex(ListBaseContract.MALE_COUNT)));
                    reservation.setFemaleCount(cursor.getInt(cursor.getColumnIndex(ListBaseContract.FEMALE_COUNT)));
                    // Read as a double, unlike the integer discount and prepaid fields above.
                    reservation.setAmountPaid(cursor.getDouble(cursor.getColumnIndex(ListBaseContract.RESERVATION_PREPAID_AMOUNT)));
                    reservation.setPaidRsrv(cursor.getInt(cursor.getColumnIndex(ReservationContract.ReservationEntry.PAID_RSRV)));

                    // Rows are appended in the order the cursor returns them; no sorting or
                    // deduplication happens here.
                    reservationListData.add(reservation);
                }
            }
        } catch (SQLException e) {
            // Only android.database.SQLException is caught; any other exception propagates, after
            // the finally block has closed the cursor.
            e.printStackTrace();
        } finally {
            // Runs on every exit path, so the cursor is closed whether the loop finishes, a
            // SQLException is caught or another exception escapes.
            if (cursor != null) {
                cursor.close();
            }
        }
        return reservationListData;
    }

    /**
     * Returns nothing: it builds one set of column values from the reservation and hands it to
     * insertorreplace on the history table. The guestId argument is written to "vRemovedGuestId"
     * and also serves as the LIVE_ID fallback; the GUEST_ID column itself is not put.
     */
    public static void storeLiveReservationData(Context context, ReservationList reservation, String guestId) {
        // The four duration ints are converted to text before being put, for example 1 hour 30
        // minutes becomes "1" and "30".
        String estHrs = String.valueOf(reservation.getmEsthrs());
        String estMin = String.valueOf(reservation.getmEstMin());
        String checkHrs = String.valueOf(reservation.getmchEsthrs());
        String checkMin = String.valueOf(reservation.getmchEstMin());
        // A later put with the same key overwrites an earlier one, so only the last value for each
        // column reaches the insert.
        ContentValues contentValues = new ContentValues();

        // A literal key with no constant in the contracts; it carries the caller's guestId
        // unchanged.
        contentValues.put("vRemovedGuestId", guestId);
        contentValues.put(ListBaseContract.LOCAL_ID, reservation.getLocalId());
        contentValues.put(ListBaseContract.GUEST_PHONE, reservation.getmPhonenumber());
        contentValues.put(ListBaseContract.GUEST_NAME, reservation.getmCustomerName());
        contentValues.put(ListBaseContract.COMMENTS, reservation.getmComment());
        contentValues.put(ListBaseContract.GUEST_COUNT, reservation.getmGroupCount());
        contentValues.put(ReservationContract.ReservationEntry.APPROX_HOURS, estHrs);
        contentValues.put(ReservationContract.ReservationEntry.APPROX_MINS, estMin);
        contentValues.put(ReservationContract.ReservationEntry.RESERVED_MONTH, reservation.getmMonth());
        contentValues.put(ReservationContract.ReservationEntry.RESERVED_DATE, reservation.getmDate());
        contentValues.put(ListBaseContract.SMOKING, reservation.getmSmokeValue());
        contentValues.put(ListBaseContract.LOW_MUSIC, reservation.getLowMusicPref());
        contentValues.put(ListBaseContract.FAMILY, reservation.getFamilyPref());
        contentValues.put(ListBaseContract.GUEST_EMAIL, reservation.getmCustomerMail());
        contentValues.put(ListBaseContract.IS_CONTACTABLE, reservation.getIsContactable());
        // Written as fixed values whatever the reservation holds: SYNCED is always 0 and STATUS is
        // always 2.
        contentValues.put(ReservationContract.ReservationEntry.SYNCED, 0);
        contentValues.put(ReservationContract.ReservationEntry.STATUS, 2);
        // Filled from getReservationStatus; the reader loads this column with setResvStatus.
        contentValues.put(ReservationContract.ReservationEntry.RSRV_STATUS, reservation.getReservationStatus());
        contentValues.put(ReservationContract.ReservationEntry.CHECKOUT_TIME, reservation.getmCheckoutTime());
        contentValues.put(ReservationContract.ReservationEntry.CHECKOUT_MONTH, reservation.getmchMonth());
        contentValues.put(ReservationContract.ReservationEntry.CHECKOUT_DATE, reservation.getmchDate());
        contentValues.put(ReservationContract.ReservationEntry.CH_APPROX_HOURS, checkHrs);
        contentValues.put(ReservationContract.ReservationEntry.CH_APPROX_MINS, checkMin);
        // The notification and call columns are reset to 0 and empty text, not copied from the
        // reservation.
        contentValues.put(ListBaseContract.NOTIFIED, 0);
        contentValues.put(ListBaseContract.NOTIFIED_TIME, "");
        contentValues.put(ListBaseContract.CALL_STATUS, 0);
        contentValues.put(ListBaseContract.CALL_TIME, "");
        contentValues.put(ReservationContract.ReservationEntry.REG_TABLE_ID, reservation.getTableId());
        contentValues.put(ReservationContract.ReservationEntry.RES_TABLE_NAME, reservation.getTableName());
        contentValues.put(ListBaseContract.VALET_ID, reservation.getValetIds());
        contentValues.put(ListBaseContract.CUSTOMER_TAGS, reservation.getmCustomerTags());
        contentValues.put(ListBaseContract.TAGS, reservation.getmTags());
        contentValues.put(ReservationContract.ReservationEntry.RESERVED_TIME, reservation.getmReservedTime());
        contentValues.put(ListBaseContract.SEATED_TIME, reservation.getmSeatedTime());
        contentValues.put(ListBaseContract.VIP, reservation.getiVip());
        contentValues.put(ListBaseContract.GENDER, reservation.getiGender());
        // A null birthday or anniversary leaves its key out of the values entirely instead of
        // putting a null; otherwise the Date is stored as epoch milliseconds, matching how the
        // reader rebuilds it.
        if (reservation.getmBirthday() != null)
            contentValues.put(ListBaseContract.BIRTH_DAY, reservation.getmBirthday().getTime());
        if (reservation.getmAnnivDay() != null)
            contentValues.put(ListBaseContract.ANNIVERSARY, reservation.getmAnnivDay().getTime());

        contentValues.put(ListBaseContract.VISIT, reservation.getmVisit());
        contentValues.put(ReservationContract.ReservationEntry.SOURCE, reservation.getmSource());
        contentValues.put(ListBaseContract.MEDIUM, reservation.getMedium());
        contentValues.put(ListBaseContract.LOYAL, reservation.getmLoyalty());
        contentValues.put(ListBaseContract.EASYSEARCH, reservation.getEasySearch());
        contentValues.put(ListBaseContract.EASYMEMBER, reservation.getEasyMember());
        contentValues.put(ListBaseContract.POINTS, reservation.getmPoints());
        // Uses ReservationEntry.REG_TIME ("vRegisterTime"), the same column the reader loads, not
        // ListBaseContract.REG_TIME.
        contentValues.put(ReservationContract.ReservationEntry.REG_TIME, reservation.getmRegisteredTime());
        contentValues.put(ReservationContract.ReservationEntry.ADDED_BY, reservation.getReservationAddedBy());
        // Always put, whereas the reader only loads this column when it is not NULL.
        contentValues.put(ListBaseContract.MODIFIED_TIME, reservation.getmModifiedTime());
        contentValues.put(ListBaseContract.DISC_VALUE, reservation.getDiscountAmt());
        contentValues.put(ListBaseContract.DISC_DESC, reservation.getDiscountDisc());
        contentValues.put(ListBaseContract.ALT_DISCOUNT, reservation.getAltDisc());
        contentValues.put(ReservationContract.ReservationEntry.AUTO_CONFIRMED, reservation.getmAutoConfirmed());
        contentValues.put(ReservationContract.ReservationEntry.TYPE, reservation.getType());
        // A live id that is null or only whitespace is replaced by guestId; for example, "  "
        // gives guestId, while "abc" is kept as it is.
        if (reservation.getLiveId() == null || reservation.getLiveId().trim().length() == 0)
            contentValues.put(ReservationContract.ReservationEntry.LIVE_ID, guestId);
        else
            contentValues.put(ReservationContract.ReservationEntry.LIVE_ID, reservation.getLiveId());
        contentValues.put(ListBaseContract.KIDS_COUNT, reservation.getmKidsCount());
        contentValues.put(ListBaseContract.ADULTS_COUNT, reservation.getmAdultsCount());
        contentValues.put(ListBaseContract.VEG_COUNT, reservation.getmVegCount());
        contentValues.put(ReservationContract.ReservationEntry.BOOKING_SOURCE, reservation.getBookingSource());

        contentValues.put(ReservationContract.ReservationEntry.DO_BOOK_ID, reservation.getDoBookId());
        contentValues.put(ReservationContract.ReservationEntry.DO_OFFER_DESC, reservation.getDoOfferDescp());
        contentValues.put(ReservationContract.ReservationEntry.DO_OFFER_ID, reservation.getDoOfferId());
        contentValues.put(ReservationContract.ReservationEntry.DO_OFFER_NAME, reservation.getDoOfferName());
        contentValues.put(ReservationContract.ReservationEntry.DO_PREPAID, reservation.getDoPrepaidAmount());
        contentValues.put(ReservationContract.ReservationEntry.DO_IS_PREBOOK, reservation.getIsPrebooked());
        contentValues.put(ReservationContract.ReservationEntry.DO_AMNT_ADJ, reservation.getDoAdjAmnt());
        contentValues.put(ReservationContract.ReservationEntry.DO_OFFER, reservation.getDoOffer());
        contentValues.put(ReservationContract.ReservationEntry.DO_BONUS_OFFER, reservation.getDoBonusOffer());
        contentValues.put(ReservationContract.ReservationEntry.DO_TYPE, reservation.getDoType());

        contentValues.put(ListBaseContract.NATIONALITY, reservation.getNationality());
        contentValues.put(ListBaseContract.HNI, reservation.getHNI());
        contentValues.put(ListBaseContract.DISC_VALUE, reservation.getDiscountAmt());
        contentValues.put(ReservationContract.ReservationEntry.PRE_ORDERED_DETAILS, reservation.getPreOrderedItems());
        contentValues.put(ListBaseContract.DISC_DESC, reservation.getDiscountDisc());
        contentValues.put(ListBaseContract.ALT_DISCOUNT, reservation.getAltDisc());
        contentValues.put(ListBaseContract.MEMSHIP_NO, reservation.getMemshipNo());
        contentValues.put(ListBaseContract.AGE_GROUP, reservation.getAgeGroup());
        contentValues.put(ListBaseContract.MALE_COUNT, reservation.getMaleCount());
        contentValues.put(ListBaseContract.FEMALE_COUNT, reservation.getFemaleCount());
        contentValues.put(ListBaseContract.RESERVATION_PREPAID_AMOUNT, reservation.getAmountPaid());
        contentValues.put(ReservationContract.ReservationEntry.PAID_RSRV, reservation.getPaidRsrv());

        // Goes to the history table under the reservation's local id; getLiveReservationData reads
        // reservationlist and will not see this row.
        DatabaseWrapper.Companion.getInstance(context).insertorreplace(ReservationContract.ReservationHistoryEntry.TABLE_NAME, reservation.getLocalId(), contentValues);

    }


}
