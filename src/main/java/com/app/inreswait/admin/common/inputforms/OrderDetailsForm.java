/*
 * A collapsible order-details section of a form that shows the grand total, lets staff pick an
 * estimated delivery time from a preset list or type minutes by hand, choose who took the order
 * from a staff list kept in shared preferences, add comments and apply a coupon. Views are bound
 * in onFinishInflate, but onBindView, setCallback and setListeners must be called by the owner,
 * onBindView before any setGrandTotal and setCallback before any coupon or tax call. A coupon goes
 * from the apply click to OrderController.applyCoupon, comes back through couponApplied, is added
 * as a "Discount (code)" tax through IOrderDetails and is pushed back to OrderController with the
 * subtotal. setGrandTotal feeds totals in, and the discount is removed again when the subtotal
 * changes after the coupon was accepted.
 */
package com.app.inreswait.admin.common.inputforms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.orders.orderform.builderdata.Billing;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderform.menu.view.Coupon;
import com.app.inreswait.admin.orders.orderform.view.TaxesPopup;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;
import com.app.inreswait.admin.tools.NetworkTools;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own header listener, so collapsing or expanding refreshes the item count and total
 * in the header.
 */
public class OrderDetailsForm extends RelativeLayout implements IListHeader {

    private LinearLayout mContentLayout;
    private DetailsListHeader mDetailsHeader;
    private FenvizaDialog mDialog;
    private ThemeUtils mTheme;
    private TextView mGrandTotal, mTimeText;
    private Spinner mStaffChooser;
    private EditText mComments, coupon;
    private TextView apply_code;
    private ImageView clear_coupon;
    private LinearLayout mOrderTakenByLayout;
    /**
     * Item count from the last setGrandTotal, shown in the header and passed to
     * OrderController.setTotalCost.
     */
    private int mSelectedItemCount = 0;
    private ArrayAdapter<String> mStaffChooserAdapter;
    /**
     * Parallel arrays from resources: display labels and their minute values share an index, and
     * every value must parse as an int.
     */
    private String[] ESTIMATED_MINS_STRINGS, ESTIMATED_MINS_VALUE;
    /**
     * Subtotal and total from setGrandTotal; the coupon minimum and percentage are measured
     * against mSubCost.
     */
    private double mSubCost, mTotalCost;
    /**
     * Index into the time arrays; it is reset to 0 whenever a manual minute count is in use.
     */
    private int mTimeArrayIndex = 0;
    private IOrderDetails mCallback;
    ArrayList<String> mGreArrayList = new ArrayList<>();
    ArrayList<Billing> billing;
    /**
     * Number of decimals used when formatting the grand total.
     */
    private int roundOff;
    private String currency, mCopounCode;
    private double discountAmt = 0.0d;
    /**
     * Minutes typed by hand, or -1 when the time comes from the preset list.
     */
    private int manualEntry = -1;
    /**
     * Set when a coupon is accepted and cleared by the next setGrandTotal, so that one total
     * update keeps the discount.
     */
    boolean mIsCouponApplied = false;

    public OrderDetailsForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads round-off digits and currency symbol from the application singleton; without it
     * setGrandTotal formats with no currency symbol and zero decimals.
     */
    public void onBindView() {
        FenviZaWaitApplication singleton = FenviZaWaitApplication.getInstance();
        roundOff = singleton.getRoundOff();
        currency = singleton.getCurrencySymbol();
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up only after inflation; display setup then needs mDetailsHeader,
        // mTheme and the staff adapter to exist.
        super.onFinishInflate();
        initializeViews();
        setDisplayPreferences();
    }

    public void setCallback(IOrderDetails callback) {
        mCallback = callback;
    }

    /**
     * Owner-side access to the order's tax list, where a coupon discount is stored as a tax entry.
     */
    public interface IOrderDetails {
        void addToTaxes(Taxes tax);
        void clearDiscount();
        ArrayList<Taxes> getTaxes();
    }

    private void setDisplayPreferences() {
        mDetailsHeader.setPrimaryText(getResources().getString(R.string.order_details));

        int color = mTheme.getIForegroundColor();
        // -1 means the theme has no foreground colour, so the layout keeps its own background.
        if(color!=-1) {
            OrderDetailsForm.this.setBackgroundColor(color);
        }

        setOrderTakenBy();
    }

