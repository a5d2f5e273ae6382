/*
 * Turns a diner profile, as raw JSON or as a parsed DinerProfile, into a UserDetails for the
 * walk-in form, paired with the profile. If parsing fails, the profile is null and the UserDetails
 * holds only the default customer identity. Both paths end in setDefaultCustomerIdentity, which
 * fills country code, phone, restaurant and company group.
 */
package com.app.inreswait.admin.common

import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.usertimeline.data.DinerProfile
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails
import com.app.inreswait.roomdatabase.entity.CustomerIdentity
import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object DinerProfileHelper {


    fun parseDinerProfile(
        response: JSONObject,
        mCountryCode: String,
        mPhoneNo: String
    ): Pair<DinerProfile?, UserDetails> {
        try {
            val gson = Gson()
            // Gson maps the JSON text onto DinerProfile; malformed content raises a
            // JsonParseException, handled below by returning the default details.
            val dinerProfile = gson.fromJson(response.toString(), DinerProfile::class.java)
            return parseDinerProfileFromModel(dinerProfile, mCountryCode, mPhoneNo)
        } catch (e: JSONException) {
            e.printStackTrace()
            return Pair(null, getDefaultResponse(mCountryCode, mPhoneNo))
        } catch (e: JsonParseException) {
            e.printStackTrace()
            return Pair(null, getDefaultResponse(mCountryCode, mPhoneNo))
        }
    }

    fun parseDinerProfileFromModel(
        profile: DinerProfile,
        mCountryCode: String,
        mPhoneNo: String
    ): Pair<DinerProfile, UserDetails> {
        val userDetails = UserDetails()

        userDetails.name = profile.guestname
        userDetails.phno = profile.guestphoneno
        // A null list gives "", but an empty list gives null through firstOrNull.
        userDetails.email = if (profile.email != null) profile.email.firstOrNull() else ""
        // A copy of the list, so later edits to the details do not touch the profile.
        userDetails.addressList = profile.address?.let { ArrayList(it) } ?: ArrayList()
        userDetails.address =
            if (!profile.address.isNullOrEmpty()) profile.address.firstOrNull()?.address else ""
        userDetails.setBdayInfo(profile.bday)
        userDetails.setAnnivInfo(profile.anniv)

        // Words and digit codes both map to one value, ignoring case: "Female" or "1" gives 1, and
        // anything else, including null, gives -1.
        userDetails.gender = when (profile.gender?.lowercase(Locale.getDefault())) {
            "male", "0" -> 0
            "female", "1" -> 1
            "others", "2" -> 2
            else -> -1
        }

        userDetails.agegrp = profile.ageGrp
        userDetails.custTags = if (!profile.custTags.isNullOrEmpty()) {
            ArrayList(profile.custTags)
        } else {
            ArrayList()
        }

        userDetails.companyName = profile.companyName
        userDetails.nationality = profile.nationality

        val customerIdentity = CustomerIdentity()
        // Membership number and identity are copied only when both a non-empty membership number
        // and an identity with a non-empty url exist; otherwise the new identity keeps its
        // defaults.
        if (!profile.memshipNo.isNullOrEmpty() && (profile.identity?.url?.length
                ?: 0) > 0
        ) {
            customerIdentity.memshipNo = profile.memshipNo
            customerIdentity.identity = profile.identity ?: customerIdentity.identity
        }
        // Runs in every case, so country code, phone, restaurant and company group always come
        // from the arguments and the app.
        setDefaultCustomerIdentity(customerIdentity, mCountryCode, mPhoneNo)
        userDetails.customerIdentity = customerIdentity

        return Pair(profile, userDetails)
    }

    private fun setDefaultCustomerIdentity(
        customerIdentity: CustomerIdentity,
        mCountryCode: String,
        mPhoneNo: String
    ) {
        // An empty code falls back to the app's country code.
        customerIdentity.countrycode =
            if (mCountryCode.isEmpty()) FenviZaWaitApplication.getCountryCode()
                .toString() else mCountryCode
        // Uses the code as given, not the fallback: code "" with phone "98765" stores "98765",
        // while "91" with "98765" stores "9198765".
        customerIdentity.guestphoneno = mCountryCode + mPhoneNo
        customerIdentity.restId = FenviZaWaitApplication.getInstance().resid
        customerIdentity.companyGroupId = FenviZaWaitApplication.getInstance().cmpGrpId
    }

    /**
     * Used on parse failure; the UserDetails holds only the default customer identity.
     */
    fun getDefaultResponse(mCountryCode: String, mPhoneNo: String): UserDetails {
        val log = UserDetails()
        val customerIdentity = CustomerIdentity()
        setDefaultCustomerIdentity(customerIdentity, mCountryCode, mPhoneNo)
        log.customerIdentity = customerIdentity
        return log
    }

}
