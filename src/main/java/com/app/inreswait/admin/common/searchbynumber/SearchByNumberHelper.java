/*
 * Drives a guest lookup by phone number on a form whose views come from an ISearchByNumber host.
 * init() must run after construction and before any input, because it fetches the views, attaches
 * the listeners and loads the country list from the country.txt asset on a background task. Typing
 * a full-length number or tapping the check button validates the country code and number, then
 * asks SearchByNumberModel for the profile. The model calls back onUserDetailsResponse or
 * setDinerCheckResult, which fill the name, email and address fields. Once a result is shown, the
 * same button opens a timeline dialog instead, until the phone number is edited again.
 */
package com.app.inreswait.admin.common.searchbynumber;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.TimelineSummaryDialog;
import com.app.inreswait.admin.common.inputforms.FormUtils;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByNumberHelper {

    private Context mContext;
    private ISearchByNumber mCallback;
    private EditText mGName, mGPhno, mEmail,mAddress;
    private AutoCompleteTextView mCountryCode;
    private ProgressBar mProgressBar;
    private AppCompatImageView mGuestCheck;
    public TimelineSummaryDialog mTimelineSummaryDialog;
    private SearchByNumberModel mModel;
    /**
     * True once a lookup result has been shown. It decides whether the check button searches or
     * opens the timeline dialog, and any edit of the phone number clears it.
     */
    private boolean userinfo = false;
    /**
     * Maps each display label, such as "India ( +91 )", to its dialling code. The background task
     * fills it and the UI thread reads it, so every access locks on the map itself.
     */
    private HashMap<String, String> mCountryMap = new HashMap<>();
    private ArrayList<UserDetails> userDetailList;
    private DinerProfile mDinerProfile;
    /**
     * Number of phone characters that triggers the automatic search; the constructor replaces this
     * default with the stored preference.
     */
    private int mDigits = 100;
    public boolean blockSearchOnEdit = false;


    public SearchByNumberHelper(Context context, ISearchByNumber callback) {
        this.mCallback = callback;
        this.mContext = context;
        mModel = new SearchByNumberModel(context, this);
        // The digit count comes from the application's shared preferences, so it can differ
        // between installations.
        mDigits = FenviZaWaitApplication.getInstance().getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS);
        mTimelineSummaryDialog = new TimelineSummaryDialog();
        mTimelineSummaryDialog.init(getContext());
    }

    /**
     * On the non-migrated path the model passes either a non-empty list or null, so get(0) only
     * runs on a list with at least one entry. The whole list is kept for the timeline dialog.
     */
    public void onUserDetailsResponse(ArrayList<UserDetails> userDetails) {
        userDetailList = userDetails;
        setUserDetail(userDetails != null ? userDetails.get(0) : null);
    }

    /**
     * On the migrated path the diner profile is kept for the timeline dialog and the second
     * element fills the form. A null second element is handled as user not found.
     */
    public void setDinerCheckResult(Pair<DinerProfile, UserDetails> result) {
        mDinerProfile = result.getFirst();
        setUserDetail(result.getSecond());
    }

    /**
     * Fills the form from one guest, or on null clears the name and hints that no user was found.
     * In both cases it marks the result as shown, hides the progress bar and re-enables the check
     * button with the timeline icon.
     */
    private void setUserDetail(UserDetails guest) {
        if (guest != null) {
            String name = guest.getName();
            if (name != null)
                mGName.setText(name);

            String email = guest.getEmail();
            // Server text containing "null" counts as absent, so the field is emptied instead of
            // showing it.
            if (!TextUtils.isEmpty(email) && !email.contains("null")) {
                mEmail.setText(email);
            } else {
                mEmail.setText("");
            }
            // The host may supply no address view. An absent or "null" address leaves whatever the
            // field already holds.
            if(mAddress!= null) {
                if(guest.getAddress() != null && !"null".equals(guest.getAddress())) {
                    mAddress.setText(guest.getAddress());
                }

            }

        } else {
            mGName.getEditableText().clear();
            mGName.setHint("User Not Found");
        }
        // Setting userinfo here makes the next button tap open the timeline dialog rather than
        // search again.
        userinfo = true;
        mGuestCheck.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mGuestCheck.setImageResource(R.drawable.ic_timeline_vector);
        mGuestCheck.setEnabled(true);
    }

    public void init() {
        mGuestCheck = mCallback.getCheckButton();
        mProgressBar = mCallback.getProgress();
        mGPhno = mCallback.getPhoneNumberEditText();
        mCountryCode = mCallback.getCountryCodeEditText();
        mGName = mCallback.getNameEditText();
        mEmail = mCallback.getEmailEditText();
        mAddress = mCallback.getAddressView();
        // Listeners are attached only after every view is fetched, since the watcher and the click
        // handler touch several of them.
        setListeners();
        FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();
        // The country list loads asynchronously, so doGuestCheck refuses every country code until
        // the map has been filled.
        initializeCountryCodeView(instance);
        if (instance.isCountryCodeEnabled()) {
            mCountryCode.setEnabled(true);
        } else {
            mCountryCode.setEnabled(false);
        }
    }

    private void setListeners() {
        mGuestCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGuestCheck();
            }
        });

        mGPhno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit invalidates the previous result. The cached data and userinfo are
                // cleared, and the button goes back to the search icon.
                userDetailList = null;
                mDinerProfile = null;
                userinfo = false;
                mGuestCheck.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mGuestCheck.setImageResource(R.drawable.ic_search_vector);
                mGName.setHint(getContext().getString(R.string.customer_name));
                // Reaching exactly mDigits characters triggers a lookup without a tap; with
                // mDigits 10, typing the tenth digit starts the search.
                if (s.length() == mDigits) {
                    // A blocked edit skips one automatic search and resets the flag
                    if (!blockSearchOnEdit) {
                        doGuestCheck();
                    } else {
                        blockSearchOnEdit = !blockSearchOnEdit;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * When no result is shown yet, this validates the input and searches. Otherwise it opens the
     * timeline dialog that matches the migrated flag, passing the diner profile or the user list.
     */
    private void doGuestCheck() {
        if (!userinfo) {
            String mPhoneNo = mGPhno.getText().toString();

            String countryCode = mCountryCode.getText().toString();

            boolean knownCode;
            synchronized (mCountryMap) {
                knownCode = mCountryMap.containsValue(countryCode);
            }
            // The code must equal a value loaded from the country list. A typed code not in that
            // list, or any code entered before the list has loaded, is refused.
            if (!knownCode) {
                ToastHelper.showFailToast((AppCompatActivity) getContext(), R.string.fill_country_code);
            } else if (!mPhoneNo.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(countryCode)
                    && !InResturantUtility.INSTANCE.isValidForeignPhoneNumber(mPhoneNo, countryCode)) {
                    ToastHelper.showFailToast(getContext(), getContext().getString(R.string.fill_ph));
            } else if (mPhoneNo.isEmpty() || (countryCode.equalsIgnoreCase("+91") || countryCode.length() == 0) && mPhoneNo.length() < mDigits) {
                ToastHelper.showFailToast(getContext(), getContext().getString(R.string.fill_ph));
            } else {
                // The button stays hidden and the progress bar visible until setUserDetail
                // restores them.
                mGuestCheck.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                FormUtils.hideSoftKeyboard(mGPhno);
                requestUserProfile();
            }

        } else {
            FormUtils.hideSoftKeyboard(mGPhno);
            if(FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
                mTimelineSummaryDialog.showDinerTimelineDialog(getContext(),
                        mCountryCode.getText().toString(), mGPhno.getText().toString(),
                        mGName.getText().toString(),mDinerProfile);
            } else {
                mTimelineSummaryDialog.showUserTimelineDialog(getContext(),
                        mCountryCode.getText().toString(), mGPhno.getText().toString(),
                        mGName.getText().toString(),userDetailList);
            }
        }
    }

    private void initializeCountryCodeView(final FenviZaWaitApplication instance) {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                try {
                    // If reading or parsing the asset fails, the list comes back empty. The map
                    // then stays empty, so every code is refused.
                    String fileContent = FormUtils.loadAssetTextAsString(instance, "country.txt");

                    JSONObject countryData = new JSONObject(fileContent);

                    JSONArray countriesArray = countryData.getJSONArray("countries");

                    return extractCountryNames(countriesArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<String> countryNameList) {
                // Adapter setup is skipped when the helper has no context.
                if (mContext != null) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            (AppCompatActivity) getContext(),
                            android.R.layout.simple_list_item_1,
                            countryNameList
                    );
                    mCountryCode.setAdapter(adapter);

                    // Limits the drop-down to half the screen width.
                    mCountryCode.setDropDownWidth(
                            ((AppCompatActivity) getContext()).getResources().getDisplayMetrics().widthPixels / 2);

                    mCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String code;
                            synchronized (mCountryMap) {
                                // The chosen label is turned back into its code through the map,
                                // so the field holds only the code, such as +91, with the cursor
                                // moved to its end.
                                code = mCountryMap.get((String) parent.getItemAtPosition(position));
                            }
                            mCountryCode.setText(code);
                            mCountryCode.setSelection(mCountryCode.getText().length());
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Clears and refills mCountryMap while building the labels for the adapter. An entry that
     * cannot be read is skipped and the loop continues.
     */
    private ArrayList<String> extractCountryNames(JSONArray countriesArray) {
        synchronized (mCountryMap) {
            mCountryMap.clear();
        }
        ArrayList<String> countryNames = new ArrayList<>();
        for (int i = 0; i < countriesArray.length(); i++) {
            try {
                JSONObject countryObject = countriesArray.getJSONObject(i);
                String countryName = countryObject.optString("name");
                String countryCode = countryObject.optString("code");
                // A country named India with code +91 becomes the label "India ( +91 )".
                countryName += " ( " + countryCode + " )".replace("+","");
                synchronized (mCountryMap) {
                    // A duplicate label overwrites the earlier code in the map, but both labels
                    // still appear in the returned list.
                    mCountryMap.put(countryName,countryCode);
                }
                countryNames.add(countryName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return countryNames;
    }

    /**
     * Supplies the host's form views. init reads each getter once, and setUserDetail tolerates a
     * null from getAddressView.
     */
    public interface ISearchByNumber {
        AutoCompleteTextView getCountryCodeEditText();

        EditText getNameEditText();

        EditText getPhoneNumberEditText();

        EditText getEmailEditText();

        AppCompatImageView getCheckButton();

        ProgressBar getProgress();

        EditText getAddressView();
    }

    public Context getContext() {
        return mContext;
    }

    private void requestUserProfile() {
        String phno = mGPhno.getText().toString();
        // Drops the first character of the code, so a code written +91 is sent as 91.
        String countryCode = mCountryCode.getText().toString().substring(1);
        mModel.checkClientDetails(countryCode,phno);
    }
}
