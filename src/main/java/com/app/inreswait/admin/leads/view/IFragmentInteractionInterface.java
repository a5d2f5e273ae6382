/*
 * Callbacks that the lead views call on their host. They cover observer registration for model
 * change messages and loading enquiries from the local database by status or from the server. They
 * also report UI events such as showing details, status changes and search results.
 */
package com.app.inreswait.admin.leads.view;

import com.app.inreswait.admin.leads.model.EnquiryData;

import java.util.List;
import java.util.Observer;

public interface IFragmentInteractionInterface {
    void addDataChangeObserver(Observer observer);
    void deleteDataChangeObserver(Observer observer);
    void getLiveEnquiryDataFromServer();
    void getEnquiryDataFromDB(int status);
    void getEnquiryHistoryFromServer();
    void onFragmentShown(String title);
    void showDetails(int clickedPosition, List<EnquiryData> list, boolean isHistory);
    void onSaveClicked(EnquiryData data);
    void onCancelPressed();
    void enquirySubmitted();
    void onListUpdated(boolean isLiveEnquiry, boolean isEmpty);
    void editEnquiry(EnquiryData data);
    void showExportXlsDialog();
    void updateEnquiryStatus(EnquiryData data);
    void onSearchResult(boolean listIsEmpty);
}
