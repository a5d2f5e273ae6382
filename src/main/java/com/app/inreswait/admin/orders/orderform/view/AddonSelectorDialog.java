/*
 * Shows a dialog where the user picks customization items and add-ons for one menu entry and sees
 * a running cost. On accept it writes those choices back into the same menu and hands it to the
 * listener. displayCustomDialog builds every row from the menu's customization and add-on arrays.
 * It wires click and check listeners that share the totalCost field and three local selection
 * lists. Multi-select customizations and add-ons use checkboxes toggled by their row, while
 * single-select customizations use radio buttons with computed ids so a newly checked button can
 * clear its siblings. The accept handler uses checkMandatoryFields to require a selection in each
 * mandatory customization before the dialog closes.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.orders.orderform.menu.view.Menu;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;

import java.util.ArrayList;

/**
 * Dialog opened to add menus in order form
 *
 */
public class AddonSelectorDialog {

  private Context mContext;

  /**
   * Kept across calls so a second displayCustomDialog is ignored while this one is showing; accept
   * and cancel set it back to null when they close it.
   */
  Dialog dialog;

  private IAddOnSelectorListener mListener;
  /**
   * Running price shown in the dialog; reset to the menu's base cost each time a dialog is built,
   * then moved up or down by every selection change.
   */
  private double totalCost = 0;
  /**
   * Number of decimal places in every price shown; for example 2 builds the pattern "%.2f", so 120
   * shows as 120.00.
   */
  private final int roundOff;
  private final String currency;

  public AddonSelectorDialog(final Context context, IAddOnSelectorListener listener) {
    mContext = context;
    mListener = listener;
    FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
    roundOff = application.getRoundOff();
    currency = application.getCurrencySymbol();
  }

  public void displayCustomDialog(final Menu menu, final int position) {

    // need to show only one dialog
    if (dialog != null && dialog.isShowing()) {
      return;
    }

    // A parent id is added once per selected item, so a multi-select customization with two items
    // checked appears twice. Removing one item drops one copy, so the parent stays listed while
    // any of its items remains selected.
    final ArrayList<String> selectedCustParent = new ArrayList<>();
    final ArrayList<String> selectedCustItems = new ArrayList<>();
    final ArrayList<String> selectedAddonItems = new ArrayList<>();
    // Ids of customizations flagged mandatory, filled while the rows are built and compared
    // against selectedCustParent on accept.
    final ArrayList<String> mandatoryCustParent = new ArrayList<>();
    //mandatory items check

    LayoutInflater inflater = LayoutInflater.from(mContext);

    final View dialogView = inflater.inflate(R.layout.customization_layout, null);

    Button acceptButton = (Button) dialogView.findViewById(R.id.accept_but);
    Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_but);
    ((TextView) dialogView.findViewById(R.id.menu_title)).setText(menu.title);
    // Example: with a base cost of 100, checking an add-on of 20 shows 120, and unchecking it
    // returns the total to 100.
    totalCost = menu.cost;
    ((TextView) dialogView.findViewById(R.id.menu_cost)).setText("Cost: "+ currency + String.format("%." + roundOff + "f", (totalCost)));

