/*
 * Builds the customer section of an order form: name, phone, country code and optional email
 * fields under a collapsible DetailsListHeader. Views are looked up after inflation; setCallback
 * must run before setListeners or onBindView, since both read the OrderBuilder, and
 * setDisplayPreferances loads the phone length, email visibility and country list. Typing a phone
 * number of the configured length, or tapping the check button, validates it and asks the
 * OrderBuilder to look the guest up. Lookup results are applied through setGuestCheckResult or
 * setDinerCheckResult, which fill the fields and switch the button to open a timeline dialog. Any
 * phone edit resets that state.
 */
package com.app.inreswait.admin.common.inputforms;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.app.inrestoreserveind.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.TimelineSummaryDialog;
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper;
import com.app.inreswait.admin.orders.orderform.view.OrderBuilder;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailsForm extends LinearLayout implements IListHeader {

    public TimelineSummaryDialog mTimelineSummaryDialog;
    protected EditText mEmail;
    protected EditText mGName;
    protected EditText mGPhno;
    protected AutoCompleteTextView mCountryCode;
    protected SearchByNameHelper mSearchByNameHelper;
    protected ProgressBar mProgressBar;
    protected AppCompatImageView mGuestCheck;
    /**
     * Compared with ENABLED; any other value read from the "email" preference hides the email row
     * and makes getEmail return an empty string.
     */
    private int mEmailEnabled = ENABLED;
    private DetailsListHeader mDetailsHeader;
    private LinearLayout mContentLayout;
    /**
     * True once a lookup result has been applied; the check button then opens the timeline dialog
     * instead of starting another lookup. Any phone edit sets it back to false.
     */
    private boolean userinfo = false;
    private ArrayList<UserDetails> userDetailList;
    private DinerProfile mDinerProfile;
    /**
     * Maps each country display label to its dial code. It is replaced whole from the background
     * loader thread, hence volatile. Until loading finishes it is empty, so every country code
     * check fails.
     */
    private volatile HashMap<String, String> mCountryMap = new HashMap<>();
    private OrderBuilder mOrderBuilder;
    /**
     * Required phone length from preferences; the default of 100 applies until
     * setDisplayPreferances runs.
     */
    private int mDigits = 100;
    /**
     * Set when a search-by-name result is handled, so that the next phone edit reaching mDigits
     * characters skips the automatic lookup once.
     */
    private boolean blockSearchOnEdit = false;

    private static final int ENABLED = 1;

    public CustomerDetailsForm(Context context) {
        super(context);
    }

    public CustomerDetailsForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerDetailsForm(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initializeViews();
    }


    private void initializeNameSearch(){
        if(SearchByNameHelper.isSearchEnabled()) {
            // The cast requires the form to sit in an AppCompatActivity. mOrderBuilder must
            // already be set through setCallback, because it becomes the helper's callback.
            mSearchByNameHelper = new SearchByNameHelper((AppCompatActivity) getContext(), mGName);
            mSearchByNameHelper.setCallBack(mOrderBuilder);
            mSearchByNameHelper.setScreenType(SearchByNameHelper.ORDER);
            mSearchByNameHelper.create().setPhoneView(mGPhno).setCountryCodeView(mCountryCode).setEmailView(mEmail);
        }
    }

    private void initializeViews() {
        mGName = (EditText) findViewById(R.id.guestName);
        mGPhno = (EditText) findViewById(R.id.guestPhNo);
        mGuestCheck = (AppCompatImageView) findViewById(R.id.guest_check);
        mProgressBar = (ProgressBar) findViewById(R.id.phone_progress);
        mEmail = (EditText) findViewById(R.id.guestEmail);
        mCountryCode = (AutoCompleteTextView) findViewById(R.id.guestPhNoCountyCode);
        mDetailsHeader = (DetailsListHeader)findViewById(com.app.inrestowait.R.id.details_list_view);
        mContentLayout = (LinearLayout) findViewById(androidx.preference.R.id.content);
        // Created once per inflation and reused for every timeline that doGuestCheck shows.
        mTimelineSummaryDialog = new TimelineSummaryDialog();
        mTimelineSummaryDialog.init(getContext());
    }



    public void setCustomerName(String username) {

        mGName.setText(username);
    }


    public void setPhoneNumber(String userphoneno) {
        mGPhno.setText(userphoneno);
    }


    public void setEmail(String useremail) {
        mEmail.setText(useremail);
    }


    /**
     * sets the display settings from preference
     */
    public void setDisplayPreferances() {
        FenviZaWaitApplication instance = FenviZaWaitApplication.getInstance();
        mDetailsHeader.setPrimaryText(getResources().getString(com.app.inrestowait.R.string.customer_details));
        mDetailsHeader.setListIndex(1);
        String value = FenviZaWaitApplication.getAppendedCountryCode();
        mCountryCode.setText(value);
        // Runs asynchronously, so the country map and drop-down are filled some time after this
        // method returns.
        initializeCountryCodeView(instance);
        // Sets the phone length used by the input cap, the hint and the automatic lookup in the
        // phone watcher. For example, 10 caps input at ten characters and triggers a lookup when
        // the tenth is typed.
        mDigits = instance.getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS);
        mGPhno.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mDigits)});
        mGPhno.setHint("Enter " + mDigits + " digit phone number");
        mEmailEnabled = instance.getSharedPreference("email");
        // The value 1 shows the email row; anything else hides the whole row by hiding the field's
        // parent.
        if (mEmailEnabled == ENABLED) {
            ((View) mEmail.getParent()).setVisibility(VISIBLE);
            if(Preferences.isEmailMandate()||Preferences.isOptionalStringMandate())
             mEmail.setHint(getContext().getString(com.app.inrestowait.R.string.email_hint_mandatory));
        } else
            ((View)mEmail.getParent()).setVisibility(GONE);
        setListSecondaryText();

        if (instance.isCountryCodeEnabled())
            mCountryCode.setEnabled(true);
        else
            mCountryCode.setEnabled(false);
    }

    public void onBindView() {
        // Requires setCallback first. In edit mode the guest identity fields are locked.
        if(mOrderBuilder.getOrderBuilderType() == OrderBuilder.OrderBuilderType.EDIT)
            disableEditing();
    }


    private void disableEditing(){
        mGPhno.setEnabled(false);
        mGName.setEnabled(false);
        mGuestCheck.setEnabled(false);
        findViewById(com.app.inrestowait.R.id.phone_lock).setVisibility(View.VISIBLE);
        findViewById(com.app.inrestowait.R.id.name_lock).setVisibility(View.VISIBLE);
        // Email is locked only when it already holds a value. An empty email row is hidden
        // instead, so it cannot be filled in while editing.
        if(!mEmail.getText().toString().isEmpty()) {
            mEmail.setEnabled(false);
            findViewById(com.app.inrestowait.R.id.email_lock).setVisibility(View.VISIBLE);
        }
        else
            ((View)mEmail.getParent()).setVisibility(View.GONE);
    }

    public void setListSecondaryText(){
        // The summary is shown only for a visible, non-empty name. For example, name "Guest" with
        // phone "5551234" becomes "Guest | 5551234"; otherwise the summary is hidden.
        if(mGName.getVisibility() == VISIBLE && !mGName.getEditableText().toString().isEmpty())
            mDetailsHeader.setSecondaryText(mGName.getEditableText().toString(), mGPhno.getEditableText().toString());
        else
            mDetailsHeader.setSecondaryTextVisibility(GONE);
    }



    /**
     * sets the countrycode view
     *
     * @param app application used to read the country list asset
     */
    private void initializeCountryCodeView(final FenviZaWaitApplication app) {
        // Parses the country list off the main thread; onPostExecute then runs on the main thread
        // to bind the adapter.
        new AsyncTask<Void, Void, ArrayList<String>>() {

            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                try {
                    // The asset must be a JSON object whose "countries" array holds objects with
                    // "name" and "code". Any read or parse failure yields an empty list, leaving
                    // the drop-down empty and the map as it was.
                    String jsonText = FormUtils.loadAssetTextAsString(app, "country.txt");
                    final JSONObject json = new JSONObject(jsonText);
                    JSONArray countries = json.getJSONArray("countries");
                    return extractCountryNames(countries);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ArrayList<String>();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<String> countryNameList) {
                if(getContext() != null) {
                    ArrayAdapter adapter = new ArrayAdapter((AppCompatActivity) getContext(),
                            android.R.layout.simple_list_item_1, countryNameList);
                    mCountryCode.setAdapter(adapter);
                    // The drop-down is half the screen width, for example 540 px on a 1080 px wide
                    // display.
                    mCountryCode.setDropDownWidth(((AppCompatActivity) getContext()).getResources().getDisplayMetrics().widthPixels / 2);
                    mCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A picked label is replaced by its dial code from mCountryMap, so the
                            // field holds the code rather than the label. The cursor then moves to
                            // the end.
                            mCountryCode.setText(mCountryMap.get((String) parent.getItemAtPosition(position)));
                            mCountryCode.setSelection(mCountryCode.getText().length());
                        }
                    });
                }
            }

        }.execute();


    }

    /**
     * Runs on the background thread from doInBackground. It builds the label list in asset order
     * and the label-to-code map together, so each list entry is a key of the map.
     */
    private ArrayList<String> extractCountryNames(JSONArray countryArray) {
        // A fresh map is built and then published whole, so a reload does not keep entries from
        // an earlier list.
        HashMap<String, String> countryMap = new HashMap<>();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < countryArray.length(); i++) {
            try {
                JSONObject jsonObj = countryArray.getJSONObject(i);
                String name = jsonObj.optString("name");
                String code = jsonObj.optString("code");
                // The label is the name followed by the code in parentheses. For example, name "X"
                // with code "+1" gives "X ( +1 )".
                name = name + " ( " + code + " )".replace("+", "");
                // A repeated label keeps the later code in the map, while the list holds both
                // entries.
                countryMap.put(name, code);
                list.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mCountryMap = countryMap;
        return list;
    }

    public void setListeners() {
        // Tapping the header toggles mContentLayout, and this form receives onExpanded and
        // onCollapsed to refresh the summary.
        mDetailsHeader.setOnItemClick(mContentLayout);
        mDetailsHeader.setActionListener(this);
        mGuestCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doGuestCheck();
            }
        });
        // In edit mode no name search, phone watcher or focus handling is installed, which matches
        // the fields locked by onBindView.
        if(mOrderBuilder.getOrderBuilderType() != OrderBuilder.OrderBuilderType.EDIT) {
            initializeNameSearch();
            mGPhno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any phone change discards the previous lookup, so the button returns to
                    // search mode and a later tap starts a new lookup.
                    userDetailList = null;
                    userinfo = false;

                    mGuestCheck.setVisibility(VISIBLE);
                    mProgressBar.setVisibility(GONE);
                    mGuestCheck.setImageResource(com.app.inrestowait.R.drawable.ic_search_vector);
                    mGName.setHint(getContext().getString(com.app.inrestowait.R.string.customer_name));
                    mOrderBuilder.onPhoneNumberEdited();
                    // Fires only when the length equals mDigits exactly; with 10, the tenth typed
                    // digit triggers a lookup. When blockSearchOnEdit is set, the lookup is
                    // skipped and the flag, being true here, flips back to false.
                    if (s.length() == mDigits) {
                        if (!blockSearchOnEdit)
                            doGuestCheck();
                        else
                            blockSearchOnEdit = !blockSearchOnEdit;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mGPhno.setOnFocusChangeListener(edittextFocusChange);
            mGName.setOnFocusChangeListener(edittextFocusChange);
            mEmail.setOnFocusChangeListener(edittextFocusChange);
        }
    }

    /**
     * With no result yet, this validates the input and starts a lookup; with a result, it opens
     * the timeline dialog.
     */
    private void doGuestCheck() {
        if (!userinfo) {
            String phoneno = mGPhno.getText().toString();
            String territoryCode = mCountryCode.getText().toString();
            // The country code must be one of the loaded dial codes, so this check fails while the
            // asset is still loading.
            if(!mCountryMap.containsValue(territoryCode)){
                ToastHelper.showFailToast((AppCompatActivity) getContext(), com.app.inrestowait.R.string.fill_country_code);
            }else if (!phoneno.isEmpty() && InResturantUtility.INSTANCE.isForeignAccount(territoryCode) && !InResturantUtility.INSTANCE.isValidForeignPhoneNumber(phoneno, territoryCode)) {
                ToastHelper.showFailToast(getContext(), getContext().getString(com.app.inrestowait.R.string.fill_ph));
            } else if (!phoneno.isEmpty() && (!territoryCode.equalsIgnoreCase("+91") && territoryCode.length() != 0 || phoneno.length() >= mDigits)) {
                // The button is swapped for the spinner until setUserDetail restores it.
                mGuestCheck.setVisibility(GONE);
                mProgressBar.setVisibility(VISIBLE);
                FormUtils.hideSoftKeyboard(mGPhno);
                requestUserProfile();
            } else {
                ToastHelper.showFailToast(getContext(), getContext().getString(com.app.inrestowait.R.string.fill_ph));
            }
        } else {
            FormUtils.hideSoftKeyboard(mGPhno);

            // Migrated restaurants use the DinerProfile from setDinerCheckResult; others use the
            // list from setGuestCheckResult. The dialog receives whatever the last result left,
            // which may be null.
            if (FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
                mTimelineSummaryDialog.showDinerTimelineDialog(getContext(), mCountryCode.getText().toString(), mGPhno.getText().toString(), mGName.getText().toString(), mDinerProfile);
            } else {
                mTimelineSummaryDialog.showUserTimelineDialog(getContext(), mCountryCode.getText().toString(), mGPhno.getText().toString(), mGName.getText().toString(), userDetailList);
            }
        }
    }


    /**
     * Shared by the phone, name and email fields: it shows the keyboard on focus and hides it on
     * focus loss.
     */
    View.OnFocusChangeListener edittextFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                FormUtils.hideSoftKeyboard(v);
            } else {
                FormUtils.showKeyboard(v);
            }
        }
    };


    /**
     * Clearing the phone runs the phone watcher when one is installed, which resets the lookup
     * state. Email and country code are left as they are.
     */
    public void clearFields() {
        mGName.setText("");
        mGPhno.setText("");
    }


    /**
     * Returns an empty string whenever email is disabled, even if the field holds text.
     */
    public String getEmail() {
        if(mEmail == null || mEmailEnabled != ENABLED)
            return "";
        return mEmail.getEditableText().toString();
    }

    public String getCustomerName(){
        if(mGName == null)
            return "";
        return mGName.getText().toString();
    }

    public String getPhoneNumber() {
        if(mGPhno == null)
            return "";
        // The result is built by InResturantUtility from the country code text and the typed
        // number.
        return InResturantUtility.INSTANCE.getPhoneNumber(mCountryCode.getText().toString(), mGPhno.getText().toString());
    }

    /**
     * The flag is set even when the helper does not handle the request, so it stays armed until a
     * phone edit reaches mDigits characters.
     */
    public boolean checkSearchByNameResult(int requestCode, int resultCode, Intent data) {
        if(mSearchByNameHelper != null) {
            blockSearchOnEdit = true;
            return mSearchByNameHelper.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }



    /**
     * A null list means no guest was found. A non-null list must hold at least one entry, and its
     * first entry fills the form.
     */
    public void setGuestCheckResult(final ArrayList<UserDetails>result){
        userDetailList = result;
        UserDetails userDetails = null;
        if(result != null){
            userDetails = result.get(0);
        }
        setUserDetail(userDetails);
    }

    public void setDinerCheckResult(Pair<DinerProfile, UserDetails> result){
        // result must not be null. Its profile is kept for the timeline dialog and its details
        // fill the form.
        mDinerProfile = result.getFirst();
        setUserDetail(result.getSecond());
    }

    /**
     * Only non-null names and non-empty emails overwrite the fields, so a found guest without an
     * email keeps whatever email was typed.
     */
    private void setUserDetail(UserDetails userDetails){
        if (userDetails != null) {

            String username = userDetails.getName();
            if (username != null)
                mGName.setText(username);

            String useremail = userDetails.getEmail();
            if (useremail != null && !useremail.isEmpty())
                mEmail.setText(useremail);

        } else {
            // In edit mode a missing guest leaves the fields untouched.
            if(mOrderBuilder.getOrderBuilderType() !=  OrderBuilder.OrderBuilderType.EDIT) {
                mGName.getEditableText().clear();
                mGName.setHint("User Not Found");
                mEmail.getEditableText().clear();
            }
        }

        // Whether or not a guest was found, the lookup counts as done. The button shows the
        // timeline icon and is re-enabled, so the next tap opens the timeline.
        userinfo = true;
        mGuestCheck.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mGuestCheck.setImageResource(com.app.inrestowait.R.drawable.ic_timeline_vector);
        mGuestCheck.setEnabled(true);

    }

    public void setCallback(OrderBuilder callback) {
        mOrderBuilder = callback;
    }

    /**
     * False until the asset has loaded, and false for any text that is not exactly one of the
     * loaded dial codes.
     */
    public boolean isValidCountryCode() {
        return mCountryMap.containsValue(mCountryCode.getText().toString());
    }

    public String getCountryCode() {
        if(mCountryCode == null)
            return "";
        return mCountryCode.getText().toString();
    }

    public void setAddressField(EditText mGaddress) {
        if(mSearchByNameHelper != null && mSearchByNameHelper.isCreated())
            mSearchByNameHelper.setAddressView(mGaddress);
    }

    /**
     * Refreshes the header summary with the current name and phone as the section closes.
     */
    @Override
    public void onCollapsed() {
        setListSecondaryText();
    }

    /**
     * The header hides its summary right after calling this, so the refresh is not visible while
     * the section is expanded.
     */
    @Override
    public void onExpanded() {
        setListSecondaryText();

    }

    public void expand() {
        mDetailsHeader.expand(mContentLayout);
    }

    public void collapse() {
        mDetailsHeader.collapse(mContentLayout);
    }

    /**
     * Checks only the email field, and always passes when email is disabled. An empty email fails
     * only when email is mandatory.
     */
    public boolean validateEntry(){
        if(mEmailEnabled == ENABLED){
            String email = mEmail.getText().toString();
            boolean condition = Preferences.isEmailMandate() && email.isEmpty();
            if(condition){
                ToastHelper.showFailToast(getContext(), getContext().getString(com.app.inrestowait.R.string.fill_email));
                return false;
            }
            condition = !email.isEmpty() && !email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[A-Za-z]+");
            if (condition) {
                ToastHelper.showFailToast(getContext(), getContext().getString(com.app.inrestowait.R.string.fill_email));
                return false;
            }
        }
        return true;
    }


    public void requestUserProfile(){
        String phno = mGPhno.getText().toString();
        // Drops the first character, so "+91" becomes "91". The field must not be empty, or
        // substring throws.
        String countryCode = mCountryCode.getText().toString().substring(1);
        mOrderBuilder.checkClientDetails(countryCode, phno);
    }
}
