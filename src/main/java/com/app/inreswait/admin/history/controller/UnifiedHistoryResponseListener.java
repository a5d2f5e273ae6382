/*
 * Volley success listener for the unified history list. The JSON array response is parsed into a
 * unified list result. When parsing succeeds, the list is handed to the UnifiedHistoryController's
 * notifyDataFromServer. A null result is dropped without any message.
 */
package com.app.inreswait.admin.history.controller;

import com.android.volley.Response;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InRestaurantJSONParser;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;

import org.json.JSONArray;

/**
 * Response Listener class to get the unified history list data
 */
public class UnifiedHistoryResponseListener implements Response.Listener<JSONArray>
{
	UnifiedHistoryController mUnifiedController;

	private FenviZaWaitTabActivity mActivity;

	private boolean isSyncing;

	/**
	 * Package-private constructor that the controller uses; it sets the controller that onResponse
	 * notifies.
	 */
	UnifiedHistoryResponseListener(UnifiedHistoryController unifiedController) {
		mUnifiedController = unifiedController;
	}



	public UnifiedHistoryResponseListener(FenviZaWaitTabActivity activity, boolean isSyncing) {
		this.mActivity = activity;
		this.isSyncing = true;
	}



	@Override
	public void onResponse(JSONArray response)
	{
		// Neither isSyncing nor mActivity is read here, so both constructors lead to the same
		// controller call.
		InRestaurantCommonResultData.UnifiedListResult data = null;
		data = InRestaurantJSONParser.INSTANCE
				.parseUnifiedListHistoryResult(response);
		if (data != null)
		{
			mUnifiedController.notifyDataFromServer(data.mList);
		}

	}


}
