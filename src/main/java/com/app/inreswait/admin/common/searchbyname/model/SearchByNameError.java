/*
 * Volley error listener for the name-search request: it logs the error message and passes the
 * error on to the owning SearchByNameModel's onUserDataErrorResponse.
 */
package com.app.inreswait.admin.common.searchbyname.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SearchByNameError implements Response.ErrorListener {
	
	private SearchByNameModel model;
	
	public SearchByNameError(SearchByNameModel model)
	{
		this.model = model;
	}
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("SearchByName", "Error while searching name - error =" + error.getMessage());
        this.model.onUserDataErrorResponse(error);
    }
}
