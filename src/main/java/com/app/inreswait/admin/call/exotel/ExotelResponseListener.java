/*
 * Holds one Exotel reply and the request it belongs to, and fills itself from an XmlPullParser.
 * ExotelCallService creates one per task and sets the request id and screen. It then calls
 * parseXMLAndStoreIt for a connect reply or parseCallDetails for a call record, and reads the
 * getters in onPostExecute. The connect parser fills sid, start time and status. The call-record
 * parser and setStatus fill a separate call-detail status.
 */
package com.app.inreswait.admin.call.exotel;

import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ExotelResponseListener {

	
    /**
     * Until a reply is parsed, these fields hold their own tag names. So getStatus and
     * getCallDetailsStataus return "Status" for a request that failed or was never parsed.
     */
    private String sid = "Sid";
    private String start_time = "StartTime";
    private String status="Status";
    private String url;
    private String callDetailstatus="Status";
    private boolean failure;
    private XmlPullParserFactory xmlFactoryObject;
    /**
     * Starts true and becomes false only when a parse reaches the end of the document without an
     * exception.
     */
    public volatile boolean parsingComplete = true;
    private String mRequestId;
    private ExotelCallService.FROM_SCREEN mFromScreen;
    
	public String getSid(){
        return sid;
    }

    public String getStartTime(){
        return start_time;
    }

    public String getStatus(){
        return status;
    }

    /**
     * Writes the call-detail status read by getCallDetailsStataus, not the value getStatus
     * returns. The service uses it to record dnd and failed.
     */
    public void setStatus(String status) {
    	this.callDetailstatus = status;
	}
    
    public String getRequestId() {
		return mRequestId;
	}
    
    public void setRequestId(String requestId) {
    	mRequestId = requestId;
	}
    
    public String getCallDetailsStataus(){
        return callDetailstatus;
    }
    
    /**
     * True only after a RestException element was seen or setRequestFailure(true) was called.
     */
    public boolean getRequestStatus(){
        return failure;
    }

    public ExotelCallService.FROM_SCREEN getRequestFromScreen(){
        return mFromScreen;
    }
    

    /**
     * Walks every event to the end of the document and matches elements by name at any depth, so
     * when a name repeats the last one wins. text changes only at TEXT events, so at each END_TAG
     * it holds the latest text seen. An empty element therefore takes whatever text came before
     * it, which may be whitespace between tags.
     */
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        String text=null;
        try {

            event  = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name=myParser.getName();


                switch (event){
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if(name.equals("Sid")){
                            sid = text;
                        }
                        else if (name.equals("StartTime")){
                            start_time = text;
                        }
                        else if (name.equals("Status")){
                            status = text;
                        }
                        else if(name.equals("RestException")){
                            failure = true;
                        }

                        break;
                }
                event = myParser.next();
            }
            parsingComplete = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void parseCallDetails(XmlPullParser xmlParser) {
        int event;
        String text=null;
        try {

            event  = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = xmlParser.getName();

                switch (event){
                    case XmlPullParser.START_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        text = xmlParser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        // Same text rule as parseXMLAndStoreIt; a RestException anywhere marks
                        // the reply as failed.
                        if (name.equals("Status")){
	                         Log.v("Status","Status"+text);
                        	 callDetailstatus = text;
	                    }
	                    else if(name.equals("RestException")){
	                        failure = true;
	                    }

                        break;
                }
                event = xmlParser.next();
            }
            parsingComplete = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void setRequestFailure(boolean b) {
		failure = b;
	}

	public void setFromScreen(ExotelCallService.FROM_SCREEN screen) {
		mFromScreen = screen;
	}

}