    final MenuCustomization[] customizations = menu.getCustomizations();
    final MenuAddons[] addons = menu.getAddons();
    LinearLayout ctgToAppend = (LinearLayout) dialogView.findViewById(R.id.ctg_layout);
    //Remove any views already present before adding the category views
    ctgToAppend.removeAllViews();
    if (customizations != null) {
      for (int i = 0; i < customizations.length; i++) {
        View ctgView = inflater.inflate(R.layout.customization_item_layout, ctgToAppend, false);
        ((TextView) ctgView.findViewById(R.id.customization_title)).setText(
          customizations[i].cust_name);
        LinearLayout radioGrp = (LinearLayout) ctgView.findViewById(R.id.radio_grp);
        radioGrp.removeAllViews();
        if (customizations[i].isMandatory == 1) {
          mandatoryCustParent.add(customizations[i].mId);
          ((TextView) ctgView.findViewById(R.id.mandatory_symbol)).setVisibility(View.VISIBLE);
        }
        for (int j = 0; j < customizations[i].custItems.length; j++) {
          if (customizations[i].isMultiselect == 1) {

            View checkboxLayout;
            checkboxLayout = inflater.inflate(R.layout.menu_customization_checkbox,
              (LinearLayout) ctgView, false);
            TextView itemName = (TextView) checkboxLayout.findViewById(R.id.cust_item_name);
            TextView itemCost = (TextView) checkboxLayout.findViewById(R.id.cust_item_price);
            CheckBox itemRadio = (CheckBox) checkboxLayout.findViewById(R.id.r_button);
            // The box itself ignores taps; the row's click listener flips it and updates the cost
            // and lists, so a tap anywhere on the row has exactly one effect.
            itemRadio.setClickable(false);
            itemRadio.setBackgroundResource(R.drawable.checkbox_drawable);
            // The item is stored on the row under a resource id used as the tag key, so the shared
            // listener knows which item was tapped.
            checkboxLayout.setTag(R.id.accept_but, customizations[i].custItems[j]);
            checkboxLayout.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                MenuCustItem selectedItem = (MenuCustItem) v.getTag(R.id.accept_but);
                CheckBox r = (CheckBox) v.findViewById(R.id.r_button);
                // The current check state decides the direction: a checked box is cleared and its
                // cost subtracted, otherwise it is checked and its cost added.
                if (r.isChecked()) {
                  totalCost -= selectedItem.cost;
                  selectedCustItems.remove(selectedItem.mId);
                  selectedCustParent.remove(selectedItem.mParentID);
                  r.setChecked(false);
                } else {
                  totalCost += selectedItem.cost;
                  selectedCustItems.add(selectedItem.mId);
                  selectedCustParent.add(selectedItem.mParentID);
                  r.setChecked(true);
                }
                ((TextView) dialogView.findViewById(R.id.menu_cost)).setText(
                  "Cost: "+ currency + String.format("%." + roundOff + "f", (totalCost)));
              }
            });
            itemName.setText(customizations[i].custItems[j].name);
            itemCost.setText(currency + String.format("%." + roundOff + "f", (customizations[i].custItems[j].cost)));
            radioGrp.addView(checkboxLayout);
          } else {
            View radioLayout;

            radioLayout = inflater.inflate(R.layout.menu_customization_radio_button,
              (LinearLayout) ctgView, false);
            TextView itemName = (TextView) radioLayout.findViewById(R.id.cust_item_name);
            TextView itemCost = (TextView) radioLayout.findViewById(R.id.cust_item_price);
            RadioButton itemRadio = (RadioButton) radioLayout.findViewById(R.id.r_button);
            itemRadio.setBackgroundResource(R.drawable.radio_button_drawable);
            // Buttons in a group get consecutive ids from the group's id: for group id G and three
            // items they are G+1, G+2 and G+3, which the check listener below walks to clear
            // siblings.
            itemRadio.setId(radioGrp.getId() + j + 1);
            itemRadio.setClickable(false);
            radioLayout.setTag(R.id.accept_but, customizations[i].custItems[j]);
            // Keeps the computed id so the row's click handler can find its own radio button.
            radioLayout.setTag(R.id.add_menu, radioGrp.getId() + j + 1);
            radioLayout.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                MenuCustItem selectedItem = (MenuCustItem) v.getTag(R.id.accept_but);
                RadioButton r = (RadioButton) v.findViewById(((Integer) v.getTag(R.id.add_menu)));
                // Only toggles the button. The cost and lists change in the check listener that
                // setChecked triggers, which runs before the cost text below is refreshed.
                if (r.isChecked()) {
                  r.setChecked(false);
                } else {
                  r.setChecked(true);
                }
                ((TextView) dialogView.findViewById(R.id.menu_cost)).setText(
                  "Cost: "+ currency + String.format("%." + roundOff + "f", (totalCost)));
              }
            });
            itemRadio.setTag(R.id.accept_but, customizations[i].custItems[j]);
            itemRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MenuCustItem selectedItem = (MenuCustItem) buttonView.getTag(R.id.accept_but);
                if (isChecked) {
                  //parent layout is linear layout and parent of it will be the customization layout.. we have given id only for that layout
                  ViewGroup container =
                    (ViewGroup) ((ViewGroup) buttonView.getParent()).getParent();
                  //this layout contains a container for all customization items. 
                  int total = container.getId() + container.getChildCount();
                  // With container id G and three children, k runs from G to G+2 and every button
                  // in G+1..G+3 except the one just checked is cleared. Clearing a checked sibling
                  // fires that sibling's own listener, which subtracts its cost and removes its
                  // ids, so only the newest choice in the group counts.
                  for (int k = container.getId(); k < total; k++) {
                    if (buttonView.getId() != k + 1) {
                      ((RadioButton) container.findViewById(k + 1)).setChecked(false);
                    }
                  }
                  // Added after the siblings are cleared, so the total becomes the running total
                  // plus the one chosen item of this group.
                  totalCost += selectedItem.cost;
                  selectedCustItems.add(selectedItem.mId);
                  selectedCustParent.add(selectedItem.mParentID);
                  buttonView.setChecked(true);
                } else {
                  totalCost -= selectedItem.cost;
                  selectedCustItems.remove(selectedItem.mId);
                  selectedCustParent.remove(selectedItem.mParentID);
                  buttonView.setChecked(false);
                }
              }
            });
            itemName.setText(customizations[i].custItems[j].name);
            itemCost.setText(currency + String.format("%." + roundOff + "f", (customizations[i].custItems[j].cost)));
            radioGrp.addView(radioLayout);
          }
        }
        ctgToAppend.addView(ctgView);
      }
    }


    // All add-ons share one extra checkbox group built like the multi-select customizations. They
    // are tracked only in selectedAddonItems and so never count toward the mandatory check.
    if (addons != null) {
      View ctgView = inflater.inflate(R.layout.customization_item_layout, ctgToAppend, false);
      ((TextView) ctgView.findViewById(R.id.customization_title)).setText("Select an Add-on");
      LinearLayout radioGrp = (LinearLayout) ctgView.findViewById(R.id.radio_grp);
      radioGrp.setId(8765);
      radioGrp.removeAllViews();

      for (int j = 0; j < addons.length; j++) {
        View checkboxLayout;
        checkboxLayout = inflater.inflate(R.layout.menu_customization_checkbox,
          (LinearLayout) ctgView, false);
        TextView itemName = (TextView) checkboxLayout.findViewById(R.id.cust_item_name);
        TextView itemCost = (TextView) checkboxLayout.findViewById(R.id.cust_item_price);
        CheckBox itemRadio = (CheckBox) checkboxLayout.findViewById(R.id.r_button);
        itemRadio.setClickable(false);
        itemRadio.setBackgroundResource(R.drawable.checkbox_drawable);
        checkboxLayout.setTag(R.id.accept_but, addons[j]);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            MenuAddons selectedItem = (MenuAddons) v.getTag(R.id.accept_but);
            CheckBox r = (CheckBox) v.findViewById(R.id.r_button);
            if (r.isChecked()) {
              totalCost -= selectedItem.cost;
              selectedAddonItems.remove(selectedItem.mId);
              r.setChecked(false);
            } else {
              totalCost += selectedItem.cost;
              selectedAddonItems.add(selectedItem.mId);
              r.setChecked(true);
            }
            ((TextView) dialogView.findViewById(R.id.menu_cost)).setText(
              "Cost: "+ currency + String.format("%." + roundOff + "f", (totalCost)));
          }
        });
        itemName.setText(addons[j].name);
        itemCost.setText(currency + String.format("%." + roundOff + "f", (addons[j].cost)));
        radioGrp.addView(checkboxLayout);
      }

      ctgToAppend.addView(ctgView);


    }


    // The dialog is created only after all rows exist, so its content view is complete before it
    // is shown.
    dialog = new Dialog(mContext);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(dialogView);

    acceptButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // With no mandatory customizations the check is skipped. Otherwise every mandatory id must
        // appear among the selected parents, or a toast is shown and the dialog stays open.
        if (mandatoryCustParent.size() == 0 || checkMandatoryFields(
          selectedCustParent, mandatoryCustParent)) {

          dialog.dismiss();
          dialog.cancel();
          dialog = null;
          //Increase quantity by 1
          menu.setQuantity(menu.getQuantity() + 1);
          // Selections are written by id onto the menu's own add-on and customization arrays; only
          // matching entries are set to true and the rest are left as they were.
          if (selectedAddonItems.size() > 0) {
            MenuAddons[] addons = menu.getAddons();
            for (int i = 0; i < addons.length; i++) {
              if (selectedAddonItems.contains(addons[i].mId)) {
                addons[i].setSelection(true);
              }
            }
            menu.setAddons(addons);
          }
          // Only customizations with at least one selected item are visited, and within them only
          // items whose id was recorded are marked.
          if (selectedCustParent.size() > 0) {
            MenuCustomization[] customizations = menu.getCustomizations();
            for (int i = 0; i < customizations.length; i++) {
              if (selectedCustParent.contains(customizations[i].mId)) {
                MenuCustItem[] custItems = customizations[i].custItems;
                for (int j = 0; j < custItems.length; j++) {
                  if (selectedCustItems.contains(custItems[j].mId)) {
                    custItems[j].setSelection(true);
                  }
                }
                customizations[i].custItems = custItems;
              }
            }
            menu.setCustomizations(customizations);
          }

          // The listener receives the same menu object, now with its raised quantity and marked
          // items, plus the position passed in.
          mListener.onAddonSelected(menu, position);
        } else {
          Toast.makeText(mContext, "Please select mandatory fields.", Toast.LENGTH_SHORT).show();
        }
      }
    });


    // Cancel leaves the menu untouched, and the selection lists and totalCost are rebuilt the next
    // time a dialog is built.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        dialog.cancel();
        dialog = null;
      }
    });
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog.show();
  }

  /**
   * This method checks whether all the Mandatory Customizations fields have been included in the menu order
   */
  private boolean checkMandatoryFields(ArrayList<String> selectedCustParent,
    ArrayList<String> mandatoryCustParent) {
    // Counts mandatory ids found among the selected parents, ignoring case; the break keeps a
    // parent listed twice from counting twice. Example: mandatory [A, B] and selected [A, A, C]
    // give a count of 1 of 2, so the result is false.
    int matchedCount = 0;
    for (int i = 0; i < mandatoryCustParent.size(); i++) {
      for (int j = 0; j < selectedCustParent.size(); j++) {
        if (mandatoryCustParent.get(i).equalsIgnoreCase(selectedCustParent.get(j))) {
          matchedCount++;
          // count each mandatory customization only once
          break;
        }
      }
    }
    if (matchedCount >= mandatoryCustParent.size()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Implemented by the caller passed to the constructor; called once per accepted selection.
   */
  public interface IAddOnSelectorListener{
    void onAddonSelected(Menu selectedItem, int position);
  }
}