    /**
     * Restores coupon state from an existing tax list. An entry whose name contains "Discount"
     * supplies the amount, and the code is cut from between the parentheses, so "Discount
     * (SAVE10)" gives "SAVE10". If several entries match, the last one wins. It needs setCallback
     * first.
     */
    public void checkCouponData() {
        ArrayList<Taxes> data = mCallback.getTaxes();
        if (data != null) {
            for (Taxes tax : data) {
                if (tax.name.contains("Discount")) {
                    discountAmt = tax.amount;
                    apply_code.setEnabled(false);
                    apply_code.setText("Applied!");
                    mCopounCode = tax.name.substring(tax.name.indexOf("(") + 1, tax.name.indexOf(")"));
                    coupon.setText(mCopounCode);
                    mIsCouponApplied = true;
                    clear_coupon.setVisibility(View.VISIBLE);
                    OrderController.getInstance(getContext()).onCouponApplied(mCopounCode, discountAmt);
                }
            }
        }
    }

    /**
     * The preference holds the staff names as a JSON array string; an empty or unparsable value
     * hides the whole "taken by" row.
     */
    private void setOrderTakenBy() {
        FenviZaWaitApplication singleton = FenviZaWaitApplication.getInstance();
        String initialValues = singleton.getSharedPreferenceItem(InRestaurantCommonResultData.PREF_ORDER_TAKERS);
        if (TextUtils.isEmpty(initialValues)) {
            mOrderTakenByLayout.setVisibility(GONE);
        } else {
            JSONArray staffArray = null;
            try {
                staffArray = new JSONArray(initialValues);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (staffArray == null) {
                mOrderTakenByLayout.setVisibility(GONE);
            } else {
                extractReservationTakenBy(staffArray);
            }
        }
    }

    private void initializeViews() {
        mDetailsHeader = (DetailsListHeader) findViewById(R.id.details_list_view);
        mContentLayout = (LinearLayout) findViewById(androidx.preference.R.id.content);
        mTheme = new ThemeUtils(getContext());
        mGrandTotal = (TextView) findViewById(R.id.grand_total_val);
        mTimeText = (TextView) findViewById(androidx.media.R.id.time);
        mComments = (EditText) findViewById(R.id.comments);
        mStaffChooser = (Spinner) findViewById(R.id.staffChooser);
        mOrderTakenByLayout = (LinearLayout) findViewById(R.id.takenby_layout);
        apply_code = (TextView) findViewById(R.id.apply_code);
        clear_coupon = (ImageView) findViewById(R.id.clear_coupon);
        coupon = (EditText) findViewById(com.app.inrestoreserveind.R.id.coupon_code);
        ESTIMATED_MINS_STRINGS = getResources().getStringArray(R.array.order_est_del_time_options);
        ESTIMATED_MINS_VALUE = getResources().getStringArray(R.array.order_est_del_time_in_minutes);
        initializeStaffDetailsAdapter();
    }

    private void initializeStaffDetailsAdapter() {
        // Custom dropdown so the hint at position 0 shows in the closed spinner but not in the
        // open list.
        mStaffChooserAdapter = new ArrayAdapter<String>(getContext(), R.layout.default_spinner_item) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // A recycled hidden hint view has no text1 child, so a GONE convertView is
                // replaced with a freshly inflated row.
                if (convertView == null || convertView.getVisibility() == GONE) {
                    convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
                }
                if (position == 0) {
                    // First entry is the hint; keep it out of the dropdown
                    TextView hiddenView = new TextView(getContext());
                    convertView = hiddenView;
                    hiddenView.setHeight(0);
                    hiddenView.setVisibility(GONE);
                } else {
                    TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
                    textView.setText(getItem(position));
                }
                return convertView;
            }
        };

        mStaffChooserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The hint is always inserted at index 0, so staff names sit at positions 1 and up, which
     * getOrderTakenBy and getIndex rely on.
     */
    private void setStaffSelectorView(ArrayList<String> list) {
        if (list != null && mStaffChooserAdapter != null) {
            mStaffChooserAdapter.clear();
            mStaffChooserAdapter.add("Select Restaurant Executive");
            mStaffChooserAdapter.addAll(list);
            mStaffChooser.setAdapter(mStaffChooserAdapter);
        }
    }

