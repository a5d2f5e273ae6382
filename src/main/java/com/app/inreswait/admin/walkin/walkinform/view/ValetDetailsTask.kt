/*
 * Converts the valet id string to a list on a background thread. On the main thread it then swaps
 * that list into the form. When the list is non-empty, it shows the valet details layout and a
 * button labelled with the view-valet-details text.
 */
package com.app.inreswait.admin.walkin.walkinform.view

import android.os.AsyncTask
import android.view.View
import com.app.inrestoreserveind.R
import com.app.inreswait.admin.common.InResturantUtility

internal class ValetDetailsTask(private val valetIds: String, private val ui: AddUserBaseUI) : AsyncTask<Void, Void, java.util.ArrayList<String>>() {
    override fun doInBackground(vararg params: Void?): java.util.ArrayList<String> {
        return InResturantUtility.convertStringToArrayList(valetIds)
    }

    override fun onPostExecute(valetIdsList: java.util.ArrayList<String>) {
        super.onPostExecute(valetIdsList)
        if (ui.mActivity != null) {
            // The old list is emptied before the reference is replaced, so any other holder of it
            // sees it empty.
            ui.mValetIdsList.clear()
            ui.mValetIdsList = valetIdsList
            // An empty result hides nothing, so views shown earlier keep their visibility.
            if (ui.mValetIdsList.size > 0) {
                ui.mActivity.findViewById<View>(R.id.valet_details_layout).setVisibility(View.VISIBLE)
                ui.mAddValetButton.setText(ui.mActivity.resources.getString(com.app.inrestowait.R.string.view_valet_details))
                ui.mAddValetButton.setVisibility(View.VISIBLE)
            }
        }
    }
}
