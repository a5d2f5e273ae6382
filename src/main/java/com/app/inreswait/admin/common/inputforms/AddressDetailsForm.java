/*
 * Drives a collapsible delivery-address section with four text fields and buttons to pick a saved
 * address, start a new one, or edit the picked one. The host passes the saved list to
 * setAddressList, which selects one entry, fills and locks the fields and sets mStatus to
 * EXISTING. resetAddressField returns the form to NEW with empty, editable fields. A pick goes
 * through AddressListDialog back to onSavedAddressSelected, and an edit goes through
 * AddressInputDialog, whose success reply calls updateAddressList and then onSavedAddressSelected.
 * getAddress reads the fields back and reuses the selected Address object unless the status is
 * NEW.
 */
package com.app.inreswait.admin.common.inputforms;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.inrestowait.R;
import com.app.inreswait.admin.common.ThemeUtils;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.admin.tools.NetworkTools;

import java.util.ArrayList;

public class AddressDetailsForm extends RelativeLayout implements IListHeader {
    /**
     * NEW means the fields hold typed text for a fresh address and stay editable. EXISTING means
     * they mirror selectedAddress and are locked. The focus listener and getAddress both branch on
     * this value.
     */
    private Status mStatus = Status.NEW;
    /**
     * Saved addresses from setAddressList. It is null before any list arrives or after
     * resetAddressField(true), and checkSavedButtonStatus treats null like an empty list.
     */
    private ArrayList<Address> addressList;
    /**
     * The saved address now shown, or null in NEW status. getAddress writes field text into this
     * same object, so calling it changes the object in place.
     */
    private Address selectedAddress = null;
    private EditText mNameTxt, mPincode, mAddress, mLandmark, mCity;
    private LinearLayout mContentLayout, savedAddressBtn, addNew, modifLayout, editSaved;
    private ThemeUtils mTheme;
    private DetailsListHeader mDetailsHeader;
    /**
     * Kept so that a second showInputDialog call while the edit dialog is still showing does
     * nothing.
     */
    private FenvizaDialog mDialog;
    /**
     * Supplies the fragment manager for showAddressSelectDialog. It must be set through
     * setActivity before the picker button is used.
     */
    private Activity activity;
    public AddressDetailsForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces, at the same index, the first entry whose id equals the given address's id, which
     * keeps the list order. If no id matches, the list is left as it was. AddressInputDialog calls
     * this after the server accepts an edit.
     */
    public void updateAddressList(Address currentAddress){
        for(int i=0; i<addressList.size(); i++){
            if (addressList.get(i).getId().equals(currentAddress.getId()))
            {
                addressList.remove(i);
                addressList.add(i, currentAddress);
                break;
            }
        }
    }

    public enum Status {
        NEW, EXISTING, EDIT
    }

