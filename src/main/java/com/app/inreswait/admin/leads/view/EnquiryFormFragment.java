/*
 * Shows a form for creating or editing a guest enquiry and hands the filled EnquiryData to the
 * hosting activity. The form covers name, phone with country code, email, party size, address,
 * comment, date and time. The host, reached through IFragmentInteractionInterface set in onAttach,
 * must be attached before onViewCreated runs. onViewCreated wires the listeners, applies
 * preference-driven settings, loads the country list off the main thread and, in edit mode, copies
 * the existing enquiry into the fields. The date and time pickers write straight into the shared
 * mEnquiryData, and validateEntry copies the remaining fields on Save. The fragment also observes
 * the host's data model and passes a submitted notification back to the host.
 */
package com.app.inreswait.admin.leads.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.Preferences;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.inputforms.FormUtils;
import com.app.inreswait.admin.common.searchbyname.controller.SearchByNameHelper;
import com.app.inreswait.admin.common.searchbynumber.SearchByNumberHelper;
import com.app.inreswait.admin.leads.model.EnquiryData;
import com.app.inreswait.admin.leads.model.EnquiryModel;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an Observer of the host's data model in setListeners and unregistered in
 * onDestroyView, so it only hears updates while its view exists.
 */
public class EnquiryFormFragment extends Fragment implements Observer {

    /**
     * Minute step for CustomTimePickerDialog. It is static, so every instance shares it, and the
     * dialog sets it to 1 on API 21 and above; from then on every later dialog and every onClick
     * uses one-minute steps.
     */
    public static int TIME_PICKER_INTERVAL = 15;
    private IFragmentInteractionInterface mListener;
    private TextView mCancel;
    private TextView mSave;
    private View mDate;
    private View mTime;
    private TextView mDateView;
    private TextView mTimeView;
    private EditText mGName;
    private EditText mGPhno;
    private EditText mEmail;
    private EditText mPax;
    private EditText mAddress;
    private EditText mComment;
    /**
     * The enquiry being created or edited. It is null for a fresh instance until onViewCreated
     * replaces it with a blank EnquiryData, and the pickers and validateEntry write into it
     * directly.
     */
    protected EnquiryData mEnquiryData;
    /**
     * Holds the chosen calendar day. It is created by bindView or lazily by the date picker, and
     * its time of day is carried into the saved date when a day is picked.
     */
    Calendar reminderDate;
    private ThemeUtils mTheme;
    /**
     * True only when setEnquiryData received a non-null enquiry. It decides whether bindView runs
     * and whether setPreference keeps the enquiry's own country code.
     */
    private boolean isEditMode;
    private AppCompatImageView mGuestCheck;
    private ProgressBar mProgressBar;
    private ScrollView scrollview;

    private SearchByNameHelper mSearchByNameHelper;
    private SearchByNumberHelper mSearchByNumberHelper;

    /**
     * Chosen hour of day and minute, where -1 means not chosen yet, so showTimeDialog opens at the
     * current time.
     */
    protected int mEstHrs=-1,mEstMin=-1;
    /**
     * 1 means the email row is shown and validated; the value comes from the "email" shared
     * preference in setPreference.
     */
    private int mEmailEnabled=1;
    private AutoCompleteTextView mCountryCode;
    /**
     * Maps each dropdown label to the raw code string read from the asset. The background parser
     * replaces the whole map in one assignment, hence volatile. validateEntry accepts the country
     * field only if its text equals one of the values.
     */
    private volatile HashMap<String, String> mCountryMap =new HashMap<>();
    /**
     * Country code without its leading "+", filled lazily by getCountryCode.
     */
    private String mCountryCodeValue;
    /**
     * Phone digit count from preferences. It is the input length cap and also the minimum length
     * for numbers with the default or an empty country code.
     */
    private int mDigits=100;


    public EnquiryFormFragment() {
        // Required empty public constructor
    }

