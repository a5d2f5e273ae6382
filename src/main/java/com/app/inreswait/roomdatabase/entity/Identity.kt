/*
 * Holds an integer type and a url, embedded into customer identities.
 */
package com.app.inreswait.roomdatabase.entity

import java.io.Serializable

data class Identity(
        var itype: Int = 0,

        var url: String = ""
):Serializable
