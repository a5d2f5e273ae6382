/*
 * Holds the fetch result: a status code and the guests' answers.
 */
package com.app.inreswait.admin.common.addlguestdetails

data class AdditionalGuestResponse(
    val status: Int,
    val answers: List<AdditionalGuestDetails>
)