    /**
     * A non-null enquiry puts the new fragment in edit mode; null gives a blank enquiry once the
     * view is created.
     */
    public static EnquiryFormFragment newInstance(EnquiryData enquiryData) {
        EnquiryFormFragment fragment = new EnquiryFormFragment();
        fragment.setEnquiryData(enquiryData);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_enquiry_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mListener must already be set by onAttach, or this throws; the host learns which tagged
        // fragment is on screen.
        mListener.onFragmentShown(getTag());
        // A blank enquiry is created before setPreference, which writes the country code into it.
        if (mEnquiryData == null) {
            mEnquiryData = new EnquiryData();
        }
        mTheme = new ThemeUtils(getActivity());
        mCancel = getView().findViewById(com.app.inrestoreserveind.R.id.cancel);
        mSave = getView().findViewById(com.app.inrestoreserveind.R.id.save);
        mDate = getView().findViewById(R.id.dateselection);
        mTime = getView().findViewById(R.id.timeselection);
        mDateView = getView().findViewById(R.id.datetextview);
        mTimeView = getView().findViewById(R.id.timeview);
        mGName = (EditText) getView().findViewById(com.app.inrestoreserveind.R.id.guestName);
        mGPhno = (EditText) getView().findViewById(com.app.inrestoreserveind.R.id.guestPhNo);
        mEmail = (EditText) getView().findViewById(com.app.inrestoreserveind.R.id.guestEmail);
        mComment = (EditText) getView().findViewById(R.id.comments);
        mPax = (EditText) getView().findViewById(com.app.inrestoreserveind.R.id.adultCountDisplay);
        mAddress = (EditText) getView().findViewById(R.id.address);
        mCountryCode = getView().findViewById(com.app.inrestoreserveind.R.id.guestPhNoCountyCode);
        mGuestCheck =  getView().findViewById(com.app.inrestoreserveind.R.id.guest_check);
        mProgressBar =  getView().findViewById(com.app.inrestoreserveind.R.id.phone_progress);
        scrollview= getView().findViewById(R.id.scrollview);
        // Order matters: the views are looked up first, and setPreference must run before bindView
        // so the country code it keeps is the one whose length bindView strips from the phone.
        setListeners();
        setPreference();
        // The country list loads asynchronously. Until it finishes, mCountryMap is empty and
        // validateEntry rejects any country code.
        initializeCountryCodeView(FenviZaWaitApplication.getInstance());
        // Only editability follows the application flag; the field still shows the code set by
        // setPreference.
        if(FenviZaWaitApplication.getInstance().isCountryCodeEnabled()){
            mCountryCode.setEnabled(true);
        }else {
            mCountryCode.setEnabled(false);
        }
        if(isEditMode){
            bindView();
        }
    }

    /**
     * Copies the stored enquiry into the form. The date must be non-null. Party size is shown as
     * its integer, and reminderDate, mEstHrs and mEstMin are seeded so later pickers start from
     * the saved moment.
     */
    private void bindView() {
        mGName.setText(mEnquiryData.getName());
        mComment.setText(mEnquiryData.getComment());
        String phno=mEnquiryData.getPhone();
        String cc=mEnquiryData.getCountryCode();
        // Stored phone numbers carry the country code as a prefix. For example, code "91" and
        // phone "919876543210" show as "9876543210". Both values must be non-null, and the phone
        // must be at least as long as the code. setPreference keeps the enquiry's saved code, so
        // the length stripped is the saved code's length.
        mGPhno.setText(phno.substring(cc.length()));
        mEmail.setText(mEnquiryData.getEmail());
        mPax.setText(String.valueOf(mEnquiryData.getPax()));
        mAddress.setText(mEnquiryData.getAddress());
        reminderDate = Calendar.getInstance();
        reminderDate.setTimeInMillis(mEnquiryData.getDate().getTime());
        // Uses the same 12-hour "hh:mm a" format the time picker writes. The date label here is
        // zero-padded, while the date picker writes day and month unpadded.
        String displayTime = new SimpleDateFormat("hh:mm a").format(mEnquiryData.getDate());
        mTimeView.setText(displayTime);
        String date = new SimpleDateFormat("dd-MM-yyyy").format(mEnquiryData.getDate());
        mDateView.setText(date);
        mEstHrs=reminderDate.get(Calendar.HOUR_OF_DAY);
        mEstMin=reminderDate.get(Calendar.MINUTE);
        FenviZaWaitApplication.getInstance();

    }



    /**
     * Returns the cached code, or else the application's appended code minus its first character,
     * which setPreference shows again with a "+" in front.
     */
    public String getCountryCode() {
        if(mCountryCodeValue==null){
            mCountryCodeValue= FenviZaWaitApplication.getAppendedCountryCode().substring(1);
        }
        return mCountryCodeValue;
    }

