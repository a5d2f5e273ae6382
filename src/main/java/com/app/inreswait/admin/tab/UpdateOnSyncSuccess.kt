/*
 * Applies the local database change that follows a successful server sync, choosing the table and
 * columns from objType, inside InResturantUtility.asyncTask. The shape of obj depends on the
 * branch: a list of local id then server guest id, a single local id or table/section string, an
 * Int naming the failed sync kind, or a restore id handed on to the activity. Each branch logs the
 * count that update or delete returned, and the activity's checkIsSyncCompleted is called last
 * with the same objType and obj.
 */
package com.app.inreswait.admin.tab

import android.content.ContentValues
import android.util.Log
import com.app.inreswait.admin.common.FenviZaWaitConstants
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.database.DatabaseWrapper

/**
 * Updates the local database after a sync response from the server.
 *
 */
suspend fun updateOnSyncSuccess(objType: Int, obj: Any?, activity: FenviZaWaitTabActivity) {
    InResturantUtility.asyncTask {
        when (objType) {
            FenviZaWaitConstants.SYNC_WAITING_LIST // UPDATE THE WAITING LIST TABLE FOR ISYNC =1 WITH GUEST ID
            -> {
                // obj is read as [localId, guestId]: index 0 selects the row by vLocalId and index
                // 1 becomes its vGuestId, e.g. ["L7", "G42"] sets vGuestId G42 and iSynced 1 on
                // the waitingList row with vLocalId L7.
                val tempWL = obj as ArrayList<String>
                val updatedWL = ContentValues()
                updatedWL.put("vGuestId", tempWL[1])
                updatedWL.put("iSynced", 1)
                // update returns the number of rows changed; 0 means no waitingList row had that
                // local id, which skips the history step below.
                val updateWL = DatabaseWrapper.getInstance(activity).update("waitingList", updatedWL,
                        "vLocalId = ?", arrayOf(tempWL[0]))
                Log.v("456", "SYNC_WAITING_LIST :::::::::: update $updateWL")
                // The history copy receives only the guest id, and only when the live row was
                // actually updated; its iSynced value is left as it was.
                if (updateWL > 0) {
                    val updatedWLHistory = ContentValues()
                    updatedWLHistory.put("vGuestId", tempWL[1])
                    val updateWLHistory = DatabaseWrapper.getInstance(activity).update("waitingListHistory", updatedWLHistory,
                            "vLocalId = ?", arrayOf(tempWL[0]))
                    Log.v("456", "SYNC_WAITING_LIST Historyy:::::::::: update $updateWLHistory")
                }
            }
            FenviZaWaitConstants.SYNC_RESERVATION_LIST // UPDATE THE RESERVATION LIST TABLE FOR ISYNC=1 WITH GUEST ID
            -> {
                // Same [localId, guestId] layout as the waiting-list branch, applied to the
                // reservationlist table.
                val tempRL = obj as ArrayList<String>
                val updatedRL = ContentValues()
                updatedRL.put("vGuestId", tempRL[1])
                updatedRL.put("iSynced", 1)
                val updateRL = DatabaseWrapper.getInstance(activity).update("reservationlist", updatedRL,
                        "vLocalId = ?", arrayOf(tempRL[0]))
                Log.v("456", "SYNC_RESERVATION_LIST :::::::::: update $updateRL")
                // As with waiting entries, the reservation history row gets only the new guest id
                // and only after the live row changed.
                if (updateRL > 0) {
                    val updatedRLHistory = ContentValues()
                    updatedRLHistory.put("vGuestId", tempRL[1])
                    val updateRLHistory = DatabaseWrapper.getInstance(activity).update("reservationListHistory", updatedRLHistory,
                            "vLocalId = ?", arrayOf(tempRL[0]))
                    Log.v("456", "SYNC_RESERVATION_LIST RESERVATION_LIST_TABLE_HISTORY:::::::::: update $updateRLHistory")
                }
            }
            FenviZaWaitConstants.SYNC_TABLE_LIST // DELETE THE TABLE HISTORY ENTRIES OF THIS TABLE OR SECTION
            -> {
                // obj is one string matched against both vTableId and vSection, so passing a
                // section name clears the history rows of every table in that section, as well as
                // any row whose table id equals it.
                val deleteTL = DatabaseWrapper.getInstance(activity).delete("tableListHistory",
                        "vTableId = ? OR vSection = ?",
                        arrayOf(obj as String, obj))
                Log.v("456", "SYNC_TABLE_LIST :::::::::: deleted $deleteTL")
            }
            FenviZaWaitConstants.SYNC_RESERVATION_LIST_HISTORY // UPDATE THE RESERVATION HISTORY ISYNC=1 WITH GUEST ID
            -> {
                // History rows are updated directly by local id, with no check against the live
                // reservation table.
                val tempRLH = obj as ArrayList<String>
                val updatedRLH = ContentValues()
                updatedRLH.put("vGuestId", tempRLH[1])
                updatedRLH.put("iSynced", 1)
                val updateRLH = DatabaseWrapper.getInstance(activity).update("reservationListHistory", updatedRLH,
                        "vLocalId = ?", arrayOf(tempRLH[0]))
                Log.v("456", "SYNC_RESERVATION_LIST_HISTORY :::::::::: updated $updateRLH")
            }
            FenviZaWaitConstants.SYNC_WAITING_LIST_HISTORY // UPDATE THE WAITING LIST HISTORY ISYNC=1  GUEST ID
            -> {
                // Sets the same two columns as the reservation history branch, here on
                // waitingListHistory, using obj[0] to find the row and obj[1] as the guest id.
                val tempWLH = obj as ArrayList<String>
                val updatedWLH = ContentValues()
                updatedWLH.put("iSynced", 1)
                updatedWLH.put("vGuestId", tempWLH[1])
                val updateWLH = DatabaseWrapper.getInstance(activity).update("waitingListHistory", updatedWLH,
                        "vLocalId = ?", arrayOf(tempWLH[0]))
                Log.v("456", "SYNC_WAITING_LIST_HISTORY :::::::::: updated $updateWLH")
            }
            FenviZaWaitConstants.SYNC_UPDATE_RESERVATION_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedRL1 = ContentValues()
                // obj is a bare local id string; the matching reservationlist row gets isUpdated 0
                // and iSynced 1, and a missing id simply updates zero rows.
                updatedRL1.put("isUpdated", 0)
                updatedRL1.put("iSynced", 1)
                val updateRL1 = DatabaseWrapper.getInstance(activity).update("reservationlist", updatedRL1,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("456", "SYNC_UPDATE_RESERVATION_LIST :::::::::: updated $updateRL1")
            }
            FenviZaWaitConstants.SYNC_UPDATE_WAITING_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedWL1 = ContentValues()
                updatedWL1.put("isUpdated", 0)
                updatedWL1.put("iSynced", 1)
                // Same update as the reservation branch above, on the waitingList row whose
                // vLocalId equals obj.
                val updateWL1 = DatabaseWrapper.getInstance(activity).update("waitingList", updatedWL1,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("456", "SYNC_UPDATE_WAITING_LIST :::::::::: updated $updateWL1")
            }
            FenviZaWaitConstants.SYNC_UPDATE_HISTORY_WAITING_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedWLH1 = ContentValues()
                updatedWLH1.put("iUpdated", 0)
                updatedWLH1.put("iSynced", 1)
                // obj is again a bare local id; only iUpdated and iSynced change on the
                // waitingListHistory row, leaving guest id and status untouched.
                val updateWLH1 = DatabaseWrapper.getInstance(activity).update("waitingListHistory", updatedWLH1,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("456", "SYNC_UPDATE_HISTORY_WAITING_LIST :::::::::: updated $updateWLH1")
            }
            FenviZaWaitConstants.SYNC_UPDATE_HISTORY_RESEVATION_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedRLH1 = ContentValues()
                updatedRLH1.put("iUpdated", 0)
                updatedRLH1.put("iSynced", 1)
                // Mirrors the waiting-history branch above for reservationListHistory, writing
                // iUpdated 0 and iSynced 1 by local id.
                val updateRLH1 = DatabaseWrapper.getInstance(activity).update("reservationListHistory", updatedRLH1,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("456", "SYNC_UPDATE_HISTORY_RESEVATION_LIST :::::::::: updated $updateRLH1")
            }
            FenviZaWaitConstants.SYNC_ERROR // THERE WAS A PROBLEM SYNCHING THE DATA
            -> {
                // Here obj is expected to be the Int of the sync kind that failed; only
                // SYNC_WAITING_LIST_HISTORY and SYNC_RESERVATION_LIST_HISTORY start a new upload
                // through the activity, and any other Int, such as SYNC_TABLE_LIST, is only
                // logged.
                Log.e("SYNC_TAG", "Sync error, triggering sync again - object id = $obj")
                try {
                    val idValue = obj as Int
                    if (FenviZaWaitConstants.SYNC_WAITING_LIST_HISTORY == idValue)
                        activity.syncWaitinListDataToServer()
                    else if (FenviZaWaitConstants.SYNC_RESERVATION_LIST_HISTORY == idValue)
                        activity.syncReservationDataToServer()
                } catch (e: ClassCastException) {
                    Log.e("SYNC_TAG", "Error casting the object")
                }
            }
            FenviZaWaitConstants.SYNC_RESTORE_HISTORY_RESEVATION -> {
                // Restore branches write nothing here; they only cast obj to String and pass it to
                // the matching notify method on the activity.
                activity.notifyReservationRestoreSuccess(obj as String)
            }
            FenviZaWaitConstants.SYNC_RESTORE_HISTORY_WAITING -> {
                activity.notifyWaitingRestoreSuccess(obj as String)
            }
            FenviZaWaitConstants.SYNC_DELIVERY_LIST_HISTORY // UPDATE THE DELIVERY HISTORY ISYNC=1 WITH GUEST ID
            -> {
                // Delivery list and history branches read obj as [localId, guestId] and set
                // vGuestId and iSynced 1 by vLocalId, without the history follow-up used for
                // waiting and reservation entries.
                val tempDL = obj as ArrayList<String>
                val updatedDL = ContentValues()
                updatedDL.put("vGuestId", tempDL[1])
                updatedDL.put("iSynced", 1)
                val updateDL = DatabaseWrapper.getInstance(activity).update("deliveryListHistory", updatedDL,
                        "vLocalId = ?", arrayOf(tempDL[0]))
                Log.v("456", "SYNC_DELIVERY_LIST_HISTORY :::::::::: updated $updateDL")
            }
            FenviZaWaitConstants.SYNC_DELIVERY_LIST // UPDATE THE DELIVERY LIST TABLE FOR ISYNC =1 WITH GUEST ID
            -> {
                val tempDList = obj as ArrayList<String>
                val updatedDList = ContentValues()
                updatedDList.put("vGuestId", tempDList[1])
                updatedDList.put("iSynced", 1)
                val updateDList = DatabaseWrapper.getInstance(activity).update("deliveryList", updatedDList,
                        "vLocalId = ?", arrayOf(tempDList[0]))
                Log.v("456", "SYNC_RESERVATION_LIST :::::::::: update $updateDList")
            }
            FenviZaWaitConstants.SYNC_UPDATE_DELIVERY_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                // The update branches for delivery, takeaway and catering, both live and history,
                // take a bare local id and write isUpdated 0 with iSynced 1 on the matching row.
                val updatedDL1 = ContentValues()
                updatedDL1.put("isUpdated", 0)
                updatedDL1.put("iSynced", 1)
                val updateDL1 = DatabaseWrapper.getInstance(activity).update("deliveryList", updatedDL1,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("SYNC_TAG", "SYNC_UPDATE_DELIVERY_LIST :::::::::: updated $updateDL1")
            }
            FenviZaWaitConstants.SYNC_UPDATE_HISTORY_DELIVERY_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedDLH1 = ContentValues()
                updatedDLH1.put("isUpdated", 0)
                updatedDLH1.put("iSynced", 1)
                val updateDLH1 = DatabaseWrapper.getInstance(activity).update("deliveryListHistory", updatedDLH1,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("456", "SYNC_UPDATE_HISTORY_DELIVERY_LIST :::::::::: updated $updateDLH1")
            }
            FenviZaWaitConstants.SYNC_RESTORE_HISTORY_DELIVERY -> {
                // obj, cast to String, is passed to the activity's delivery restore notification;
                // no table is touched in this branch.
                activity.notifyDeliveryRestoreSuccess(obj as String)
            }
            FenviZaWaitConstants.SYNC_TAKEAWAY_LIST_HISTORY // UPDATE THE TAKEAWAY HISTORY ISYNC=1 WITH GUEST ID
            -> {
                // Takeaway history row found by obj[0] receives guest id obj[1] and iSynced 1.
                val tempDLT = obj as ArrayList<String>
                val updatedDLT = ContentValues()
                updatedDLT.put("vGuestId", tempDLT[1])
                updatedDLT.put("iSynced", 1)
                val updateDLT = DatabaseWrapper.getInstance(activity).update("takeawayListHistory", updatedDLT,
                        "vLocalId = ?", arrayOf(tempDLT[0]))
                Log.v("456", "SYNC_DELIVERY_LIST_HISTORY :::::::::: updated $updateDLT")
            }
            FenviZaWaitConstants.SYNC_UPDATE_TAKEAWAY_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedTA1 = ContentValues()
                updatedTA1.put("isUpdated", 0)
                updatedTA1.put("iSynced", 1)
                val updateTA1 = DatabaseWrapper.getInstance(activity).update("takeawayList", updatedTA1,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("SYNC_TAG", "SYNC_UPDATE_TAKEAWAY_LIST :::::::::: updated $updateTA1")
            }
            FenviZaWaitConstants.SYNC_TAKEAWAY_LIST // UPDATE THE TAKEAWAY LIST TABLE FOR ISYNC =1 WITH GUEST ID
            -> {
                // The live takeaway row found by obj[0] receives guest id obj[1] and iSynced 1;
                // its history row is not updated here.
                val tempDListTakeAway = obj as ArrayList<String>
                val updatedDListTakeAway = ContentValues()
                updatedDListTakeAway.put("vGuestId", tempDListTakeAway[1])
                updatedDListTakeAway.put("iSynced", 1)
                val updateDListTakeAway = DatabaseWrapper.getInstance(activity).update("takeawayList", updatedDListTakeAway,
                        "vLocalId = ?", arrayOf(tempDListTakeAway[0]))
                Log.v("456", "SYNC_RESERVATION_LIST :::::::::: update $updateDListTakeAway")
            }
            FenviZaWaitConstants.SYNC_UPDATE_HISTORY_TAKEAWAY_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedDLTAKEAWAY = ContentValues()
                updatedDLTAKEAWAY.put("isUpdated", 0)
                updatedDLTAKEAWAY.put("iSynced", 1)
                val updateDLTAKEAWAY = DatabaseWrapper.getInstance(activity).update("takeawayListHistory", updatedDLTAKEAWAY,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("456", "SYNC_UPDATE_HISTORY_DELIVERY_LIST :::::::::: updated $updateDLTAKEAWAY")
            }
            FenviZaWaitConstants.SYNC_RESTORE_HISTORY_TAKEAWAY -> {
                // obj, cast to String, is passed to the activity's takeaway restore notification;
                // no table is touched in this branch.
                activity.notifyTakeAwayRestoreSuccess(obj as String)
            }
            FenviZaWaitConstants.SYNC_CATERING_LIST_HISTORY // UPDATE THE CATERING HISTORY ISYNC=1 WITH GUEST ID
            -> {
                // Catering history row found by obj[0] receives guest id obj[1] and iSynced 1.
                val tempDLC = obj as ArrayList<String>
                val updatedDLC = ContentValues()
                updatedDLC.put("vGuestId", tempDLC[1])
                updatedDLC.put("iSynced", 1)
                val updateDLC = DatabaseWrapper.getInstance(activity).update("cateringListHistory", updatedDLC,
                        "vLocalId = ?", arrayOf(tempDLC[0]))
                Log.v("456", "SYNC_DELIVERY_LIST_HISTORY :::::::::: updated $updateDLC")
            }
            FenviZaWaitConstants.SYNC_UPDATE_CATERING_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedCATERING = ContentValues()
                updatedCATERING.put("isUpdated", 0)
                updatedCATERING.put("iSynced", 1)
                val updateCATERING = DatabaseWrapper.getInstance(activity).update("cateringList", updatedCATERING,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("SYNC_TAG", "SYNC_UPDATE_CATERING_LIST :::::::::: updated $updateCATERING")
            }
            FenviZaWaitConstants.SYNC_CATERING_LIST // UPDATE THE CATERING LIST TABLE FOR ISYNC =1 WITH GUEST ID
            -> {
                // The live catering row found by obj[0] receives guest id obj[1] and iSynced 1;
                // its history row is not updated here.
                val tempCateringList = obj as ArrayList<String>
                val updatedCateringList = ContentValues()
                updatedCateringList.put("vGuestId", tempCateringList[1])
                updatedCateringList.put("iSynced", 1)
                val updateCateringList = DatabaseWrapper.getInstance(activity).update("cateringList", updatedCateringList,
                        "vLocalId = ?", arrayOf(tempCateringList[0]))
                Log.v("456", "SYNC_RESERVATION_LIST :::::::::: update $updateCateringList")
            }
            FenviZaWaitConstants.SYNC_UPDATE_HISTORY_CATERING_LIST // UPDATE THE ISUPDATED=0 FOR THIS LOCAL ID
            -> {
                val updatedDLHCATERING = ContentValues()
                updatedDLHCATERING.put("isUpdated", 0)
                updatedDLHCATERING.put("iSynced", 1)
                val updateDLHCATERING = DatabaseWrapper.getInstance(activity).update("cateringListHistory", updatedDLHCATERING,
                        "vLocalId = ?", arrayOf(obj as String))
                Log.v("456", "SYNC_UPDATE_HISTORY_DELIVERY_LIST :::::::::: updated $updateDLHCATERING")
            }
            FenviZaWaitConstants.SYNC_RESTORE_HISTORY_CATERING -> {
                // obj, cast to String, is passed to the activity's catering restore notification;
                // no table is touched in this branch.
                activity.notifyCateringRestoreSuccess(obj as String)
            }

        }
        // Runs after every branch, including an objType that matches none, as long as no cast
        // above has thrown first.
        activity.checkIsSyncCompleted(objType, obj)
    }
}
