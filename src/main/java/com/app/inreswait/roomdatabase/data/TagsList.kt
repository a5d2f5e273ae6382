/*
 * Plain holder of an integer id and a list of names.
 */
package com.app.inreswait.roomdatabase.data

class TagsList {
    var _id: Int = 0
    var name: List<String> = emptyList()
}