    /**
     * Applies preference-driven form settings: email visibility and hint, the displayed country
     * code, and the phone length limit and hint.
     */
    private void setPreference() {
        FenviZaWaitApplication app= FenviZaWaitApplication.getInstance();
        mEmailEnabled= app.getSharedPreference("email");
        if(mEmailEnabled==1){
            ((View)mEmail.getParent()).setVisibility(View.VISIBLE);
            // Either mandate flag changes only the hint; validateEmail enforces only
            // isEmailMandate.
            if(Preferences.isEmailMandate() || Preferences.isOptionalStringMandate()){
                mEmail.setHint(getContext().getString(R.string.email_hint_mandatory));
            }
        }else {
            ((View)mEmail.getParent()).setVisibility(View.GONE);
        }
        String ccStr= FenviZaWaitApplication.getAppendedCountryCode().substring(1);
        // Edit mode keeps the enquiry's saved code instead of the default. Either way,
        // mEnquiryData ends up holding the code that is displayed.
        if(isEditMode && mEnquiryData.getCountryCode()!=null){
            ccStr=mEnquiryData.getCountryCode();
        }

        mCountryCode.setText("+"+ccStr);
        mEnquiryData.setCountryCode(ccStr);
        // For example, a preference value of 10 caps input at 10 characters and gives the hint
        // "Enter 10 digit phone number".
        mDigits=app.getSharedPreference(InRestaurantCommonResultData.PHONE_NUMBER_DIGITS);
        mGPhno.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mDigits)});
        mGPhno.setHint("Enter "+mDigits+" digit phone number");
    }

    private void setListeners() {
        // Paired with deleteDataChangeObserver in onDestroyView.
        mListener.addDataChangeObserver(this);
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalenderDialog(mDateView);
            }
        });

        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertCancel();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateEntry copies field values into mEnquiryData as it checks them, so valid
                // fields are written even when Save is refused.
                if(validateEntry()) {
                    mListener.onSaveClicked(mEnquiryData);
                }
            }
        });

        // The name-search helper exists only when search is enabled and can fill the phone,
        // country code, email and address views. Otherwise mSearchByNameHelper stays null, which
        // onActivityResult checks.
        if (SearchByNameHelper.isSearchEnabled()){
            mSearchByNameHelper=new SearchByNameHelper(getActivity(),mGName);
            mSearchByNameHelper.create().setPhoneView(mGPhno).setCountryCodeView(mCountryCode)
                    .setEmailView(mEmail).setAddressView(mAddress);
        }
        // The number-search helper is always created and reaches the form's views only through
        // these callbacks; init runs after they are all available.
        mSearchByNumberHelper = new SearchByNumberHelper(getContext(), new SearchByNumberHelper.ISearchByNumber() {
            @Override
            public EditText getPhoneNumberEditText() {
                return mGPhno;
            }

            @Override
            public EditText getAddressView() {
                return mAddress;
            }

            @Override
            public EditText getNameEditText() {
                return mGName;
            }

            @Override
            public AutoCompleteTextView getCountryCodeEditText() {
                return mCountryCode;
            }

            @Override
            public AppCompatImageView getCheckButton() {
                return mGuestCheck;
            }

            @Override
            public ProgressBar getProgress() {
                return mProgressBar;
            }

            @Override
            public EditText getEmailEditText() {
                return mEmail;
            }

        });
        mSearchByNumberHelper.init();

        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard at the start of a touch. Returning false lets the scroll view
                // still handle the gesture.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    FormUtils.hideSoftKeyboard(scrollview);
                }
                return false;
            }
        });
    }

    /**
     * Reads the "country.txt" asset as a JSON object with a "countries" array on a background
     * thread. Any failure yields an empty list, so the dropdown stays empty and the map stays
     * empty.
     */
    private void initializeCountryCodeView(final FenviZaWaitApplication app) {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                try {
                    String text= FormUtils.loadAssetTextAsString(app, "country.txt");
                    JSONObject data=new JSONObject(text);
                    JSONArray countries= data.getJSONArray("countries");
                    return extractCountryNames(countries);
                }catch(Exception e){
                    e.printStackTrace();
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<String> countryNames) {
                // The fragment may be detached by the time parsing ends; with no context there is
                // nothing to bind. The casts below require the host to be an AppCompatActivity.
                if (getContext() == null) {
                    return;
                }
                ArrayAdapter<String> countryCodeAdapter =
                        new ArrayAdapter<String>((AppCompatActivity) getContext(), android.R.layout.simple_list_item_1, countryNames);
                mCountryCode.setAdapter(countryCodeAdapter);
                // The dropdown is half the screen width.
                mCountryCode.setDropDownWidth(((AppCompatActivity)getContext()).getResources().getDisplayMetrics().widthPixels/2);
                mCountryCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                        // Picking a label replaces the field text with just the mapped code, which
                        // is the form validateEntry compares against the map values. The cursor is
                        // then moved to the end.
                        mCountryCode.setText(mCountryMap.get((String) listView.getItemAtPosition(position)));
                        mCountryCode.setSelection(mCountryCode.getText().length());
                    }
                });
            }
        }.execute();
    }
    /**
     * Runs on the background thread. A malformed entry is logged and skipped, and optString turns
     * a missing name or code into an empty string. For name A and code +1 the label is "A ( +1 )",
     * because the replace call acts only on the " )" literal. A duplicate label keeps the last
     * code in the map but appears twice in the list.
     */
    private ArrayList<String> extractCountryNames(JSONArray countries) {
        HashMap<String, String> countryMap = new HashMap<>();
        ArrayList<String> countryNames = new ArrayList<>();
        for(int i = 0; i < countries.length(); i++) {
            try {
                JSONObject countryObj = countries.getJSONObject(i);
                String name = countryObj.optString("name");
                String code = countryObj.optString("code");
                name=name+" ( "+code+" )".replace("+","");
                countryMap.put(name,code);
                countryNames.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mCountryMap = countryMap;
        return countryNames;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSearchByNameHelper!=null){
            // Stops number search from reacting while the name-search result fills the phone
            // field; this applies only when name search is enabled.
            mSearchByNumberHelper.blockSearchOnEdit=true;
            mSearchByNameHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Non-cancelable, so only YES or NO closes it. YES tells the host to cancel, and NO just
     * dismisses.
     */
    public void alertCancel() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Do you want to cancel this enquiry ?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onCancelPressed();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();

    }

    public boolean validateEmail(){
        if(mEmailEnabled==1){
            String mailId=mEmail.getText().toString();
            if((Preferences.isEmailMandate())&&mailId.isEmpty()){
                ToastHelper.showFailToast(getContext(), getContext().getString(R.string.fill_email));
                return false;
            }
            else if(!mailId.isEmpty()){
                String regex="[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)*\\.+[a-zA-Z]+";
                if(!mailId.matches(regex)){
                    ToastHelper.showFailToast(getContext(), getContext().getString(R.string.fill_email));
                    return false;
                }
            }
            mEnquiryData.setEmail(mailId);
        }
        return true;
    }
    /**
     * Runs every check without stopping early, so several failure toasts can show at once. It
     * returns true only if all checks pass.
     */
    private boolean validateEntry() {
        boolean isValid =true ;
        // The match is exact, so the field text must equal a code string from the asset, including
        // any "+" it carries.
        if (!(mCountryMap.containsValue(mCountryCode.getText().toString()))){
            ToastHelper.showFailToast(getContext(), getContext().getResources().getString(R.string.fill_country_code));
            isValid=false;
        }

        String uPhNo=mGPhno.getText().toString();
        String selectedCC=mCountryCode.getText().toString();
        // The code is stored without "+", and every phone value set below is prefixed with it.
        mEnquiryData.setCountryCode(selectedCC.replace("+",""));
        // The foreign-number rule applies only to a non-empty number whose code the utility
        // reports as foreign.
        if((!uPhNo.isEmpty())&&(InResturantUtility.INSTANCE.isForeignAccount(selectedCC))&&(!InResturantUtility.INSTANCE.isValidForeignPhoneNumber(uPhNo,selectedCC))){
            ToastHelper.showFailToast(getContext(), getContext().getResources().getString(R.string.fill_ph));
            isValid=false;
        }else{
            // The prefix is the code selected in the country field, stored on mEnquiryData
            // without the "+".
            mEnquiryData.setPhone(mEnquiryData.getCountryCode() + InResturantUtility.INSTANCE.getPhoneNumber(mEnquiryData.getCountryCode(),mGPhno.getText().toString()));
        }

        // Numbers with the default (+91) or no country code must have the full digit count
        if((!uPhNo.isEmpty())&&((!selectedCC.equalsIgnoreCase("+91")&&selectedCC.length()!=0)||(uPhNo.length()>=mDigits))) {
            // Stores the same prefixed number as above once the length rule passes.
            mEnquiryData.setPhone(mEnquiryData.getCountryCode() + InResturantUtility.INSTANCE.getPhoneNumber(mEnquiryData.getCountryCode(),mGPhno.getText().toString()));
        } else {
            ToastHelper.showFailToast(getContext(), getContext().getResources().getString(R.string.fill_ph));
            isValid = false;
        }

        if ((mGName.getText().toString().isEmpty())) {
            ToastHelper.showFailToast(getContext(), getContext().getResources().getString(R.string.enter_name));
            isValid = false;
        } else {
            mEnquiryData.setName(mGName.getText().toString());
        }
        if(!validateEmail()){
            isValid = false;
        }

        if(!mAddress.getText().toString().isEmpty()) {
            mEnquiryData.setAddress(mAddress.getText().toString());
        }

        if ((mPax.getText().toString().isEmpty())) {
            ToastHelper.showFailToast(getContext(), getContext().getResources().getString(R.string.fill_pax));
            isValid = false;
        } else {
            // Expects the field to hold an integer that fits an int.
            mEnquiryData.setPax(Integer.valueOf(mPax.getText().toString()));
        }

        if (!(mComment.getText().toString().isEmpty())) {
            mEnquiryData.setComment(mComment.getText().toString());
        }

        // Only the label is checked; the date itself reaches mEnquiryData through the picker or
        // the stored enquiry.
        if ((mDateView.getText().toString().isEmpty())) {
            ToastHelper.showFailToast(getContext(), getContext().getResources().getString(R.string.select_date));
            isValid = false;
        }

        if ((mTimeView.getText().toString().isEmpty())) {
            ToastHelper.showFailToast(getContext(), getContext().getResources().getString(R.string.select_time));
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentInteractionInterface, or this cast throws
        // ClassCastException.
        mListener = (IFragmentInteractionInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * Opens on today, and setMinDate blocks earlier days. Only year, month and day are changed on
     * reminderDate, so any time of day it already holds is kept in the saved date. Months are
     * zero-based, hence the +1 in the label: month index 0 is written as 1.
     */
    private void showCalenderDialog(final TextView valueTextView) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (reminderDate == null){
                    reminderDate = Calendar.getInstance();
                }
                reminderDate.set(Calendar.YEAR, year);
                reminderDate.set(Calendar.MONTH, monthOfYear);
                reminderDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                mEnquiryData.setDate(reminderDate.getTime());
                valueTextView.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }
        }, year, month, day);
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setMinDate((c.getTimeInMillis()));
        datePickerDialog.show();
    }

    protected void showTimeDialog() {
        Calendar c = Calendar.getInstance();
        // Reopens at the last chosen time, or at the current time if none was chosen.
        int hour = mEstHrs==-1?c.get(Calendar.HOUR_OF_DAY):mEstHrs;
        int minute = mEstMin==-1?c.get(Calendar.MINUTE):mEstMin;

        CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mEstHrs =hourOfDay;
                mEstMin=minute;
                // isProperTime reads the mEstHrs and mEstMin just assigned. On success the time is
                // merged into the already chosen date; with no date, nothing is merged.
                if(isProperTime()) {
                    Date d=mEnquiryData.getDate();
                    Calendar reDate=Calendar.getInstance();
                    if(d!=null) {
                        reDate.setTime(d);
                        reDate.set(Calendar.HOUR_OF_DAY, mEstHrs);
                        reDate.set(Calendar.MINUTE, mEstMin);
                        mEnquiryData.setDate(reDate.getTime());
                    }
                    // Builds "H:mm" text and reformats it for display; for example, hour 14 and
                    // minute 5 give "14:05", shown as "02:05 PM" in the default locale.
                    String time = "";
                    if (minute < 10) {
                        time = hourOfDay +":0"+ minute;
                    } else {
                        time = hourOfDay +":"+ minute;
                    }
                    try {
                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                        SimpleDateFormat parseFormat = new SimpleDateFormat("H:mm");
                        Date timeFromDate = parseFormat.parse(time);
                        String timeFrom = displayFormat.format(timeFromDate);
                        mTimeView.setText(timeFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        mTimeView.setText("");
                    }
                }else{
                    // A rejected time clears the label so validateEntry reports it as missing.
                    mTimeView.setText("");
                }
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }


    /**
     * Combines the chosen date with mEstHrs and mEstMin, zeroes seconds on both sides, and
     * compares the result with now. A moment before now is refused with a toast. Without a date,
     * the time is refused and the user is asked to pick a date first.
     */
    private boolean isProperTime() {
        boolean isEntryEligible;
        Calendar cal=Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND,0);

        if (mEnquiryData.getDate() != null) {
            cal.setTime(mEnquiryData.getDate());
            cal.set(Calendar.HOUR_OF_DAY, mEstHrs);
            cal.set(Calendar.MINUTE,mEstMin);
            cal.set(Calendar.SECOND,0);
            if(cal.getTimeInMillis()<c.getTimeInMillis()){
                ToastHelper.showFailToast(getActivity(), R.string.check_time);
                isEntryEligible=false;
            }else{
                isEntryEligible=true;
            }
        }else{
            isEntryEligible=false;
            ToastHelper.showFailToast(getActivity(),"Please set date first!");
        }
        return isEntryEligible;
    }
    @Override
    public void update(Observable observable, Object arg) {
        // The argument must be a Message. Only message type 0 is treated as a completed submission.
        int messageType = ((Message) arg).what;
        // Any other message type is ignored.
        if (messageType == EnquiryModel.ENQUIRY_SUBMITTED) {
            mListener.enquirySubmitted();
        }
    }

    public void setEnquiryData(EnquiryData enquiryData) {
        mEnquiryData = enquiryData;
        // A null enquiry leaves edit mode unchanged, which is false for a new instance.
        if(enquiryData!=null){
            isEditMode =true;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters while mListener is still set; onDetach, which clears it, comes later in the
        // fragment lifecycle.
        mListener.deleteDataChangeObserver(this);
        super.onDestroyView();
    }

    /**
     * A time dialog whose minute spinner steps by TIME_PICKER_INTERVAL. It finds the internal
     * TimePicker by reflection and scales the spinner index back to minutes in onClick.
     */
    public class CustomTimePickerDialog extends TimePickerDialog {
        private TimePicker timePicker;
        private final OnTimeSetListener callback;

        public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            // The picker is given a spinner index, not a minute: with an interval of 15, minute 37
            // becomes index 2 (37 / 15), and onClick turns it back into 30. The division uses the
            // interval set by the SDK check below.
            super(context, callBack, hourOfDay, minute / (Build.VERSION.SDK_INT >= 21 ? 1 : TIME_PICKER_INTERVAL), is24HourView);
            callback = callBack;
            if (Build.VERSION.SDK_INT >= 21){
                // Changes the shared static interval for all later dialogs, including the
                // multiplier used in onClick.
                TIME_PICKER_INTERVAL = 1;
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button reports a time, and only when the picker was found. Index 2
            // × 15 gives minute 30, while with an interval of 1 the index is the minute itself.
            if (which == DialogInterface.BUTTON_POSITIVE && callback != null && timePicker != null) {
                // Clearing focus commits any value typed into a spinner before the hour and minute
                // are read.
                timePicker.clearFocus();
                callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
            }
        }

        /**
         * Leaving this empty stops the base class's stop handling from running, so the time is
         * reported only through onClick.
         */
        @Override
        protected void onStop() {
            // override and do nothing
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                // Looks up the platform's internal ids "timePicker" and "minute" by reflection.
                // Any exception is logged, which leaves the spinner unchanged and timePicker
                // possibly null.
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field timePickerField = classForid.getField("timePicker");
                this.timePicker = findViewById(timePickerField.getInt(null));
                Field field = classForid.getField("minute");
                NumberPicker mMinuteSpinner =  timePicker.findViewById(field.getInt(null));
                mMinuteSpinner.setMinValue(0);
                // With an interval of 15, the maximum index is 3 and the labels are 00, 15, 30 and
                // 45; with an interval of 1 they run from 00 to 59.
                mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues( displayedValues.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
