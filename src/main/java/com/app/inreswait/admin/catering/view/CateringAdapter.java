/*
 * Binds a list of catering orders to expandable cards in a RecyclerView owned by CateringFragment,
 * and opens the dialogs used to accept, cancel, time or phone about an order. Each bind rebuilds
 * the item and tax rows, sets labels, badges and colours, and then collapses the card. Tapping a
 * card expands it, fills in the delivery address from the order, the local database or the server,
 * and stores the order's local id in the static explandedPositionID so that a later bind expands
 * the same card again. The popups track their FenvizaDialog in the shared mDialog field so a new
 * one is not opened over one that is showing, and most status choices end in the fragment's
 * updateOrderStatus.
 */
package com.app.inreswait.admin.catering.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.baseriblet.DialogData;
import com.app.inreswait.admin.baseriblet.ReserveAlertBottomDialog;
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.database.DatabaseUtils;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderlist.controller.IOrdersController;
import com.app.inreswait.admin.orders.orderlist.controller.OrderErrorListener;
import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.admin.orders.orderlist.view.DeliveryConfirmationDialog;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderAdapter;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.RefinedOrderItems;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter over Order objects whose cards start collapsed and expand on tap. Listeners are attached
 * again on every bind and read their Order from view tags, so a recycled holder always acts on the
 * order it currently shows.
 */
public class CateringAdapter extends RecyclerView.Adapter<CateringAdapter.OrderViewHolder> {

    /**
     * Holds the list reference passed to the constructor without copying it. Changes made to that
     * same list are seen by getItemCount and by later binds, and a null list yields an item count
     * of zero.
     */
    List<Order> mOrderList;
    /**
     * The owning fragment supplies the context, the activity and the inflater, and it receives
     * every status update, so the adapter is only usable while the fragment is attached.
     */
    private CateringFragment mCFragment;
    /**
     * Holds the FenvizaDialog opened most recently. Each popup method returns early while this
     * dialog is still showing, which stops two popups from stacking.
     */
    private FenvizaDialog mDialog;
    private final String currency;
    private final int roundOff;
    static String explandedPositionID;

