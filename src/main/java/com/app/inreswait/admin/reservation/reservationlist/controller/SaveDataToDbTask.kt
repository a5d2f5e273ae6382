/*
 * Builds a history row from every field of a reservation and writes it to reservationListHistory
 * with insertorreplace, keyed by the reservation's local id. Only when that write does not return
 * -1 does it ask the controller to delete the live record. The archived row gets a fixed iStatus
 * of 3 and cleared notification and call-status fields, whatever the reservation held. The work
 * runs inside InResturantUtility.asyncTask and uses the controller's activity to reach the
 * DatabaseWrapper instance.
 */
package com.app.inreswait.admin.reservation.reservationlist.controller

import android.content.ContentValues

import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.database.DatabaseWrapper
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList

// Copies the reservation into the history table and, on success, removes it from the live list
internal suspend fun saveDataToDbTask(reservation: ReservationList, controller: RLMainController)= InResturantUtility.asyncTask {
		val values = ContentValues()//initializing content values

		// The reservation's M_ID is stored as vRemovedGuestId, and it also becomes vLiveId below
		// when liveId is blank.
		values.put("vRemovedGuestId", reservation.getM_ID())
		values.put("vLocalId", reservation.localId)
		values.put("iGuestPhoneNo", reservation.getmPhonenumber())
		values.put("vGuestComment", reservation.getmComment())
		values.put("vGuestName", reservation.getmCustomerName())
		values.put("iGuestCount", reservation.getmGroupCount())
		values.put("vRegisterTime", reservation.getmRegisteredTime())
		values.put("vSeatedTime", reservation.getmSeatedTime())
		values.put("vReservedTime", reservation.getmReservedTime())
		values.put("vCheckoutTime", reservation.getmCheckoutTime())
		values.put("iCheckoutMonth", reservation.getmchMonth())
		values.put("iCheckoutDate", reservation.getmchDate())
		values.put("ichApproxHours", reservation.getmchEsthrs())
		values.put("ichApproxMin", reservation.getmchEstMin())
		values.put("vGuestEmail", reservation.getmCustomerMail())
		values.put("iGuestContactable", reservation.isContactable)
		values.put("iVip", reservation.getiVip())
		values.put("iGender", reservation.getiGender())
		// The birthday and anniversary columns are written only when the value is non-null;
		// otherwise the key is left out of the values instead of being put as null.
		reservation.getmBirthday()?.time?.let { values.put("iBday", it) }
		reservation.getmAnnivDay()?.time?.let { values.put("iAnniv", it) }
		// The boolean synced flag is stored as 1 or 0.
		values.put("iSynced", if (reservation.isSynced) 1 else 0)
		values.put("iSource", reservation.getmSource())
		values.put("medium", reservation.medium)
		// Every archived row gets status 3 regardless of the reservation's own status, which is
		// kept separately in iRsvStatus.
		values.put("iStatus", 3)
		values.put("iRsvStatus", reservation.reservationStatus)
		// Notification and call status are reset to 0 with empty time strings, so the history row
		// never carries the live record's notify or call state.
		values.put("iNotified", 0)
		values.put("iNotifiedTime", "")
		values.put("iApproxHours", reservation.getmEsthrs())
		values.put("iApproxMin", reservation.getmEstMin())
		values.put("iReservedMonth", reservation.getmMonth())
		values.put("iReservedDate", reservation.getmDate())
		values.put("vRegisterTableId", reservation.tableId)
		values.put("vRegisterTableName", reservation.tableName)
		values.put("vValetId", reservation.valetIds)
		values.put("custTags", reservation.getmCustomerTags())
		values.put("tags", reservation.getmTags())
		values.put("iSmoking", reservation.getmSmokeValue())
		values.put("iLowMusic", reservation.lowMusicPref)
		values.put("iFamily", reservation.familyPref)
		values.put("iCallStatus", 0)
		values.put("iCallStatusTime", "")
		values.put("iTableSection", reservation.tableSection)
		values.put("vReservationAddedBy", reservation.reservationAddedBy)
		values.put("vBookingSource", reservation.bookingSource)
		values.put("iModifiedTime", reservation.getmModifiedTime())
		values.put("iDeleteReason", reservation.deleteReason)
		values.put("iVisit", reservation.getmVisit())
		values.put("iLoyal", reservation.getmLoyalty())
		values.put("iEasySearch", reservation.easySearch)
		values.put("iEasyMember", reservation.easyMember)
		values.put("iPoints", reservation.getmPoints())
		values.put("discVal", reservation.discountAmt)
		values.put("discDescp", reservation.discountDisc)
		values.put("altDisc", reservation.altDisc)
		values.put("iAutoCnfrmd", reservation.getmAutoConfirmed())
		values.put("iType", reservation.type)
		// A null liveId, or one made only of characters at or below a space, falls back to the
		// M_ID; for example, liveId "  " trims to length 0, so vLiveId becomes the M_ID.
		val liveId = if (reservation.liveId == null || reservation.liveId?.trim { it <= ' ' }?.length == 0) {
			reservation.getM_ID()
		} else reservation.liveId
		values.put("vLiveId", liveId)
		values.put("iKidsCount", reservation.getmKidsCount())
		values.put("iAdultsCount", reservation.getmAdultsCount())
		values.put("iVegCount", reservation.getmVegCount())
		values.put("nationality", reservation.nationality)
		values.put("hni", reservation.getHNI())
		values.put("preOrderDetails", reservation.preOrderedItems)
		values.put("discDescp", reservation.discountDisc)
		values.put("discVal", reservation.discountAmt)
		values.put("altDisc", reservation.altDisc)
		values.put("memshipNo", reservation.memshipNo)
		values.put("ageGrp", reservation.ageGroup)
		values.put("guestcountMale", reservation.maleCount)
		values.put("guestcountFemale", reservation.femaleCount)
		values.put("prepaid_amount", reservation.amountPaid)
		values.put("paidRsrv", reservation.paidRsrv)
		val status = DatabaseWrapper.getInstance(controller.mActivity)
				.insertorreplace("reservationListHistory", reservation.localId, values)
		// A result of -1 is treated as a failed write, and in that case the live reservation is
		// left in place.
		if (status != -1L) {
			controller.deleteDataFromDB(reservation, true)
		}
}
