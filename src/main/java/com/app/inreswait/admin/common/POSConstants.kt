/*
 * Holds the string codes for each POS integration type and the key names under which POS
 * configuration fields are saved.
 */
package com.app.inreswait.admin.common

object POSConstants {
    // POS Type
    const val NO_POS_INTG = "0"
    /**
     * Most codes run from 100 upward, but TORQUS_POS_INTG is 10, and no constant here uses 103.
     */
    const val IDINE_POS_INTG = "100"
    const val BP_POS_INTG = "101"
    const val DHYAN_POS_INTG = "102"
    const val TORQUS_POS_INTG = "10"
    const val TOUCHE_POS_INTG = "104"
    const val PRIZM_POS_INTG = "105"
    const val POSIST_POS_INTG = "106"
    const val SANQUINE_POS_INTG = "107"
    const val CSAT_POS_INTG = "108"
    const val DINEPLAN_POS_INTG = "109"
    const val SHAWMAN_POS_INTG = "110"
    const val RANCELAB_POS_INTG = "111"
    const val SPARKTECH_POS_INTG = "112"

    // POS Fields to save
    const val POS_CONFIG = "posConfig"
    /**
     * Each key is an exact string name, so changing a value changes the key that is written or
     * read.
     */
    const val POS_TYPE = "posType"
    const val ENABLED = "enabled"
    const val LOCAL_POS_ENABLED = "localPOSEnabled"
    const val IDINE_INFSC = "idineInfSC"
    const val IDINE_CASHCD = "idineCashCd"
    const val PRIZM_DELCD = "prizmDelCd"
    const val SHAWMAN_RES_ID = "shmanResId"
    const val CSAT_VENDOR = "csatVendor"
    const val CSAT_COMPID = "csatCompId"
    const val CSAT_UID = "csatUId"

    const val POSIST_KEY = "posistKey"
}
