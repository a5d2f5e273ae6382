/*
 * Places Exotel calls over HTTP and reports how each one ends to the registered ICallListener
 * objects. initialCall or initialWaitCall checks for credentials, then starts an AsyncTask that
 * posts to the connect endpoint and parses the XML reply into an ExotelResponseListener.
 * onCallPlaced then reports a failure or a DND block right away, or schedules a lookup of the call
 * record about a minute later. ExotelCallDetailsRequest turns that record's status into one
 * listener callback. Network work runs in doInBackground, and the listener callbacks are reached
 * from onPostExecute. One shared instance holds the listener list until destroyInstance drops it.
 */
package com.app.inreswait.admin.call.exotel;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExotelCallService {

	/**
	 * Shared instance made by getInstance. destroyInstance sets it back to null, so the next
	 * getInstance builds a new one with an empty listener list.
	 */
	private static ExotelCallService mInstance = null;
	private ICallListener mICallListener;
	/**
	 * Every registered listener gets every callback, in the order it was added. Entries are only
	 * ever added, so a listener added twice is called twice.
	 */
	ArrayList<ICallListener> listListener = new ArrayList<ICallListener>();
	/**
	 * Static, so each constructor call replaces it. It is only used as the context for the
	 * missing-credentials toast.
	 */
	private static Activity mActivity = null;

	public ExotelCallService(Activity act) {
		mActivity = act;
	}

	/**
	 * Returns the existing instance if there is one. The activity is stored only when the instance
	 * is first created, so later getInstance calls with another activity keep the earlier one.
	 */
	public static ExotelCallService getInstance(Activity act) {
		if (mInstance == null)
			mInstance = new ExotelCallService(act);
		return mInstance;
	}

	/**
	 * Adds without checking for duplicates; nothing in this class removes a listener.
	 */
	public void setExotelCallListener(ICallListener listener) {
		listListener.add(listener);
	}

	/**
	 * Tags each request with the screen that started it. The tag is carried through every task and
	 * handed back in every callback, so listeners can tell whose call finished.
	 */
	public enum FROM_SCREEN {
		FROM_WAITING_LISTE_SCREEN,

		FROM_RESERVATION_SCREEN,

		FROM_WAITING_LIST_HISTORY_SCREEN_,

		FROM_RESERVATION_HISTORY_SCREEN,

		FROM_DELIVERY_SCREEN,
		
		FROM_DELIVERYLIST_HISTORY_SCREEN,
		
		FROM_UNIFIED_HISTORY_SCREEN,
	}
	
	/**
	 * Dials from and the converted to number through the connect endpoint, using the caller id and
	 * account from the app's preference settings. id is only echoed back to listeners. If either
	 * account value is null, a failure toast is shown instead and no listener is called.
	 * doInBackground reads the six execute arguments by position, so their order must not change.
	 */
	public void initialCall(FROM_SCREEN screen, String id,
			String from, String to) {
		ExotelCallRequest request = new ExotelCallRequest(screen);
		String callerId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId");
		// drop the two-digit country code and dial with a leading zero
		String localNumber  = "0"+to.substring(2, to.length());
		String exotelId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotelid");
		String exotelToken = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl(InRestaurantCommonResultData.GUEST_PREF_EXOTEL_TOKEN);
		if (exotelId != null && exotelToken != null) {
			request.execute(from, localNumber, id, callerId, exotelId, exotelToken);
			return;
		}
		ToastHelper.showFailToast(mActivity, "Exotel credentials are not set");
	}

	/**
	 * Like initialCall, but the caller id, SID and token come from ExotelCallInfo's static fields,
	 * and only the SID and token are null-checked. json travels with the task and is sent as
	 * CustomField.
	 */
	public void initialWaitCall(FROM_SCREEN screen, String id,
			String from, String to , JSONObject json) {
		ExotelWaitCallRequest request = new ExotelWaitCallRequest(screen,json);
		// Same conversion as in initialCall: the first two characters of to are replaced by a
		// single 0.
		String localNumber  = "0"+to.substring(2, to.length());
		if (ExotelCallInfo.EXOTEL_NUMBER_SID != null && ExotelCallInfo.EXOTEL_NUMBER_TOKEN != null) {
			request.execute(from, localNumber, id, ExotelCallInfo.EXOTEL_CALL_NUMBER, ExotelCallInfo.EXOTEL_NUMBER_SID , ExotelCallInfo.EXOTEL_NUMBER_TOKEN);
			return;
		}
		ToastHelper.showFailToast(mActivity, "Exotel credentials are not set");
	}

		/**
		 * Used both when placing a call fails and when the later lookup reports queued or failed.
		 */
		public void sendFailureStatus(FROM_SCREEN fromScreen,
			String requestId) {
		for (int i = 0; i < listListener.size(); i++) {
			listListener.get(i).onCallFailure(fromScreen, requestId);
		}
	}

	/**
	 * Reached from onCallPlaced when the connect request got HTTP 403, which doInBackground
	 * records as the detail status dnd.
	 */
	public void sendDndStatus(FROM_SCREEN fromScreen,
			String requestId) {
		for (int i = 0; i < listListener.size(); i++) {
			listListener.get(i).onDNDAlert(fromScreen, requestId);
		}
	}

	/**
	 * Only reached from the call-record lookup, when the record's status is completed.
	 */
	public void sendSuccessStatus(FROM_SCREEN fromScreen,
			String requestId) {
		for (int i = 0; i < listListener.size(); i++) {
			listListener.get(i).onCallSuccess(fromScreen, requestId);
		}
	}
	
	/**
	 * Waits, then runs ExotelCallDetailsRequest with the Sid parsed from the connect reply and the
	 * original request id. The Handler binds to the calling thread's looper; here that is the main
	 * thread, because onCallPlaced runs in onPostExecute. Nothing cancels the posted lookup, so it
	 * still fires after destroyInstance and reports to this instance's listeners.
	 */
	public void requestCallDetails(final ExotelResponseListener result) {
		// query the call status one minute after the call was placed
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				ExotelCallDetailsRequest detailsRequest = new ExotelCallDetailsRequest(result.getRequestFromScreen());
				detailsRequest.execute(result.getSid(), result.getRequestId());
				Log.v("requestCallDetails", "requestCallDetails");
			}
		}, 60000);
	}
	/**
	 * Exotel's base address with the account's credentials in it; the "exotel_url" setting, where
	 * it is set, points the calls at another address.
	 */
	private static String exotelAddress(String apiKey, String token) {
		String base = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_url");
		// Only the first "://" is rewritten, so a setting without a scheme gets no credentials
		// inserted.
		return (base != null ? base : "https://twilix.exotel.in").replaceFirst("://", "://" + apiKey + ":" + token + "@");
	}

	/**
	 * The answer to a placed call, on the main thread.
	 */
	private void onCallPlaced(ExotelResponseListener result) {
		// The checks run in order. A parsed Status of failed wins first. Next comes a detail
		// status of dnd, which the 403 branch sets through setStatus. Anything else, including a
		// reply that could not be read, schedules the delayed lookup. For example, a 403 leaves
		// getStatus at its default "Status" and sets the detail status to dnd, so listeners get
		// onDNDAlert.
		if (result.getStatus().equalsIgnoreCase("failed"))
			sendFailureStatus(result.getRequestFromScreen(),
					result.getRequestId());
		else if (result.getCallDetailsStataus().equalsIgnoreCase("dnd"))
			sendDndStatus(result.getRequestFromScreen(), result.getRequestId());
		else
			requestCallDetails(result);
	}

	/**
	 * Clears both statics so the activity can be released and the next getInstance starts fresh.
	 * Tasks and lookups already started keep a reference to the old instance and still report to
	 * its listeners.
	 */
	public void destroyInstance(){
		mActivity = null;
		mInstance = null;
	}
	
	/**
	 * Posts the connect request for initialCall. Arguments by position: 0 from, 1 converted to
	 * number, 2 request id, 3 caller id, 4 account SID (also the basic-auth user name), 5 token.
	 */
	private class ExotelCallRequest extends
			AsyncTask<String, Void, ExotelResponseListener> {

		private FROM_SCREEN mScreen;

		public ExotelCallRequest(FROM_SCREEN screen) {
			mScreen = screen;
		}

		@Override
		protected ExotelResponseListener doInBackground(String... number) {
			// The result is created before any network work and returned on every path, so
			// onPostExecute never gets null. If the request fails, only the request id and screen
			// are set.
			ExotelResponseListener parser = new ExotelResponseListener();
			parser.setRequestId(number[2]);
			parser.setFromScreen(mScreen);
			HttpClient client = new DefaultHttpClient();
			ArrayList<NameValuePair> callParameters = new ArrayList<NameValuePair>();
			callParameters.add(new BasicNameValuePair("From", number[0]));
			callParameters.add(new BasicNameValuePair("To", number[1]));
			callParameters.add(new BasicNameValuePair("CallerId", number[3]));
			callParameters.add(new BasicNameValuePair("CallType", "trans"));
			
			String apiKey = number[4]; 
			String token = number[5]; 
			
			String postUrl = exotelAddress(apiKey, token) + "/v1/Accounts/" + apiKey + "/Calls/connect";
			
			// basic auth credentials of the Exotel account
			((AbstractHttpClient) client)
					.getCredentialsProvider().setCredentials(
							new AuthScope(AuthScope.ANY_HOST,
									AuthScope.ANY_PORT),
							new UsernamePasswordCredentials(apiKey, token));

			HttpPost httpPost = new HttpPost(postUrl);
			UrlEncodedFormEntity encodedFormEntity = null;
			try {

				encodedFormEntity = new UrlEncodedFormEntity(callParameters);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			httpPost.setEntity(encodedFormEntity);
			InputStream inputStream = null;
			BufferedReader reader = null;
			HttpResponse httpResponse = null;
			try {
				httpResponse = client.execute(httpPost);
				int httpStatusCode = httpResponse.getStatusLine()
						.getStatusCode();

				System.out.println(httpStatusCode + "is the status code");
				System.out.println("httpStatusCode"
						+ httpResponse.getStatusLine().getReasonPhrase());
				HttpEntity entity = httpResponse.getEntity();
				// With no entity nothing is recorded, so the result keeps its defaults.
				if (entity != null) {
					inputStream = entity.getContent();
					// No charset is given, so the bytes are decoded with the platform default,
					// which on Android is UTF-8.
					reader = new BufferedReader(new InputStreamReader(
							inputStream));

					StringBuilder builder = new StringBuilder();
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
							builder.append(line + "\n");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String responceString = builder.toString();
					Log.i("", " response body : " + responceString);
					inputStream.close();
					// Only a 200 body is parsed. A 403 is recorded as the detail status dnd and
					// any other code as the detail status failed, both through setStatus, which
					// leaves getStatus at its default.
					if (httpStatusCode == 200) {
						parser.setRequestFailure(false);
						XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
								.newInstance();
						XmlPullParser myparser = xmlFactoryObject
								.newPullParser();
						myparser.setInput(new StringReader(responceString));
						parser.parseXMLAndStoreIt(myparser);
					} else if (httpStatusCode == 403)
						parser.setStatus("dnd");
					else
						parser.setStatus("failed");
				}
			} catch (Exception e) {
				// Any network or parse error is only printed; the partly filled result is still
				// returned.
				e.printStackTrace();
			}
			return parser;
		}

		@Override
		protected void onPostExecute(ExotelResponseListener result) {
			onCallPlaced(result);
		}
	}

	/**
	 * Posts the connect request for initialWaitCall, with the same argument positions as
	 * ExotelCallRequest. The form differs: the converted number goes as From, there is no To, and
	 * Url plus the JSON text as CustomField are added. The reply is handled the same way.
	 */
	private class ExotelWaitCallRequest extends
			AsyncTask<String, Void, ExotelResponseListener> {

		private FROM_SCREEN mScreen;
		private JSONObject mJson;

		public ExotelWaitCallRequest(FROM_SCREEN screen , JSONObject json) {
			mScreen = screen;
			mJson = json;
		}

		@Override
		protected ExotelResponseListener doInBackground(String... number) {
			ExotelResponseListener parser = new ExotelResponseListener();
			parser.setRequestId(number[2]);
			parser.setFromScreen(mScreen);
			HttpClient client = new DefaultHttpClient();
			ArrayList<NameValuePair> callParameters = new ArrayList<NameValuePair>();
			callParameters.add(new BasicNameValuePair("From", number[1]));
			callParameters.add(new BasicNameValuePair("CallerId", number[3]));
			callParameters.add(new BasicNameValuePair("CallType", "trans"));
			callParameters.add(new BasicNameValuePair("Url", "http://my.exotel.in/exoml/start/EXOTEL_APP_ID"));
			// mJson must not be null. This line is outside the try, so a null would throw out of
			// doInBackground.
			callParameters.add(new BasicNameValuePair("CustomField", mJson.toString()));
			
			String apiKey = number[4]; 
			String token = number[5]; 
			
			String postUrl = exotelAddress(apiKey, token) + "/v1/Accounts/" + apiKey + "/Calls/connect";
			
			// basic auth credentials of the Exotel account
			((AbstractHttpClient) client)
					.getCredentialsProvider().setCredentials(
							new AuthScope(AuthScope.ANY_HOST,
									AuthScope.ANY_PORT),
							new UsernamePasswordCredentials(apiKey, token));

			HttpPost httpPost = new HttpPost(postUrl);
			UrlEncodedFormEntity encodedFormEntity = null;
			try {

				encodedFormEntity = new UrlEncodedFormEntity(callParameters);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			httpPost.setEntity(encodedFormEntity);
			InputStream inputStream = null;
			BufferedReader reader = null;
			HttpResponse httpResponse = null;
			try {
				httpResponse = client.execute(httpPost);
				int httpStatusCode = httpResponse.getStatusLine()
						.getStatusCode();

				System.out.println(httpStatusCode + "is the status code");
				System.out.println("httpStatusCode"
						+ httpResponse.getStatusLine().getReasonPhrase());
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					inputStream = entity.getContent();
					reader = new BufferedReader(new InputStreamReader(
							inputStream));

					StringBuilder builder = new StringBuilder();
					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
							builder.append(line + "\n");
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					String responceString = builder.toString();
					Log.i("", " response body : " + responceString);
					inputStream.close();
					if (httpStatusCode == 200) {
						parser.setRequestFailure(false);
						XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
								.newInstance();
						XmlPullParser myparser = xmlFactoryObject
								.newPullParser();
						myparser.setInput(new StringReader(responceString));
						parser.parseXMLAndStoreIt(myparser);
					} else if (httpStatusCode == 403)
						parser.setStatus("dnd");
					else
						parser.setStatus("failed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return parser;
		}

		@Override
		protected void onPostExecute(ExotelResponseListener result) {
			onCallPlaced(result);
		}
	}

	/**
	 * Fetches the record of a placed call and turns its Status into one listener callback.
	 * Arguments: 0 call Sid, 1 request id. The account is read from the preference settings when
	 * the task runs, not passed in.
	 */
	private class ExotelCallDetailsRequest extends
			AsyncTask<String, Void, ExotelResponseListener> {

		private FROM_SCREEN mScreen;


		public ExotelCallDetailsRequest(FROM_SCREEN fromRequestFromScreen) {
			mScreen = fromRequestFromScreen;
		}

		@Override
		protected ExotelResponseListener doInBackground(String... number) {
			ExotelResponseListener parser = new ExotelResponseListener();
			parser.setRequestId(number[1]);
			parser.setFromScreen(mScreen);
			HttpClient client = new DefaultHttpClient();
			
			String apiKey = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotelid"); 
			String token = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl(InRestaurantCommonResultData.GUEST_PREF_EXOTEL_TOKEN); 
			
			// For example, Sid s gives .../v1/Accounts/k/Calls/s on the address from
			// exotelAddress.
			String url = exotelAddress(apiKey, token) + "/v1/Accounts/" + apiKey + "/Calls/"+number[0];
			((AbstractHttpClient) client)
					.getCredentialsProvider().setCredentials(
							new AuthScope(AuthScope.ANY_HOST,
									AuthScope.ANY_PORT),
							new UsernamePasswordCredentials(apiKey, token));
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = null;
			try {
				httpResponse = client.execute(httpGet);
				int httpStatusCode = httpResponse.getStatusLine()
						.getStatusCode();

				System.out.println(httpStatusCode + "is the status code");
				System.out.println("httpStatusCode"
						+ httpResponse.getStatusLine().getReasonPhrase());
				// Only a 200 body is parsed, through parseCallDetails into the detail status. Any
				// other code sets the detail status to failed, which onPostExecute reports as a
				// failure.
				if (httpStatusCode == 200) {
					parser.setRequestFailure(false);
					System.out.println(httpStatusCode + "is the status code");
					// Reads the whole body. If the response names no charset, EntityUtils decodes
					// it as ISO-8859-1.
					String responceString = EntityUtils.toString((httpResponse
							.getEntity()));

					XmlPullParserFactory pullParserFactory = XmlPullParserFactory
							.newInstance();
					XmlPullParser myParser = pullParserFactory.newPullParser();
					myParser.setInput(new StringReader(responceString));
					parser.parseCallDetails(myParser);
				}else
					parser.setStatus("failed");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return parser;
		}

		@Override
		protected void onPostExecute(ExotelResponseListener result) {
			// Matching ignores case. queued and failed both give onCallFailure; in-progress,
			// completed, busy and no-answer each get their own callback. Any other value calls no
			// listener, including the default "Status" left when the lookup threw.
			if (result.getCallDetailsStataus().equalsIgnoreCase("queued")) {
				sendFailureStatus(result.getRequestFromScreen(), result.getRequestId());
			}else if (result.getCallDetailsStataus().equalsIgnoreCase("in-progress")) {
				sendInProgressStatus(result.getRequestFromScreen(), result.getRequestId());
			}else if (result.getCallDetailsStataus().equalsIgnoreCase("completed")) {
				sendSuccessStatus(result.getRequestFromScreen(), result.getRequestId());
			}else if (result.getCallDetailsStataus().equalsIgnoreCase("failed")) {
				sendFailureStatus(result.getRequestFromScreen(), result.getRequestId());
			}else if (result.getCallDetailsStataus().equalsIgnoreCase("busy")) {
				sendBusyStatus(result.getRequestFromScreen(), result.getRequestId());
			}else if (result.getCallDetailsStataus().equalsIgnoreCase("no-answer")) {
				sendNoAnswerStatus(result.getRequestFromScreen(), result.getRequestId());
			}
		}

		/**
		 * Like the service's send methods, each helper calls every registered listener in order.
		 */
		private void sendNoAnswerStatus(FROM_SCREEN fromRequestFromScreen, String requestId) {
			for (int i = 0; i < listListener.size(); i++) {
				listListener.get(i).onCallNoAnswer(fromRequestFromScreen, requestId);
			}
			
		}

		private void sendBusyStatus(FROM_SCREEN fromRequestFromScreen, String requestId) {
			for (int i = 0; i < listListener.size(); i++) {
				listListener.get(i).onCallBusy(fromRequestFromScreen, requestId);
			}
		}

		private void sendInProgressStatus(FROM_SCREEN fromRequestFromScreen, String requestId) {
			for (int i = 0; i < listListener.size(); i++) {
				listListener.get(i).onCallInProgress(fromRequestFromScreen, requestId);
			}
		}
	}

}