    /**
     * Runs once the XML children exist, so the findViewById lookups succeed. setDisplayPreferences
     * must come after initializeViews because it needs mTheme and mDetailsHeader from that step.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initializeViews();

        setDisplayPreferences();
    }

    private void setDisplayPreferences() {
        mDetailsHeader.setPrimaryText(getResources().getString(R.string.delivery_details));

        int foregroundColor = mTheme.getIForegroundColor();
        // A value of -1 is skipped, so the layout keeps its own background.
        if (foregroundColor != -1) {
            setBackgroundColor(foregroundColor);
        }
    }

    private void initializeViews() {
        mDetailsHeader = (DetailsListHeader) findViewById(R.id.details_list_view);
        // The content area uses an id from the androidx.preference resources, not the app's own R.
        // AddressInputDialog looks up the same id in its copy of the layout.
        mContentLayout = (LinearLayout) findViewById(androidx.preference.R.id.content);
        savedAddressBtn =  (LinearLayout) findViewById(R.id.saved_address_button);
        addNew = (LinearLayout) findViewById(R.id.add_new);
        modifLayout  = (LinearLayout) findViewById(R.id.modif_layout);
        editSaved = (LinearLayout) findViewById(R.id.edit_saved);
        mNameTxt = (EditText) findViewById(R.id.addr_nickname_txt);
        mPincode = (EditText) findViewById(R.id.pin_txt);
        mAddress = (EditText) findViewById(R.id.del_addr_txt);
        mLandmark = (EditText) findViewById(R.id.landmark_txt);
        mCity = (EditText) findViewById(R.id.city_txt);
        mTheme = new ThemeUtils(getContext());
    }

    /**
     * Not called from onFinishInflate. The host must call it after inflation, or the header,
     * buttons and focus handling do nothing.
     */
    public void setListeners() {
        mDetailsHeader.setOnItemClick(mContentLayout);
        // Registers this form to receive onCollapsed and onExpanded from the header.
        mDetailsHeader.setActionListener(this);
        mNameTxt.setOnFocusChangeListener(edittextFocusChange);
        mAddress.setOnFocusChangeListener(edittextFocusChange);
        mPincode.setOnFocusChangeListener(edittextFocusChange);
        mLandmark.setOnFocusChangeListener(edittextFocusChange);
        mCity.setOnFocusChangeListener(edittextFocusChange);

        savedAddressBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressSelectDialog();
            }
        });

        // Passing false keeps addressList, so the next onExpanded can show the saved-address row
        // again.
        addNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAddressField(false);
                modifLayout.setVisibility(GONE);
            }
        });

        editSaved.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
    }

    /**
     * Hides the soft keyboard when a field loses focus. It shows the keyboard on gaining focus
     * only in NEW status, where the fields are editable.
     */
    OnFocusChangeListener edittextFocusChange = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                FormUtils.hideSoftKeyboard(v);
            } else {
                if (mStatus == Status.NEW) {
                    FormUtils.showKeyboard(v);
                }
            }
        }
    };

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one toast
     * appears. For example, a 200-character nickname passes the empty check, then fails the length
     * check because 200 > 199.
     */
    public boolean validateEntryFields() {
        if (mNameTxt.getText() == null || mNameTxt.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Nickname !");
            return false;
        }

        if (mNameTxt.length() > 199) {
            ToastHelper.showFailToast(getContext(),
                    getContext().getResources().getString(R.string.username_maxlimit));
            return false;
        }

        if (mAddress.getText() == null || mAddress.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Address !");
            return false;
        }

        if (mLandmark.getText() == null || mLandmark.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Landmark !");
            return false;
        }

        if (mPincode.getText() == null || mPincode.getText().toString().isEmpty()) {
            ToastHelper.showFailToast(getContext(), "Please enter Pincode !");
            return false;
        }

        return true;
    }

    /**
     * Copies four parts of the address into the fields. It is used when a saved address is
     * selected.
     */
    public void fillData(Address address) {
        mNameTxt.setText(address.getName());
        mPincode.setText(address.getPincode());
        mAddress.setText(address.getAddress());
        mLandmark.setText(address.getLandmark());
    }

     /**
      * Passing true disables the four fields, so a selected saved address can't be changed inline.
      * Changes go through the edit dialog instead.
      */
     public void lockAddress(boolean lock){
         boolean enabled = !lock;
         mNameTxt.setEnabled(enabled);
         mPincode.setEnabled(enabled);
         mAddress.setEnabled(enabled);
         mLandmark.setEnabled(enabled);
     }

    /**
     * Passing true also drops the saved list, as setAddressList(null) does. The next expand then
     * hides the saved-address buttons. The fields are unlocked before their editable buffers are
     * cleared.
     */
    public void resetAddressField(boolean newAddress) {
        lockAddress(false);
        mStatus = Status.NEW;
        selectedAddress = null;
        if(newAddress) addressList = null;
        mDetailsHeader.setSecondaryTextVisibility(GONE);
        modifLayout.setVisibility(GONE);

        mNameTxt.getEditableText().clear();
        mPincode.getEditableText().clear();
        mAddress.getEditableText().clear();
        mLandmark.getEditableText().clear();
    }

    /**
     * In EXISTING status it returns selectedAddress itself with its four text values overwritten
     * from the fields, so the id and other data are kept. In NEW status it returns a new Address
     * holding only the field text.
     */
    public Address getAddress() {
        Address address = new Address();

        if(selectedAddress != null && mStatus != Status.NEW)
           address =  selectedAddress;

        address.name = mNameTxt.getText().toString();
        address.pincode = mPincode.getText().toString();
        address.address = mAddress.getText().toString();
        address.landmark = mLandmark.getText().toString();

        return address;
    }

    /**
     * Shows the one-line summary while the section is closed.
     */
    @Override
    public void onCollapsed() {
        setListSecondaryText();
    }

    /**
     * Opening the section refreshes the button row and the summary, then moves focus to the
     * nickname field.
     */
    @Override
    public void onExpanded() {
        checkSavedButtonStatus();
        setListSecondaryText();
        onAddressShown();
    }

    /**
     * The picker button shows only when two or more addresses are saved, while the modify row
     * needs just one. For example, a size of 1 gives a hidden picker and a visible modif_layout,
     * and a size of 3 shows both.
     */
    private void checkSavedButtonStatus(){
        if(addressList !=null && addressList.size()>0){
            savedAddressBtn.setVisibility(addressList.size() > 1 ? View.VISIBLE : GONE);
            modifLayout.setVisibility(View.VISIBLE);
        }else{
            savedAddressBtn.setVisibility(GONE);
            modifLayout.setVisibility(GONE);
        }
    }

    /**
     * Builds the summary as name, address, landmark and pincode joined by ", ", for example "A, B,
     * C, D". It is hidden when the address field is not visible or when Address.isEmpty reports
     * the field text as empty. Each getAddress call here writes the field text into
     * selectedAddress.
     */
    private void setListSecondaryText() {
        if (mAddress.getVisibility() == View.VISIBLE && !getAddress().isEmpty()) {
            Address address = getAddress();
            String details = address.name + ", "+ address.address + ", "+ address.getLandmark()+
                    ", "+ address.pincode;
            mDetailsHeader.setSecondaryText(details, "");
        } else {
            mDetailsHeader.setSecondaryTextVisibility(GONE);
        }
    }

    public void setListIndex(int index) {
        mDetailsHeader.setListIndex(index);
    }

    /**
     * Posted on this view with a 100 ms delay instead of run at once. The edit dialog's dismiss
     * listener calls it.
     */
    public void hideKeyboard() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FormUtils.hideSoftKeyboard(AddressDetailsForm.this);
            }
        }, 100);
    }

    public void onAddressShown() {
        mNameTxt.requestFocus();
    }

    public void setAddressText(String address) {
        mAddress.setText(address);
    }

    public EditText getAddressField() {
        return mAddress;
    }

    /**
     * Keeps the earlier selection when its id is found in a list with more than one entry, and
     * otherwise picks index 0. For example, if the selected id matches index 2 of a 3-item list,
     * position becomes 2. A non-empty list always ends in EXISTING status with locked fields. An
     * empty list is stored without touching the fields, and null resets everything.
     */
    public void setAddressList(ArrayList<Address> list){
        int position = 0;
        if(list!= null){
            if(selectedAddress != null && selectedAddress.getId() != null && list.size()>1){
                for(int i=0; i<list.size(); i++) {
                    if (selectedAddress.getId().equals(list.get(i).getId())) {
                        position = i; //get selected address in dialog
                        break;
                    }
                }
            }
            addressList = list;
            if(!list.isEmpty())
                onSavedAddressSelected(list.get(position));
            checkSavedButtonStatus();
        }else{
           resetAddressField(true);
        }
    }

    /**
     * Needs the network because saving posts to the server. The dialog's fields start from
     * getAddress(), which is what this form currently shows.
     */
    void showInputDialog() {
        if(!NetworkTools.isNetworkConnected()){
            ToastHelper.showFailToast(getContext(), "No internet connection!");
            return;
        }

        if (mDialog != null && mDialog.isShowing())
            return;

        AddressInputDialog inputDialog = new AddressInputDialog(this);
        View view = inputDialog.inflateView();

        mDialog = new FenvizaDialog(getContext());
        mDialog.setViewText(IFenviZaDialogCallback.TITLE, "Edit address");
        mDialog.setViewText(IFenviZaDialogCallback.POSITIVE_BUTTON, "Save");
        // Only the positive button saves. updateAddress validates the fields and, on a successful
        // reply, pushes the result back into this form.
        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int type) {
                if (type == IFenviZaDialogCallback.POSITIVE_BUTTON) {
                    inputDialog.updateAddress();
                }
            }
        });

        mDialog.setContentView(view);
        // Focus is requested once the dialog window is shown, so the keyboard attaches to the
        // dialog's nickname field.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                inputDialog.requestFocus();
            }
        });
        mDialog.show();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideKeyboard();
            }
        });
    }

    /**
     * Removes any earlier picker tagged addresslist before adding the new one. The transaction
     * goes on the back stack, so Back pops it. The number 7 only picks the dialog style in
     * AddressListDialog.onCreate.
     */
    void showAddressSelectDialog(){
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("addresslist");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        AddressListDialog newFragment = AddressListDialog.newInstance(7);
        newFragment.setAddressList(addressList);
        // The form goes in through this show overload because the fragment has no other link back
        // to it.
        newFragment.show(ft, "addresslist", this);
    }

    public void setActivity (Activity activity){
        this.activity = activity;
    }

    /**
     * Returns the selected id, or an empty string when nothing is selected. The picker's adapter
     * compares this value with each row's _id.
     */
    public String getSelectedAddress(){
        return (selectedAddress!= null) ? selectedAddress._id : "";
    }

    /**
     * The one entry point for switching to a saved address. setAddressList, the picker and the
     * edit dialog's success reply all call it.
     */
    public void onSavedAddressSelected(Address address){
        selectedAddress = address;
        mStatus = Status.EXISTING;
        fillData(address);
        lockAddress(true);
        modifLayout.setVisibility(VISIBLE);
    }

}
