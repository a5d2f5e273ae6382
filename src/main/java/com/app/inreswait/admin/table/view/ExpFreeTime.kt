/*
 * Item shown by ExpFreeTimeAdapter: a preset time plus user-entered custom text.
 */
package com.app.inreswait.admin.table.view

data class ExpFreeTime(val time: String = "", var custom: String = "")