    /**
     * Must be called by the owner after inflation; none of these listeners are set up
     * automatically.
     */
    public void setListeners() {
        mDetailsHeader.setOnItemClick(mContentLayout);
        mDetailsHeader.setActionListener(this);

        mTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog();
            }
        });
        mGrandTotal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTaxesPopup();
            }
        });
        apply_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, non-empty code, then a non-zero subtotal, and
                // each failure leaves the button enabled.
                if (!NetworkTools.isNetworkConnected()) {
                    ToastHelper.showFailToast(getContext(), "Could not connect to Internet. Please check internet connection or try after sometime");
                    return;
                }
                mCopounCode = coupon.getText().toString();
                if (mCopounCode.isEmpty()) {
                    ToastHelper.showFailToast(getContext(), "Please enter Coupon Code");
                    return;
                }
                if (mSubCost == 0) {
                    ToastHelper.showFailToast(getContext(), "Please select menu items");
                    return;
                }
                // The button stays disabled until couponApplied answers; a false return from
                // applyCoupon re-enables it right away so the user can retry.
                apply_code.setEnabled(false);
                clear_coupon.setVisibility(View.VISIBLE);
                if (!OrderController.getInstance(getContext()).applyCoupon(mCopounCode)) {
                    apply_code.setEnabled(true);
                }
            }
        });
        clear_coupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCoupon();
            }
        });
    }

    /**
     * Adds the discount back to the subtotal, resets code and button, removes the discount tax
     * through the callback, then sends the subtotal and item count to OrderController and reports
     * an empty coupon with zero discount.
     */
    private void clearCoupon() {
        apply_code.setEnabled(true);
        clear_coupon.setVisibility(View.GONE);
        mSubCost = mSubCost + discountAmt;
        discountAmt = 0.0;
        mCopounCode = "";
        coupon.setText(null);
        apply_code.setText("Apply Code");
        mCallback.clearDiscount();

        OrderController.getInstance(getContext()).setTotalCost(mSubCost, mSelectedItemCount);
        OrderController.getInstance(getContext()).onCouponApplied("", 0.0);
    }

    //Call if sub total cost changes when coupon is applied
    public void onCostChangeExternal() {
        // Only acts while a discount is held. Unlike clearCoupon it keeps the typed code and clear
        // icon, so the user can apply the same coupon again against the new subtotal.
        if (discountAmt > 0) {
            mSubCost = mSubCost + discountAmt;
            mCallback.clearDiscount();
            apply_code.setEnabled(true);
            discountAmt = 0.0;
            apply_code.setText("Apply Code");

            OrderController.getInstance(getContext()).setTotalCost(mSubCost, mSelectedItemCount);
            OrderController.getInstance(getContext()).onCouponApplied("", 0.0);
        }
    }

    /**
     * Result of the coupon lookup: null, a status other than 200, or a subtotal below
     * coup.minAmount all reject the coupon and re-enable the apply button.
     */
    public void couponApplied(Coupon coup) {
        if (coup == null) {
            apply_code.setEnabled(true);
            ToastHelper.showFailToast(getContext(), "Coupon code not valid.");
            return;
        } else if (coup.status != 200) {
            apply_code.setEnabled(true);
            ToastHelper.showFailToast(getContext(), coup.msg);
            return;
        } else if (mSubCost < coup.minAmount) {
            ToastHelper.showFailToast(getContext(), "Minimum Bill Amount to avail this offer should be " + getResources().getString(R.string.Rs) + Double.toString(coup.minAmount));
            apply_code.setEnabled(true);
            return;
        }

        // Type 0 is a percentage with an optional cap: subtotal 500 and value 10 give 50, and
        // maxAmount 30 lowers it to 30; maxAmount 0 means no cap. Any other type is a flat amount.
        if (coup.type == 0) {
            discountAmt = (mSubCost * coup.value) / 100;
            if (coup.maxAmount > 0 && discountAmt > coup.maxAmount) {
                discountAmt = coup.maxAmount;
            }
        } else {
            discountAmt = coup.value;
        }

        apply_code.setEnabled(false);
        apply_code.setText("Applied!");
        clear_coupon.setVisibility(View.VISIBLE);
        mIsCouponApplied = true;
        // The "Discount (code)" name format is what checkCouponData parses back to restore the
        // code.
        Taxes tax = new Taxes("Discount (" + mCopounCode + ")", discountAmt, 0.0);
        mCallback.addToTaxes(tax);

        OrderController.getInstance(getContext()).setTotalCost(mSubCost, mSelectedItemCount);
        OrderController.getInstance(getContext()).onCouponApplied(mCopounCode, discountAmt);
    }

    private void showTimePickerDialog() {
        // Stops a second picker from opening while one is already showing.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        View timerPicker = LayoutInflater.from(getContext()).inflate(R.layout.list_view, null);

        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getContext(), R.layout.arrayadapter_rightcheck,
                ESTIMATED_MINS_STRINGS);
        // The dialog keeps the current choice, starting at mTimeArrayIndex and updated by list
        // clicks, and reads it when Set is pressed.
        mDialog = new FenvizaDialog(getContext());
        mDialog.setSelectedPosition(mTimeArrayIndex);
        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int which) {
                if (which == IFenviZaDialogCallback.POSITIVE_BUTTON) {
                    // Last option lets the user type a custom time
                    if (mDialog.getSelectedPosition() == (ESTIMATED_MINS_STRINGS.length - 1)) {
                        enterTimeManually();
                    } else {
                        // Choosing a preset drops any manual minutes so getEstimatedWaitTime reads
                        // the preset value.
                        manualEntry = -1;
                        setEstimatedWaitTimeIndex(mDialog.getSelectedPosition());
                    }
                }
            }
        });
        mDialog.setViewText(IFenviZaDialogCallback.TITLE, "Order will be delivered in");
        mDialog.setViewText(IFenviZaDialogCallback.POSITIVE_BUTTON, "Set");
        mDialog.setContentView(timerPicker);

        ListView list = (ListView) timerPicker.findViewById(R.id.dialoglist);
        list.setAdapter(mAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(mDialog.getSelectedPosition(), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.setSelectedPosition(position);
            }
        });

        mDialog.show();
    }

    private void enterTimeManually() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.time_input_dialog, null);
        builder.setView(view);
        final EditText edt = (EditText) view.findViewById(androidx.media.R.id.time);
        final TextInputLayout til = (TextInputLayout) view.findViewById(R.id.text_input_layout);
        builder.setTitle("ORDER WILL BE DELIVERED IN");
        // A null handler here, replaced in onShow, lets an empty entry show an error without the
        // default button closing the dialog.
        builder.setPositiveButton("DONE", null);
        final AlertDialog inputDialog = builder.create();
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btn = inputDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(edt.getText().toString())) {
                            til.setErrorEnabled(true);
                            til.setError("Enter wait time!");
                        } else {
                            // A manual entry sets mTimeArrayIndex to 0 and stores the minutes in
                            // manualEntry, which getEstimatedWaitTime checks first.
                            manualEntry = Integer.valueOf(edt.getText().toString());
                            mTimeArrayIndex = 0;
                            mTimeText.setText(String.valueOf(manualEntry) + " Minutes");
                            inputDialog.dismiss();
                        }
                    }
                });
            }
        });
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The soft keyboard was forced visible for this dialog, so it is hidden again when
                // the dialog closes.
                inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        });
        // The keyboard's Done action runs the same validation as the DONE button.
        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(edt.getText().toString())) {
                        til.setErrorEnabled(true);
                        til.setError("Enter wait time!");
                    } else {
                        manualEntry = Integer.valueOf(edt.getText().toString());
                        mTimeArrayIndex = 0;
                        mTimeText.setText(String.valueOf(manualEntry) + " Minutes");
                        inputDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        inputDialog.show();
    }

    @Override
    public void onCollapsed() {
        setListSecondaryText();
    }

    @Override
    public void onExpanded() {
        setListSecondaryText();
    }

    /**
     * Header summary such as "3 items" plus the grand total text, trimmed.
     */
    private void setListSecondaryText() {
        String text = "";
        if (mGrandTotal.getText() != null) {
            text = mGrandTotal.getText().toString();
        }
        mDetailsHeader.setSecondaryText(mSelectedItemCount + " items", text.trim());
    }

    public void setListIndex(int index) {
        mDetailsHeader.setListIndex(index);
    }

    public void collapse() {
        mDetailsHeader.collapse(mContentLayout);
    }

    public void expand() {
        mDetailsHeader.expand(mContentLayout);
    }

    /**
     * Stores the totals. When a coupon code and discount are still held but the applied flag is
     * already cleared, the subtotal is treated as changed: the discount is removed and the total
     * text is left unchanged. When the flag is set, it is cleared and the total is shown. With
     * roundOff 2 and total 123.456, the text is the currency symbol followed by "123.46/-".
     */
    public void setGrandTotal(double subTotal, double total, int itemCount) {
        mSubCost = subTotal;
        mTotalCost = total;
        mSelectedItemCount = itemCount;
        if (!mIsCouponApplied && mCopounCode != null && !mCopounCode.isEmpty() && discountAmt > 0) {
            onCostChangeExternal();
            return;
        } else if (mIsCouponApplied) {
            mIsCouponApplied = !mIsCouponApplied;
        }

        mGrandTotal.setText(currency + String.format("%." + roundOff + "f/-", total));
    }

    public void setComments(String comments) {
        mComments.setText(comments);
    }

    public String getOrderTakenBy() {
        // Position 0 is the hint, so it counts as no selection and yields an empty string.
        if (mStaffChooser.getSelectedItem() != null && (mStaffChooser.getSelectedItemPosition() != 0)) {
            return mStaffChooser.getSelectedItem().toString();
        }
        return "";
    }

    private void setEstimatedWaitTimeIndex(int index) {
        mTimeArrayIndex = index;
        mTimeText.setText(ESTIMATED_MINS_STRINGS[index]);
    }

    /**
     * Matches the minutes against the preset values. If ESTIMATED_MINS_VALUE held "30" at index 2,
     * then 30 would select that label. A value with no match becomes a manual entry shown as, for
     * example, "37 Minutes", with index 0.
     */
    public void setEstimatedWaitTime(int mins) {
        boolean isValueSet = false;
        for (int index = 0; index < ESTIMATED_MINS_VALUE.length; index++) {
            if (mins == Integer.valueOf(ESTIMATED_MINS_VALUE[index])) {
                mTimeArrayIndex = index;
                mTimeText.setText(ESTIMATED_MINS_STRINGS[index]);
                manualEntry = -1;
                isValueSet = true;
                break;
            }
        }

        if (!isValueSet) {
            manualEntry = mins;
            mTimeArrayIndex = 0;
            mTimeText.setText(String.valueOf(mins) + " Minutes");
        }
    }

    /**
     * Manual minutes win; otherwise the preset value at mTimeArrayIndex is parsed.
     */
    public int getEstimatedWaitTime() {
        if (manualEntry != -1) {
            return manualEntry;
        }

        return (Integer.valueOf(ESTIMATED_MINS_VALUE[mTimeArrayIndex]));
    }

    public String getComments() {
        return mComments.getEditableText().toString();
    }

    /**
     * Only checks that a delivery time text is present.
     */
    public boolean validateEntry() {
        if (mTimeText.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), getResources().getString(R.string.time_exp));
            return false;
        }

        return true;
    }

    private void extractReservationTakenBy(JSONArray staffArray) {
        mGreArrayList.clear();
        // An entry that cannot be read as a string is logged and skipped, and the rest are still
        // added.
        for (int i = 0; i < staffArray.length(); i++) {
            try {
                mGreArrayList.add(staffArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setStaffSelectorView(mGreArrayList);
    }

    private void showTaxesPopup() {
        TaxesPopup taxesPopup = new TaxesPopup(getContext());
        View taxesListView = taxesPopup.inflate();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(taxesListView);
        builder.create();
        builder.show();
    }

    public void setBilling(ArrayList<Billing> billing) {
        this.billing = billing;
    }

    public void setOrderTakenBy(String takenBy) {
        if (takenBy != null && !takenBy.isEmpty()) {
            mStaffChooser.setSelection(getIndex(takenBy));
        }
    }

    /**
     * Returns the last position whose item equals the name, or 0 (the hint) when none does, so an
     * unknown name selects the hint.
     */
    private int getIndex(String myString) {
        int index = 0;

        for (int i = 0; i < mStaffChooser.getCount(); i++) {
            if (mStaffChooser.getItemAtPosition(i).equals(myString)) {
                index = i;
            }
        }
        return index;
    }
}
