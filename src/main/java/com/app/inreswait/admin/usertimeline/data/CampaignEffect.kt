/*
 * Tracks visits for one campaignId: a visit count, a visited flag, launch and last-visit values
 * kept as strings, and an untyped visitTime.
 */
package com.app.inreswait.admin.usertimeline.data

import java.io.Serializable

data class CampaignEffect(
    val _id: String,
    val campaignId: String,
    val lastVisit: String,
    val launchDate: String,
    val visitTime: Any,
    val visited: Boolean,
    val visits: Int
): Serializable