    /**
     * Initialize the instance variable
     *
     * @param list
     * @param cateringFragment
     */
    public CateringAdapter(ArrayList<Order> list, CateringFragment cateringFragment) {
        // Currency symbol and decimal places are read once here, so a later change to the
        // application setting reaches only adapters built after that change.
        this.mOrderList = list;
        this.mCFragment = cateringFragment;
        FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();
        // roundOff is spliced into a format pattern later. With a value of 2 the pattern is
        // "%.2f", so 136.5 is shown as "136.50".
        roundOff = app.getRoundOff();
        currency = app.getCurrencySymbol();
    }


    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row its layout params,
        // while RecyclerView adds the view to the list itself.
        View v = LayoutInflater.from(mCFragment.getContext()).inflate(R.layout.order_items, viewGroup, false);
        return new OrderViewHolder(v);
    }



    @Override
    public void onBindViewHolder(final OrderViewHolder orderViewHolder, final int i) {
        // An order with a missing or empty id is shown as "# N/A", because the leading space of
        // the fallback sits after the "#".
        String orderID = mOrderList.get(i).getOrderID();
        if (orderID == null || orderID.isEmpty())
            orderID = " N/A";
        orderViewHolder.order_id.setText("#" +orderID);
        // On screens that are not extra-large, a name longer than 12 characters is cut. A
        // 15-character name shows its first 12 characters followed by " ...", while names of 12
        // characters or fewer are shown whole.
        if (!FenviZaWaitApplication.isXlargeUI(mCFragment.getContext())) {
            if (mOrderList.get(i).getUsername().length() > 12)
                orderViewHolder.name.setText(mOrderList.get(i).getUsername().substring(0, 12) + " ...");
            else
                orderViewHolder.name.setText(mOrderList.get(i).getUsername());
        } else
            orderViewHolder.name.setText(mOrderList.get(i).getUsername());
        // An order counts as "for later" when it has a later date. That flag selects the text
        // colours, the card background, the type badge, the cash-payment icon and the dialog that
        // the accept button opens.
        boolean isOrderForLater = isOrderForLater(mOrderList.get(i));
        setTextColor(orderViewHolder, isOrderForLater);

        // The outlet row is shown only for a non-empty outlet name. It is hidden explicitly
        // otherwise, so a recycled holder does not keep the previous order's outlet.
        if (!TextUtils.isEmpty(mOrderList.get(i).getOutletName())) {
            orderViewHolder.outletInfo.setVisibility(View.VISIBLE);
            orderViewHolder.outletName.setText(mOrderList.get(i).getOutletName());
        } else {
            orderViewHolder.outletInfo.setVisibility(View.GONE);
        }
        orderViewHolder.phno.setText(mOrderList.get(i).getUserphoneno());
        int count = 0;
        List<RefinedOrderItems> refinedOrderItems;
        ArrayList<String> model = new ArrayList<>();
        // The item rows are cleared before they are rebuilt, because the holder may be recycled
        // and its old rows would otherwise pile up under the new ones. If the order has no items,
        // the old rows stay and the count below stays 0.
        if (mOrderList.get(i).getOrderItems() != null) {
            orderViewHolder.itemview.removeAllViews();
                // The nested order items are flattened into one row list in which each main item
                // is followed by its customisations and add-ons, which are flagged with sethyphen.
                refinedOrderItems = getRefinedOrderItems(mOrderList.get(i).getOrderItems());
            // count numbers only the main items. Customisation and add-on rows get a blank serial,
            // so an order of two dishes with three add-ons shows serials 1 and 2 and an item count
            // of 2.
            for (int k = 0; k < refinedOrderItems.size(); k++) {
                View v = mCFragment.getActivity().getLayoutInflater().inflate(R.layout.each_item_order, null);
                TextView quantity_txt = (TextView) v.findViewById(R.id.item_qty);
                TextView s_no = (TextView) v.findViewById(R.id.sno);
                TextView item_name = (TextView) v.findViewById(R.id.item_name);
                TextView item_price = (TextView) v.findViewById(R.id.item_price);
                int qty = refinedOrderItems.get(k).quantity;
                // Row colours are copied from the name's current colour, which setTextColor has
                // already set for this bind, so the rows match whether or not the order is for
                // later.
                s_no.setTextColor(orderViewHolder.name.getCurrentTextColor());
                if (!refinedOrderItems.get(k).sethyphen) {
                    count++;
                    item_name.setTextColor(orderViewHolder.name.getCurrentTextColor());
                    item_price.setTextColor(orderViewHolder.name.getCurrentTextColor());
                    // The line price is unit cost times quantity, formatted with roundOff decimals
                    // and prefixed with the currency. A cost of 45.5 with quantity 3 and roundOff
                    // 2 shows "136.50" after the symbol.
                    item_price.setText(currency + String.format("%." +roundOff+ "f",  (refinedOrderItems.get(k).cost*refinedOrderItems.get(k).quantity)));
                    item_name.setText(refinedOrderItems.get(k).menuItem);
                    quantity_txt.setText("(Qty: " + qty + ")");
                    s_no.setText(count + (". "));
                } else {
                    item_name.setTextColor(ContextCompat.getColor(mCFragment.getActivity(), R.color.addon));
                    item_price.setTextColor(ContextCompat.getColor(mCFragment.getActivity(), R.color.addon));
                    item_price.setText(currency + String.format("%." +roundOff+ "f",  (refinedOrderItems.get(k).cost*refinedOrderItems.get(k).quantity)));
                    item_name.setText("  - " + refinedOrderItems.get(k).menuItem);
                    quantity_txt.setText("(Qty: " + qty + ")");
                    s_no.setText("   ");
                }
                orderViewHolder.itemview.addView(v);
            }
        }
        // The item count is set even when the order has no items, so a recycled holder never keeps
        // the previous order's count.
        orderViewHolder.item_count.setText(Integer.toString(count));
        // The tax rows are rebuilt the same way as the item rows, one inflated row per tax entry,
        // after clearing the rows from any earlier bind.
        if (mOrderList.get(i).getTaxes() != null) {
            orderViewHolder.taxes_layout.removeAllViews();
            for (int k = 0; k < mOrderList.get(i).getTaxes().size(); k++) {
                View v = mCFragment.getActivity().getLayoutInflater().inflate(R.layout.each_tax_item, null);
                TextView taxes_name = (TextView) v.findViewById(R.id.item_name);
                TextView taxes_price = (TextView) v.findViewById(R.id.item_price);
                String name = mOrderList.get(i).getTaxes().get(k).name;
                taxes_name.setText(" " + name);
                double amount = mOrderList.get(i).getTaxes().get(k).amount;
                String taxesString = currency + String.format("%." +roundOff+ "f",  amount);
                // Entries whose names contain "Discount" or "Loyalty Points" are reductions, so
                // their amount gets a leading "- ". All other tax amounts are shown without a
                // sign.
                if (name.contains("Discount") || name.contains("Loyalty Points"))
                    taxesString = "- " + taxesString;
                taxes_price.setText(taxesString);
                orderViewHolder.taxes_layout.addView(v);
            }
        }

        // A positive prepaid amount adds a "Prepaid bill" row after the taxes. A zero or negative
        // amount adds nothing.
        if (mOrderList.get(i).getPrepaidAmount() > 0) {
            // The taxes layout is cleared only when the order has taxes. This pass drops a row
            // tagged "prepaid_bill" that an earlier bind may have left, so the prepaid row is not
            // shown twice.
            if (orderViewHolder.taxes_layout.getChildCount() > 0) {
                for (int k = 0; k < orderViewHolder.taxes_layout.getChildCount(); k++) {
                    if ("prepaid_bill".equals(orderViewHolder.taxes_layout.getChildAt(k).getTag()))
                        orderViewHolder.taxes_layout.removeViewAt(k);
                }
            }

            TextView taxes_name, taxes_price;

            View v = mCFragment.getActivity().getLayoutInflater().inflate(R.layout.each_tax_item, null);
            taxes_name = (TextView) v.findViewById(R.id.item_name);
            taxes_price = (TextView) v.findViewById(R.id.item_price);
            taxes_name.setText(" " + "Prepaid bill");
            double amount = mOrderList.get(i).getPrepaidAmount();
            String taxesString = currency + String.format("%." +roundOff+ "f",  amount);
            taxes_price.setText(taxesString);
            // The tag is what the removal loop above matches on the next bind of this holder.
            v.setTag("prepaid_bill");
            orderViewHolder.taxes_layout.addView(v);
        }

        // The action button's label follows the order status: 0 is accepting, 1 depends on the
        // order type, and 2 is delivery. Any other status leaves the label from an earlier bind.
        switch (mOrderList.get(i).getStatus()) {
            case 0:
                orderViewHolder.accept.setText("ACCEPT ORDER");
                break;
            case 1:
                // Order types 3 and 5 are labelled "READY FOR PICKUP" at status 1, and every other
                // type is labelled "ORDER DELIVERED".
                if (mOrderList.get(i).getType() == 3 || mOrderList.get(i).getType() == 5) {
                    orderViewHolder.accept.setText("READY FOR PICKUP");
                } else {
                    orderViewHolder.accept.setText("ORDER DELIVERED");
                }
                break;
            case 2:
                orderViewHolder.accept.setText("ORDER DELIVERED");
                break;
        }
        // Order sources 3 and 5 show the logo badge with their own image. Sources 0, 1 and any
        // unlisted value hide the badge and set the default image.
        switch (mOrderList.get(i).getSource()) {
            case 0:
                orderViewHolder.cv1.setVisibility(View.GONE);
                orderViewHolder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
            case 1:
                orderViewHolder.cv1.setVisibility(View.GONE);
                orderViewHolder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
            case 3:
                orderViewHolder.cv1.setVisibility(View.VISIBLE);
                orderViewHolder.mLogo.setBackgroundResource(R.drawable.foodpanda1);
                break;
            case 5:
                orderViewHolder.cv1.setVisibility(View.VISIBLE);
                orderViewHolder.mLogo.setBackgroundResource(R.drawable.zomato);
                break;
            default:
                orderViewHolder.cv1.setVisibility(View.GONE);
                orderViewHolder.mLogo.setBackgroundResource(R.drawable.dineout);
        }

        orderViewHolder.paymentMode.setVisibility(View.VISIBLE);
        // The payment icon reflects the payment type: type 0 chooses a light or normal cash icon
        // depending on the for-later state, and types 1 to 3 show the paid icon. The icon is
        // hidden again a few lines below and only appears when the card is expanded.
        switch (mOrderList.get(i).getPayment_type()) {
            case 0:
                if (isOrderForLater)
                    orderViewHolder.paymentMode.setBackgroundResource(R.drawable.cod_white_bg);
                else
                    orderViewHolder.paymentMode.setBackgroundResource(R.drawable.cod);
                break;
            case 1:
            case 2:
            case 3:
                orderViewHolder.paymentMode.setBackgroundResource(R.drawable.paid);
                orderViewHolder.cv.findViewById(R.id.edit_but).setVisibility(View.GONE);
                break;
        }
        // Every detail section is reset to hidden here, so each bind starts collapsed. The card
        // click handler reveals these sections again, and the click performed near the end of the
        // bind re-expands the remembered card.
        orderViewHolder.bottomview.setVisibility(View.GONE);
        orderViewHolder.itemview.setVisibility(View.GONE);
        orderViewHolder.taxes_layout.setVisibility(View.GONE);
        orderViewHolder.paymentMode.setVisibility(View.GONE);
        orderViewHolder.cost.setText(currency + String.format("%." +roundOff+ "f",  mOrderList.get(i).getCost()));
        orderViewHolder.cv.findViewById(R.id.edit_but).setVisibility(View.GONE);
        orderViewHolder.cv.findViewById(R.id.takenby).setVisibility(View.GONE);
        orderViewHolder.cv.findViewById(R.id.comments).setVisibility(View.GONE);
        orderViewHolder.orderforlaterLayout.setVisibility(View.GONE);
        // The order is stored as a tag on the card, so the click handler reads the order bound at
        // click time rather than capturing a position that may have shifted.
        orderViewHolder.cv.setTag(R.id.order_id, mOrderList.get(i));
        // The pattern gives a two-digit day, short month name, and 12-hour time with an AM/PM
        // marker. Because it uses the default locale, month and marker names follow the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, hh:mm a");
        String date = format.format(mOrderList.get(i).getTime());
        // The time shown matches the status. Status 1 shows the accepted time, status 2 the
        // dispatched time, and any other status the original order time.
        if (mOrderList.get(i).getStatus() == 1) {
            date = format.format(mOrderList.get(i).getAccepted_time());
            orderViewHolder.time.setText("Accepted at: " + date);
        } else if (mOrderList.get(i).getStatus() == 2) {
            date = format.format(mOrderList.get(i).getDispatched_time());
            orderViewHolder.time.setText("Dispatched at: " + date);
        } else {
            orderViewHolder.time.setText("Ordered at: " + date);
        }

        orderViewHolder.cv2.setVisibility(View.GONE);
        // A copy of the flag is made for the click listener, which needs it when the card is
        // expanded.
        boolean finalIsOrderForLater = isOrderForLater;
        orderViewHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Order order = (Order) v.getTag(R.id.order_id);
                explandedPositionID = order.getLocalId();
                order.getAddressId();
                // Order type 3 hides the address. For every other type the address is taken from
                // the order, then from the local database by local id, and if neither has it a
                // server request is started with the card view.
                if (order.getType() != 3) {
                    ((TextView) v.findViewById(R.id.address)).setVisibility(View.VISIBLE);
                    if (order.getAddress() == null) {
                        Address address = DatabaseUtils.INSTANCE.getAddressFromDB(mCFragment.getActivity(), order.getLocalId());
                        // The address found in the database is cached on the Order object, so a
                        // later expansion of the same order skips the database lookup.
                        if (address != null && order.getAddress() == null) {
                            order.setAddress(address);
                        }
                        if (address == null) {
                            // When neither the order nor the database has an address, the address
                            // text is not set by this click. The server request receives the
                            // tapped card view.
                            InResturantUtility.INSTANCE.getDeliveryAddressFromServer(mCFragment.getActivity(), order.getAddressId(), order.getLocalId(), new OrderErrorListener((Activity) mCFragment.getActivity(), (IOrdersController) null), v, 1);

                        }
                    }
                    if (order.getAddress() != null) {
                        // The address text is built from its parts. For a name N, address A, city
                        // C, an empty state, pincode P and an empty landmark, the result is
                        // "Address: (N)\nA, C\nPincode: P". Empty city, state and landmark are
                        // skipped, but the pincode line is always added.
                        String address = "";
                        if (order.getAddress() != null) {
                            Address orderAddress = order.getAddress();

                            if (orderAddress.getName() != null && !TextUtils.isEmpty(orderAddress.getName())) {
                                address = address + "Address: (" + orderAddress.getName() + ")\n";
                            } else {
                                address = address + "Address: " + "\n";
                            }

                            address = address + orderAddress.getAddress();

                            String city = orderAddress.getCity();
                            if (city != null && !city.isEmpty()) {
                                address = address + ", " + city;
                            }

                            String state = orderAddress.getState();
                            if (state != null && !state.isEmpty()) {
                                address = address + ", " + state;
                            }

                            address = address + "\nPincode: " + orderAddress.getPincode();

                            String land = orderAddress.getLandmark();
                            if (land != null && !land.isEmpty()) {
                                address = address + "  Landmark: " + land;
                            }
                        }
                        ((TextView) v.findViewById(R.id.address)).setText(address);
                    }
                } else {
                    ((TextView) v.findViewById(R.id.address)).setVisibility(View.GONE);
                }
                // When the network is down and the device is not master, the row holding the
                // accept button is hidden. It is shown again as soon as either condition changes.
                if (!InResturantUtility.INSTANCE.isNetworkAvailable() && !InResturantUtility.INSTANCE.isMaster()) {
                    ((View)v.findViewById(R.id.accept_but).getParent()).setVisibility(View.GONE);
                } else {
                    ((View)v.findViewById(R.id.accept_but).getParent()).setVisibility(View.VISIBLE);
                }

                // The current visibility of the bottom view is the expand state. If it is hidden
                // the card expands, otherwise the card collapses and explandedPositionID is
                // cleared.
                if (((LinearLayout) v.findViewById(R.id.bottomview)).getVisibility() == View.GONE) {
                    setOrderForLaterView(orderViewHolder, mOrderList.get(i), finalIsOrderForLater);
                    ((LinearLayout) v.findViewById(R.id.bottomview)).setVisibility(View.VISIBLE);
                    ((ImageView) v.findViewById(R.id.paymentMode)).setVisibility(View.VISIBLE);
                    ((LinearLayout) v.findViewById(R.id.items_layout)).setVisibility(View.VISIBLE);
                    ((LinearLayout) v.findViewById(R.id.taxes_layout)).setVisibility(View.VISIBLE);
                    // The edit button stays hidden on expansion as well, matching the bind, which
                    // also hides it.
                    v.findViewById(R.id.edit_but).setVisibility(View.GONE);
                    order.getPayment_type();
                    // The "taken by" and comment views are shown only when B2B ordering is enabled
                    // and the value is non-empty. The comments view opens a read-only dialog with
                    // the full text.
                    if (OrderController.isB2BOrderEnabled()) {
                        final String comments = order.getComments();
                        String taken_by = order.getOrderTakenBy();
                        if (taken_by != null && !taken_by.isEmpty()) {
                            v.findViewById(R.id.takenby).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.takenby)).setText("Order taken by: " + taken_by);
                        }
                        if (comments != null && !comments.isEmpty()) {
                            v.findViewById(R.id.comments).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showCommentDialog(comments);
                                }
                            });
                        }
                    }

                    // The delivery-tracking section is shown for non-pickup orders only when the
                    // RR_INTG server setting is on. Its views are looked up through the card's
                    // parent because they sit outside the card.
                    if (FenviZaWaitApplication.getInstance().getSharedPreferenceServerData(InRestaurantCommonResultData.RR_INTG) && order.getType() != 3) {
                        ((LinearLayout) ((View) v.getParent()).findViewById(R.id.scooter_layout)).setVisibility(View.VISIBLE);
                        // The tracking text follows the order state. State 0 means nothing is
                        // assigned yet, state 1 shows "Located", and state 2 shows "We have
                        // assigned a" with the extra card visible. Other states leave the section
                        // as the last bind set it.
                        switch (order.getState()) {
                            case 0:
                                ((CardView) ((View) v.getParent()).findViewById(R.id.cv2)).setVisibility(View.GONE);
                                // At status 2 with state 0, the line reads "Self " and no retry
                                // option is offered.
                                if (order.getStatus() == 2) {
                                    ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setText("Self ");
                                    ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state2)).setVisibility(View.VISIBLE);
                                    ((TextView) ((View) v.getParent()).findViewById(R.id.try_again)).setVisibility(View.GONE);
                                } else {
                                    // A serviceable value that is non-null and not "false",
                                    // ignoring case, shows "Look for a ". A null value or "false"
                                    // shows "Not Available" in the cancelled colour together with
                                    // the retry text.
                                    if (order.getServiceable() != null && !order.getServiceable().equalsIgnoreCase("false")) {
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setText("Look for a ");
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setTextColor(orderViewHolder.name.getCurrentTextColor());
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state2)).setVisibility(View.VISIBLE);
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.try_again)).setVisibility(View.GONE);
                                    } else {
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setText("Not Available");
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setTextColor(ContextCompat.getColor(mCFragment.getActivity(), R.color.order_cancelled));
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state2)).setVisibility(View.GONE);
                                        ((TextView) ((View) v.getParent()).findViewById(R.id.try_again)).setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case 1:
                                ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setText("Located ");
                                ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setTextColor(orderViewHolder.name.getCurrentTextColor());
                                ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state2)).setVisibility(View.VISIBLE);
                                ((CardView) ((View) v.getParent()).findViewById(R.id.cv2)).setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setText("We have assigned a ");
                                ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state1)).setTextColor(orderViewHolder.name.getCurrentTextColor());
                                ((TextView) ((View) v.getParent()).findViewById(R.id.scooter_state2)).setVisibility(View.VISIBLE);
                                ((CardView) ((View) v.getParent()).findViewById(R.id.cv2)).setVisibility(View.VISIBLE);
                                // The control for cancelling the assigned courier is offered only
                                // until status 2. At status 2 it is hidden.
                                if (order.getStatus() == 2) {
                                    ((ImageView) ((View) v.getParent()).findViewById(R.id.cancel_del_exec)).setVisibility(View.GONE);
                                } else {
                                    ((ImageView) ((View) v.getParent()).findViewById(R.id.cancel_del_exec)).setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    } else {
                        ((LinearLayout) ((View) v.getParent()).findViewById(R.id.scooter_layout)).setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the id stops later binds from re-expanding this card after it was
                    // collapsed by hand.
                    explandedPositionID = null;
                    ((LinearLayout) v.findViewById(R.id.bottomview)).setVisibility(View.GONE);
                    ((LinearLayout) v.findViewById(R.id.items_layout)).setVisibility(View.GONE);
                    ((LinearLayout) v.findViewById(R.id.taxes_layout)).setVisibility(View.GONE);
                    ((ImageView) v.findViewById(R.id.paymentMode)).setVisibility(View.GONE);
                    ((CardView) ((View) v.getParent()).findViewById(R.id.cv2)).setVisibility(View.GONE);
                    v.findViewById(R.id.edit_but).setVisibility(View.GONE);
                    v.findViewById(R.id.takenby).setVisibility(View.GONE);
                    v.findViewById(R.id.comments).setVisibility(View.GONE);
                    orderViewHolder.orderforlaterLayout.setVisibility(View.GONE);
                }
            }
        });

        // Like the card, each button carries its order as a tag, so the listener acts on the order
        // currently bound to the holder.
        orderViewHolder.accept.setTag(R.id.order_list, mOrderList.get(i));
        orderViewHolder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline on a non-master device, a tap only hides the button row and changes
                // nothing.
                if (!InResturantUtility.INSTANCE.isNetworkAvailable() && !InResturantUtility.INSTANCE.isMaster()) {
                    ((View)v.getParent()).setVisibility(View.GONE);
                } else {
                    Order order = (Order) v.getTag(R.id.order_list);
                    // A new order, status 0, opens a dialog: the delivery-time confirmation for a
                    // for-later order, or the estimate picker otherwise. Any other status goes
                    // straight to the fragment with the value 3 as the new status.
                    if (order.getStatus() == 0) {
                        if (isOrderForLater) {
                            displayAcceptOrderForLaterPopup(order);
                        } else {
                            displayOrderEstimateTimePopUP(order);
                        }
                    } else {
                        mCFragment.updateOrderStatus(order.getLocalId(), 3, -1, -1, false, 0, order.get_id());
                    }
                }
            }
        });

        orderViewHolder.cancel.setTag(R.id.order_list, mOrderList.get(i));
        orderViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InResturantUtility.INSTANCE.isNetworkAvailable() && !InResturantUtility.INSTANCE.isMaster()) {
                    ((View)v.getParent()).setVisibility(View.GONE);
                } else {
                    Order order = (Order) v.getTag(R.id.order_list);
                    // Cancelling always asks for a reason first. The dialog sends status 4, and it
                    // keeps the old status and the order type, which selects the list of reasons.
                    displayCancelPopUP(order.get_id(), 4, order.getType(), order.getStatus(), order.getLocalId());
                }
            }
        });
        orderViewHolder.mCall.setTag(R.id.order_list, mOrderList.get(i));
        orderViewHolder.mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Order order = (Order) view.getTag(R.id.order_list);
                // When the call service flag is on, the operation permission and the stored call
                // credentials are checked before any dial. With the flag off, handlePhoneCallItem
                // opens the device dialer directly.
                if (FenviZaQFlag.getIsExotleCallAvailable()){
                    if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                        InResturantUtility.INSTANCE.operationNotAllowedMessage();
                        return;
                    }
                    if (OrderAdapter.isExtoelCredentialsAvailable()) {
                        handlePhoneCallItem(order.get_id(), order.getUsername(), order.getUserphoneno());
                    } else {
                        ToastHelper.showFailToast(mCFragment.getActivity(), "Kindly set the calling information in call settings");
                    }
                } else {
                    handlePhoneCallItem(order.get_id(), order.getUsername(), order.getUserphoneno());
                }
            }
        });
        // explandedPositionID is static, so it is shared by every CateringAdapter instance and
        // survives the adapter being recreated. Expanding a card stores that order's local id,
        // and collapsing a card clears it. The bind above resets each card to
        // collapsed, and this synthetic click then re-expands the remembered card after the holder
        // is rebound.
        if (mOrderList.get(i).getLocalId().equalsIgnoreCase(explandedPositionID))
            orderViewHolder.cv.performClick();
        // The card background and type badge depend on both pickup (type 3) and the for-later
        // flag, giving four combinations. A later order uses the same background for pickup and
        // delivery and differs only in the badge text.
        if (mOrderList.get(i).getType() == 3) {
            if (isOrderForLater) {
                orderViewHolder.cv.setCardBackgroundColor(mCFragment.getActivity().getResources().getColor(R.color.order_for_later_bg));
                orderViewHolder.order_type.setText(" PICK UP for later ");
                orderViewHolder.order_type.setBackground(mCFragment.getActivity().getResources().getDrawable(R.drawable.ofl_text_drawable));
            } else {
                orderViewHolder.cv.setCardBackgroundColor(mCFragment.getActivity().getResources().getColor(R.color.order_pickup_bg));
                orderViewHolder.order_type.setText("PICK UP");
                orderViewHolder.order_type.setBackground(mCFragment.getActivity().getResources().getDrawable(R.drawable.pickup_drawable));
            }
        } else {
            if (isOrderForLater) {
                orderViewHolder.cv.setCardBackgroundColor(mCFragment.getActivity().getResources().getColor(R.color.order_for_later_bg));
                orderViewHolder.order_type.setText(" DELIVERY for later ");
                orderViewHolder.order_type.setBackground(mCFragment.getActivity().getResources().getDrawable(R.drawable.ofl_text_drawable));
            } else {
                orderViewHolder.cv.setCardBackgroundColor(mCFragment.getActivity().getResources().getColor(R.color.white));
                orderViewHolder.order_type.setText("DELIVERY");
                orderViewHolder.order_type.setBackground(mCFragment.getActivity().getResources().getDrawable(R.drawable.delivery_drawable));
            }
        }
        orderViewHolder.cv.findViewById(R.id.edit_but).setVisibility(View.GONE);

        // This check runs after the background colour is set, so an unsynced order (synced == 0)
        // is always grey, whatever its type.
        if (mOrderList.get(i).getSynced() == 0) {
            orderViewHolder.cv.setCardBackgroundColor(Color.GRAY);
        }
    }


    /**
     * Only one FenvizaDialog is tracked in mDialog. A second request while one is showing is
     * ignored rather than stacked. The chosen list position is passed to updateOrderStatus as the
     * cancellation reason index.
     */
    void displayCancelPopUP(String item_id, final int status, int type, final int old_status, final String localId) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        String[] cancelOptions;
        // The same list_view layout is used by the estimate picker. Here it holds a single-choice
        // list of cancellation reasons.
        View v = LayoutInflater.from(mCFragment.getActivity()).inflate(R.layout.list_view, null);
        cancelOptions = mCFragment.getActivity().getResources().getStringArray(R.array.order_cancel_options);
        // Pickup orders (type 3) get their own reason list. All other types use the general list.
        if (type == 3)
            cancelOptions = mCFragment.getActivity().getResources().getStringArray(R.array.order_cancel_options_pickup);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mCFragment.getActivity(), R.layout.arrayadapter_rightcheck, cancelOptions);
        mDialog = new FenvizaDialog(mCFragment.getActivity());
        // The first reason is preselected, so confirming without touching the list sends position
        // 0.
        mDialog.setSelectedPosition(0);
        final String finalItem_id = item_id;
        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int which) {
                // Only button 1, "Cancel Order", acts. The check for -1 skips the update if no
                // position is selected, and the dialog is dismissed in either case.
                if (which == 1) {
                    if (mDialog.getSelectedPosition() != -1)
                        mCFragment.updateOrderStatus(localId, status, mDialog.getSelectedPosition(), -1, false, old_status, finalItem_id);
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setViewText(2, "REASON FOR CANCELLATION");
        mDialog.setViewText(1, "Cancel Order");
        mDialog.setContentView(v);

        ListView listView = (ListView) v.findViewById(R.id.dialoglist);
        listView.setAdapter(arrayAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checking the preselected row keeps the visible tick in line with the dialog's stored
        // position.
        listView.setItemChecked(mDialog.getSelectedPosition(), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.setSelectedPosition(position);
            }
        });
        mDialog.show();
    }


    /**
     * Asks for confirmation in a bottom sheet before placing a call through the call service. Only
     * the positive button continues, to the choice of dialing number, and the other buttons do
     * nothing.
     */
    public void confirmDial(final String userID, String name, final String p_no) {
        DialogData dialogData = new DialogData("Confirm", "Do you want to call "+name+"?", "Yes", "No", 1);
        ReserveAlertBottomDialog alertBottomDialog = ReserveAlertBottomDialog.Companion.newInstance(dialogData);
        alertBottomDialog.setCallback(new ReserveAlertBottomDialog.AlertCallback() {
            @Override
            public void onNegativeButtonClicked() { }

            @Override
            public void onPositiveButtonClicked() {
                callChooser(userID, p_no);
            }

            @Override
            public void onCancelButtonClicked() { }
        });
        alertBottomDialog.show(mCFragment.getActivity().getSupportFragmentManager(),"cat_call_alert_dialog");
    }

    /**
     * Lists every stored calling number. The tapped index chooses which one starts the call to the
     * customer's phone, together with the order id and the waiting-list screen marker.
     */
    private void callChooser(final String userID,final String p_no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCFragment.getActivity());
        final String numbers[] = OrderAdapter.getExtoelAllCredentials();
        builder.setTitle("Select the dialing number").setItems(numbers, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExotelCallService.getInstance(mCFragment.getActivity()).initialCall(ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN, userID, numbers[which], p_no);
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * With the call service flag on, a call needs stored credentials and an internet connection
     * before the confirmation dialog opens, and a failure toast is shown otherwise. With the flag
     * off, the device dialer is used.
     */
    public void handlePhoneCallItem(String _id, String userName, String userphoneno) {
        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (OrderAdapter.isExtoelCredentialsAvailable()) {
                if (InResturantUtility.isInternetAvailable(mCFragment.getActivity())) {
                    confirmDial(_id, userName, userphoneno);
                } else {
                    ToastHelper.showFailToast(mCFragment.getActivity(),"No internet connectivity");
                }
            } else {
                ToastHelper.showFailToast(mCFragment.getActivity(),"Kindly set the calling information in call settings");
            }
        } else {
            FenviZaWaitApplication app = FenviZaWaitApplication.getInstance();

            // The application is marked as having a call screen up before the dialer is started.
            app.setCallActivityIsUp(true);
            Intent intent = new Intent(Intent.ACTION_DIAL);

            // The number is placed after "tel:+", so a stored number is expected to already
            // include its country code and no leading plus.
            intent.setData(Uri.parse("tel:+" + userphoneno));
            // resolveActivity returns null when no installed app can handle ACTION_DIAL, in which
            // case a toast is shown and nothing is started.
            if (intent.resolveActivity(mCFragment.getActivity().getPackageManager()) != null) {
                mCFragment.getActivity().startActivity(intent);
            } else {
                ToastHelper.showFailToast(mCFragment.getActivity(),"Your device doesnt support call.");
            }
        }
    }

    /**
     * For-later cards, which have a coloured background, use white text and a dark type badge.
     * Other cards use black text and a white badge. Every field is set on each bind, so a recycled
     * holder never keeps the other scheme.
     */
    private void setTextColor(OrderViewHolder orderViewHolder, boolean isOrderForLater) {
        int textColor;
        orderViewHolder.order_type.setTextColor(ContextCompat.getColor(mCFragment.getContext(), R.color.white));
        if (isOrderForLater) {
            textColor = ContextCompat.getColor(mCFragment.getContext(), R.color.white);
            orderViewHolder.order_type.setTextColor(ContextCompat.getColor(mCFragment.getContext(), R.color.text_dark));
        } else {
            textColor = ContextCompat.getColor(mCFragment.getContext(), R.color.black);
        }
        orderViewHolder.name.setTextColor(textColor);
        orderViewHolder.phno.setTextColor(textColor);
        orderViewHolder.order_id.setTextColor(textColor);
        orderViewHolder.cost.setTextColor(textColor);
        orderViewHolder.address.setTextColor(textColor);
        orderViewHolder.item_count.setTextColor(textColor);
        orderViewHolder.time.setTextColor(textColor);
        orderViewHolder.item_count_txt.setTextColor(textColor);
        orderViewHolder.price_txt.setTextColor(textColor);
        orderViewHolder.divider.setTextColor(textColor);
        orderViewHolder.scooter_state2.setTextColor(textColor);
        orderViewHolder.scooter_state1.setTextColor(textColor);
    }

    /**
     * Opens the delivery-time confirmation for an order placed for later. The adapter is passed to
     * DeliveryConfirmationDialog, which builds the content view. Only button 0, "Notify
     * customers", calls updateAndNotify.
     */
    private void displayAcceptOrderForLaterPopup(final Order mOrder) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        final DeliveryConfirmationDialog confDialog = new DeliveryConfirmationDialog(mCFragment.getContext(), mOrder,this);
        View v = confDialog.inflate();
        mDialog = new FenvizaDialog(mCFragment.getActivity());
        mDialog.setViewText(2, "DELIVERY TIME CONFIRMATION");
        mDialog.setViewText(0, "Notify customers");
        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int which) {
                if (which == 0) {
                    confDialog.updateAndNotify();
                }
            }
        });
        mDialog.setContentView(v);
        mDialog.show();
    }

    /**
     * Lists the preset estimate times, and one tap updates the order at once. The new status is
     * the current status plus one, so a new order at status 0 is sent with status 1.
     */
    private void displayOrderEstimateTimePopUP(final Order order) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        final String localId = order.getLocalId();
        final int status = order.getStatus() + 1;
        final String item_id = order.get_id();
        FenviZaWaitApplication app =  FenviZaWaitApplication.getInstance();
        mDialog = new FenvizaDialog(mCFragment.getActivity());
        View v = LayoutInflater.from(mCFragment.getActivity()).inflate(R.layout.list_view, null);
        // The content view is set before findViewById on the dialog, which is why the list can be
        // found in the lines below.
        mDialog.setContentView(v);
        // The background comes from the stored guest colour preference, which Color.parseColor
        // must be able to read, for example "#FFFFFF".
        v.setBackgroundColor(Color.parseColor(app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR)));
        app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
        Color.parseColor(app.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));
        mDialog.setCanceledOnTouchOutside(false);
        // The list is found through the dialog, so this lookup depends on setContentView having
        // run first.
        ListView listView = (ListView) mDialog.findViewById(R.id.dialoglist);
        final String timeArray[] = mCFragment.getActivity().getResources().getStringArray(R.array.order_est_del_time_options);
        ArrayAdapter arrayAdapter = new ArrayAdapter(mCFragment.getActivity(), R.layout.arrayadapter_rightcheck, timeArray);
        listView.setAdapter(arrayAdapter);
        // No row is checked in this list. A tap both chooses and confirms, so the stored selection
        // does not decide what is sent.
        mDialog.setSelectedPosition(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last option lets the user type a custom time
                if (position == timeArray.length - 1) {
                    // The manual entry dialog takes over and this picker is dismissed right after,
                    // so only one of the two is open.
                    enterTimeManually(order);
                } else
                    mCFragment.updateOrderStatus(localId, status, -1, position, false, 0, item_id);
                // The picker is dismissed after either branch.
                mDialog.dismiss();
            }
        });

        String title;
        if (order.getType() == 3)
            title = "ORDER WILL BE READY FOR PICKUP IN";
        else
            title ="ORDER WILL BE DELIVERED IN";
        mDialog.setViewText(2, title);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Asks the user to type an estimate. The number goes to the fragment with the fifth argument
     * set to true, which separates a typed value from a preset position, and the status is the
     * current status plus one.
     */
    private void enterTimeManually(final Order order) {
        final String localId = order.getLocalId();
        final int status = order.getStatus() + 1;
        final String item_id = order.get_id();
        AlertDialog.Builder builder = new AlertDialog.Builder(mCFragment.getContext());
        LayoutInflater inflater = mCFragment.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.time_input_dialog, null);
        builder.setView(dialogView);
        final EditText edt = (EditText) dialogView.findViewById(R.id.time);
        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.text_input_layout);
        String title;
        if (order.getType() == 3)
            title = "ORDER WILL BE READY FOR PICKUP IN";
        else
            title ="ORDER WILL BE DELIVERED IN";
        builder.setTitle(title);
        // The positive button is created with no listener and given one in onShow. This way an
        // empty entry shows an error and leaves the dialog open instead of letting it close on
        // click.
        builder.setPositiveButton("DONE", null);
        final AlertDialog inputDialog = builder.create();
        // The soft keyboard is requested as visible when the dialog window opens, so the user can
        // type at once.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String s = edt.getText().toString();
                        if (TextUtils.isEmpty(s)) {
                            til.setErrorEnabled(true);
                            til.setError("Enter wait time!");
                        } else {
                            // The text is parsed as a whole number, so "25" is sent as 25.
                            int i = Integer.valueOf(s);
                            mCFragment.updateOrderStatus(localId, status, -1, i, true, 0, item_id);
                            inputDialog.dismiss();
                        }
                    }
                });
            }
        });

        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The keyboard is hidden 50 ms after the dismiss, once the dialog window has gone,
                // using the fragment view's window token.
                mCFragment.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mCFragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mCFragment.getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 50);
            }
        });

        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's Done action runs the same check and update as the DONE button. It
                // returns true so the action is consumed, and any other action returns false.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    String s = edt.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        til.setErrorEnabled(true);
                        til.setError("Enter wait time!");
                    } else {
                        int k = Integer.valueOf(s);
                        mCFragment.updateOrderStatus(localId, status, -1, k, true, 0, item_id);
                        inputDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        inputDialog.show();
    }

    /**
     * Shows the scheduled pickup or delivery time in the expanded card, for example "TO BE
     * DELIVERED ON " followed by the formatted date. For orders that are not for later, the layout
     * is hidden.
     */
    private void setOrderForLaterView(OrderViewHolder orderViewHolder, Order order, boolean isOrderForLater) {
        if (isOrderForLater) {
            orderViewHolder.orderforlaterLayout.setVisibility(View.VISIBLE);
            Calendar forLaterTime = Calendar.getInstance();
            forLaterTime.setTime(order.getOrderForLater());
            // Unlike the card's header time, this pattern includes a two-digit year.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy, hh:mm a");
            String date = sdf.format(new Date(forLaterTime.getTimeInMillis()));
            String dateString;
            if (order.getType() == 3)
                dateString = "TO BE PICKED UP ON " + date;
            else
                dateString = "TO BE DELIVERED ON " + date;
            orderViewHolder.orderForLater.setText(dateString);
        } else {
            orderViewHolder.orderforlaterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null later date is the only test for a for-later order.
     */
    private boolean isOrderForLater(Order order) {
        return order.getOrderForLater() != null;
    }

    /**
     * Hands the JSON object to the fragment's single-argument updateOrderStatus. This method is
     * public, and the adapter is passed into DeliveryConfirmationDialog.
     */
    public void updateOrderStatus(JSONObject obj, Order order) {
        mCFragment.updateOrderStatus(obj);
    }

    /**
     * Shows the full order comment in a FenvizaDialog. Button 1, "Close window", dismisses it, and
     * the method returns early while another adapter popup is showing.
     */
    private void showCommentDialog(final String comments) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        View v = LayoutInflater.from(mCFragment.getActivity()).inflate(R.layout.comment_dialog, null);
        mDialog = new FenvizaDialog(mCFragment.getActivity());
        mDialog.setViewText(2, "COMMENT");
        mDialog.setViewText(1, "Close window");
        TextView tv = v.findViewById(R.id.comments);
        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int i) {
                if (i == 1)
                    mDialog.dismiss();
            }
        });
        tv.setText(comments);
        mDialog.setContentView(v);
        mDialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list is reported as empty instead of failing.
        if (mOrderList == null) {
            return 0;
        } else {
            return mOrderList.size();
        }
    }

    /**
     * Caches the views of one order card. Most are looked up inside the card view, while the
     * tracking, later-order and outlet views are looked up from the whole item view.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        CardView cv1;
        ImageView mLogo;
        CardView cv2;
        TextView order_id, name,order_type, phno, time, cost,
                address,order_via;
        LinearLayout bottomview, itemview, taxes_layout;
        TextView item_count;
        LinearLayout scooter_layout;
        Button accept_but2;
        Button cancel_but2;
        TextView est_arr_txt;
        TextView est_arr_time;
        TextView del_exc_txt;
        TextView del_user_name;
        TextView del_usr_est_time;
        TextView scooter_state1;
        TextView scooter_state2;
        TextView try_again;
        TextView del_user_phno;
        ImageView del_usr_est_time_icon;
        ImageView del_phno_icon;
        ImageView del_usr_icon;
        ImageView cancel_del_exec;
        TextView divider;
        ImageView mScooter;
        RelativeLayout est_time_layout;
        RelativeLayout del_exc_layout;
        ImageView paymentMode;
        TextView orderForLater;
        LinearLayout orderforlaterLayout;
        Button accept;
        Button cancel;
        ImageView mCall;
        TextView item_count_txt;
        TextView price_txt;
        LinearLayout outletInfo;
        TextView outletName;

        OrderViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            cv1 = itemView.findViewById(R.id.logo);
            // The logo badge is raised in z-order so it is drawn above the card it overlaps.
            cv1.bringToFront();
            cv2 = itemView.findViewById(R.id.cv2);
            // The logo image lives inside the badge card, so it is looked up from the badge and
            // not from the item root.
            mLogo = cv1.findViewById(R.id.logoImage);
            order_id = (TextView) cv.findViewById(R.id.order_id);
            name = (TextView) cv.findViewById(R.id.user_name);
            phno = (TextView) cv.findViewById(R.id.user_phno);
            time = (TextView) cv.findViewById(R.id.ordered_at);
            cost = (TextView) cv.findViewById(R.id.price);
            bottomview = (LinearLayout) cv.findViewById(R.id.bottomview);
            itemview = (LinearLayout) cv.findViewById(R.id.items_layout);
            taxes_layout = (LinearLayout) cv.findViewById(R.id.taxes_layout);
            item_count = (TextView) cv.findViewById(R.id.item_count);
            order_type = (TextView) cv.findViewById(R.id.order_type);
            address = (TextView) cv.findViewById(R.id.address);
            accept = (Button) cv.findViewById(R.id.accept_but);
            cancel = (Button) cv.findViewById(R.id.cancel_but);
            mCall = (ImageView) cv.findViewById(R.id.call);
            scooter_layout = itemView.findViewById(R.id.scooter_layout);
            accept_but2 = (Button) itemView.findViewById(R.id.accept_but2);
            cancel_but2 = (Button) itemView.findViewById(R.id.cancel_but2);
            est_arr_txt = (TextView) itemView.findViewById(R.id.est_arr_txt);
            est_arr_time = (TextView) itemView.findViewById(R.id.est_arr_time);
            del_exc_txt = (TextView) itemView.findViewById(R.id.del_exc_txt);
            del_user_name = (TextView) itemView.findViewById(R.id.del_user_name);
            del_usr_est_time = (TextView) itemView.findViewById(R.id.del_usr_est_time);
            scooter_state1 = (TextView) itemView.findViewById(R.id.scooter_state1);
            scooter_state2 = (TextView) itemView.findViewById(R.id.scooter_state2);
            try_again = (TextView) itemView.findViewById(R.id.try_again);
            del_user_phno = (TextView) itemView.findViewById(R.id.del_user_phno);
            del_usr_est_time_icon = (ImageView) itemView.findViewById(R.id.del_usr_est_time_icon);
            del_phno_icon = (ImageView) itemView.findViewById(R.id.del_phno_icon);
            del_usr_icon = (ImageView) itemView.findViewById(R.id.del_usr_icon);
            cancel_del_exec = (ImageView) itemView.findViewById(R.id.cancel_del_exec);
            mScooter = (ImageView) itemView.findViewById(R.id.scooter);
            est_time_layout = itemView.findViewById(R.id.est_time_layout);
            del_exc_layout = itemView.findViewById(R.id.del_exc_layout);
            paymentMode = (ImageView) itemView.findViewById(R.id.paymentMode);
            orderForLater = (TextView) itemView.findViewById(R.id.orderforlatertext);
            orderforlaterLayout = (LinearLayout) itemView.findViewById(R.id.orderforlater);
            item_count_txt = (TextView) itemView.findViewById(R.id.item_count_txt);
            price_txt = (TextView) itemView.findViewById(R.id.price_txt);
            divider = (TextView) itemView.findViewById(R.id.divider);
            outletInfo = (LinearLayout) itemView.findViewById(R.id.outlet_info);
            outletName = (TextView) itemView.findViewById(R.id.outlet_name);
        }
    }

    /**
     * Flattens each order item into one main row followed by its customisation rows and then its
     * add-on rows, with only the sub-rows flagged true. For a dish with two customisation items
     * and one add-on, four rows result in that order.
     */
    public List<RefinedOrderItems> getRefinedOrderItems(ArrayList<OrderItems> orderItems) {
        List<RefinedOrderItems> refinedOrderItems = new ArrayList<>();
        for (int i = 0; i < orderItems.size(); i++) {
            String mId = orderItems.get(i)._id;
            String name = orderItems.get(i).menuItem;
            double cost = orderItems.get(i).cost;
            int quantity = orderItems.get(i).quantity;
            int itemId = orderItems.get(i).itemId;
            refinedOrderItems.add(new RefinedOrderItems(mId, name, cost, quantity, itemId, false));
            if (orderItems.get(i).customizations != null) {
                MenuCustomization[] customs = orderItems.get(i).customizations;
                for (int j = 0; j < customs.length; j++) {
                    // Each customisation group may hold several items, and groups with a null item
                    // array add no rows.
                    MenuCustItem[] items = customs[j].custItems;
                    if (items != null) {
                        for (int k = 0; k < items.length; k++) {
                            mId = items[k].mId;
                            name = items[k].name;
                            cost = items[k].cost;
                            quantity = items[k].quantity;
                            // Sub-rows keep the parent item's itemId, which links each
                            // customisation or add-on row to its main dish.
                            itemId = orderItems.get(i).itemId;
                            refinedOrderItems.add(new RefinedOrderItems(mId, name, cost, quantity, itemId, true));
                        }
                    }
                }
            }
            if (orderItems.get(i).addons != null) {
                MenuAddons[] addons = orderItems.get(i).addons;
                for (int j = 0; j < addons.length; j++) {
                    mId = addons[j].mId;
                    name = addons[j].name;
                    cost = addons[j].cost;
                    quantity = addons[j].quantity;
                    itemId = orderItems.get(i).itemId;
                    refinedOrderItems.add(new RefinedOrderItems(mId, name, cost, quantity, itemId, true));
                }
            }
        }
        return refinedOrderItems;
    }
}
