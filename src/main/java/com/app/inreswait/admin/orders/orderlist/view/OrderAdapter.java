/*
 * Binds a list of orders to expandable cards in a RecyclerView and routes each card's buttons to
 * status changes, cancellation, editing, phone calls and server requests from the scooter panel.
 * onBindViewHolder fills the header, item and tax views, forces the card into its collapsed layout
 * and attaches listeners that read the bound Order back from view tags. A card click expands or
 * collapses the details and loads the delivery address when needed. Accept and time-selection
 * paths call openOrderInPos on the fragment before updating the status, while cancellation goes
 * straight to the update. The four dialogs built on mDialog each refuse to open while another is
 * showing, and the static explandedPositionID keeps one card expanded across rebinds.
 */
package com.app.inreswait.admin.orders.orderlist.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseUtils;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderform.view.OrderBuilderActivity;
import com.app.inreswait.admin.orders.orderlist.controller.IOrdersController;
import com.app.inreswait.admin.orders.orderlist.controller.IPaymentMode;
import com.app.inreswait.admin.orders.orderlist.controller.OrderErrorListener;
import com.app.inreswait.admin.orders.orderlist.controller.RRServiceAbilityResponseListener;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One view type and one layout serve every row; the Order shown by a card is stored as a view tag
 * on the card and on its buttons, so listeners fetch it from the clicked view.
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Local id of the card currently expanded, or null when all are collapsed. Being static, it is
     * shared by every adapter instance and outlives a recreated adapter while the process lives.
     * Each bind compares the row's local id against it to re-expand that card.
     */
    static String explandedPositionID;
    /**
     * Backing list read by position in every bind; a null list makes getItemCount report zero
     * rows.
     */
    List<Order> mOrderList;
    /**
     * Owning fragment: supplies the Activity context for inflation and dialogs and receives every
     * order status update.
     */
    private OrdersFragment mOrdersFragment;
    /**
     * Single slot shared by the comment, cancel, estimate-time and order-for-later dialogs; each
     * of them returns early while the dialog held here is still showing, so two of them never
     * stack.
     */
    private FenvizaDialog mDialog;
    /**
     * Decimal places used for every formatted amount, read once at construction; for example 2
     * turns 250 into 250.00 and 0 turns it into 250.
     */
    private final int roundOff;
    /**
     * Currency symbol prefixed to every formatted amount, also fixed at construction, so a later
     * settings change only shows up in a new adapter.
     */
    private final String currency;

    /**
     * Call confirmation dialog kept as a field so the NO button listener inside confirmDial can
     * dismiss the dialog it belongs to.
     */
    private AlertDialog alert;

    /**
     * Rounding and currency settings come from the application singleton once here and then apply
     * to every row this adapter binds.
     */
    OrderAdapter(List<Order> od, OrdersFragment orderdatafragment) {
        mOrderList = od;
        mOrdersFragment = orderdatafragment;
        FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        roundOff = fenviZaWaitApplication.getRoundOff();
        currency = fenviZaWaitApplication.getCurrencySymbol();
    }

    /**
     * Only swaps the list reference; nothing here notifies RecyclerView, so callers must issue a
     * notify call for the rows to redraw.
     */
    public void setItems(List<Order> od) {
        mOrderList = od;
    }

    /**
     * Order-for-later cards get white text with a dark order-type label, all others black text
     * with a white label. onBindViewHolder calls this before building item rows because each row
     * copies the name view's current text colour.
     */
    private void setTextColor(OrderViewHolder orderHolder, boolean orderForLater) {

        int color = -1;
        if (orderForLater) {
            color = ContextCompat.getColor(getActivity(), R.color.white);
            orderHolder.order_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_dark));
        } else {
            color = ContextCompat.getColor(getActivity(), R.color.black);
            orderHolder.order_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }

        orderHolder.name.setTextColor(color);
        orderHolder.phno.setTextColor(color);

        orderHolder.order_id.setTextColor(color);
        orderHolder.cost.setTextColor(color);
        orderHolder.address.setTextColor(color);
        orderHolder.item_count.setTextColor(color);
        orderHolder.time.setTextColor(color);

        orderHolder.item_count_txt.setTextColor(color);
        orderHolder.price_txt.setTextColor(color);
        orderHolder.divider.setTextColor(color);
        orderHolder.scooter_state2.setTextColor(color);
        orderHolder.scooter_state1.setTextColor(color);
    }

    /**
     * Shows the for-later banner only when the order has a scheduled time, formatted as day, short
     * month name, two-digit year and 12-hour time with an AM/PM marker. Binding always hides the
     * banner first, and only the expand branch of the card click calls this.
     */
    private void setOrderForLaterView(OrderViewHolder orderHolder, Order order, boolean orderForLater) {
        if (orderForLater) {
            orderHolder.orderforlaterLayout.setVisibility(View.VISIBLE);

            Calendar cal = Calendar.getInstance();
            cal.setTime(order.getOrderForLater());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy, hh:mm a");
            String timings = "" + dateFormat.format(new Date(cal.getTimeInMillis()));

            // Pickup orders read 'TO BE PICKED UP ON', every other type 'TO BE DELIVERED ON',
            // followed by the formatted time.
            String text;
            // type 3 is a pickup order
            if (order.getType() == 3) {
                text = "TO BE PICKED UP ON " + timings;
            } else {
                text = "TO BE DELIVERED ON " + timings;

            }

            orderHolder.orderForLater.setText(text);
        } else {
            orderHolder.orderforlaterLayout.setVisibility(View.GONE);

        }
    }

    /**
     * An order counts as scheduled for later exactly when its order-for-later date is set; binding
     * uses this for colours, the banner, badges and which accept dialog opens.
     */
    private boolean isOrderForLater(Order order) {
        return order.getOrderForLater() != null;
    }

    /**
     * Public entry point taking a JSON status payload: the order is first passed to openOrderInPos
     * on the fragment, then the payload goes to the fragment's status update, the same order the
     * accept paths use.
     */
    public void updateOrderStatus(JSONObject jsonObject, Order order) {

        mOrdersFragment.openOrderInPos(order);

        mOrdersFragment.updateOrderStatus(jsonObject);
    }

    /**
     * Shows read-only comment text in the shared dialog; button 1, labelled 'Close window', only
     * dismisses it, and the early return keeps it from opening over another shared dialog.
     */
    private void showCommentDialog(String comments) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mOrdersFragment.getActivity());
        View content = inflater.inflate(R.layout.comment_dialog, null);

        mDialog = new FenvizaDialog(mOrdersFragment.getActivity());
        mDialog.setViewText(2, "COMMENT");
        mDialog.setViewText(1, "Close window");

        final TextView comment = (TextView) content.findViewById(R.id.comments);

        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int which) {
                if (which == 1) {
                    mDialog.dismiss();
                }
            }
        });

        comment.setText(comments);

        mDialog.setContentView(content);
        mDialog.show();
    }

    /**
     * Asks the server's cancelOrder path to cancel for the order with this server id; the body is
     * just an _id field. Responses go to an RRServiceAbilityResponseListener bound to this adapter
     * with -1 as its third argument, failures to an OrderErrorListener with no controller.
     */
    private void cancelLogistic(final String id) {

        JSONObject param = new JSONObject();
        try {
            param.put("_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String remoteurl = FenviZaNetworkRequestManager.serverURL + "/client/cancelOrder";
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(remoteurl, param, new RRServiceAbilityResponseListener(this, id, -1), new OrderErrorListener((Activity) mOrdersFragment.getActivity(), (IOrdersController) null));

        FenviZaNetworkRequestManager.getInstance(mOrdersFragment.getActivity()).sendRequest(request);
    }

    /**
     * Same request shape as cancelLogistic, sent to the createTPLOrder path; accept_but2 on the
     * scooter panel triggers it.
     */
    private void createTPLOrder(final String id) {
        JSONObject param = new JSONObject();
        try {
            param.put("_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String remoteurl = FenviZaNetworkRequestManager.serverURL + "/client/createTPLOrder";
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(remoteurl, param, new RRServiceAbilityResponseListener(this, id, -1), new OrderErrorListener((Activity) mOrdersFragment.getActivity(), (IOrdersController) null));

        FenviZaNetworkRequestManager.getInstance(mOrdersFragment.getActivity()).sendRequest(request);
    }

    /**
     * Same request shape again, sent to the serviceAbility path; the scooter icon and the
     * try-again button call it only while the order's state is 0.
     */
    private void checkServiceAbility(final String id) {
        JSONObject param = new JSONObject();
        try {
            param.put("_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String remoteurl = FenviZaNetworkRequestManager.serverURL + "/client/serviceAbility";
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(remoteurl, param, new RRServiceAbilityResponseListener(this, id, -1), new OrderErrorListener((Activity) mOrdersFragment.getActivity(), (IOrdersController) null));

        FenviZaNetworkRequestManager.getInstance(mOrdersFragment.getActivity()).sendRequest(request);
    }


    /**
     * Sources 3, 5, 6 and 7 are exactly those that show the cv1 logo card during binding, and
     * orders from them never get the edit button.
     */
    private boolean isOrderFromThirdParty(int source) {
        return (source == 5 || source == 7 || source == 6 ||
                source == 3);
    }

    /**
     * RecyclerView passes the view type as the second argument; it is ignored because every row
     * inflates the same order_items layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        View v = LayoutInflater.from(mOrdersFragment.getActivity()).inflate(R.layout.order_items, viewGroup, false);
        return new OrderViewHolder(v);
    }

    /**
     * Binding writes header data, items and taxes first, then forces the collapsed layout, then
     * attaches listeners, and finally re-expands the card with performClick if it is the
     * remembered order. Every dynamic container is cleared before refilling because a recycled
     * holder may still show another order.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int holderPosition) {

        // Captured by the card listener, which reads mOrderList at this index when the card is
        // clicked, so the list must not be replaced without rebinding.
        final int position = holderPosition;
        OrderViewHolder holder = (OrderViewHolder) viewHolder;

        String orderId = mOrderList.get(position).getOrderID();

        // A null or empty order id shows as '# N/A'.
        if (orderId == null || orderId.isEmpty()) {
            orderId = " N/A";
        }
        holder.order_id.setText("#" + orderId);

        // Outside extra-large screens, names longer than 12 characters are cut to 12 plus ' ...';
        // ABCDEFGHIJKLMNO becomes 'ABCDEFGHIJKL ...'. Extra-large screens show the full name.
        if (!FenviZaWaitApplication.isXlargeUI(getActivity())) {
            if (mOrderList.get(position).getUsername().length() > 12) {
                holder.name.setText((mOrderList.get(position).getUsername()).substring(0, 12) + " ...");
            } else {
                holder.name.setText(mOrderList.get(position).getUsername());
            }
        } else {
            holder.name.setText(mOrderList.get(position).getUsername());
        }
        boolean orderForLater = isOrderForLater(mOrderList.get(position));

        // Must run before the item rows are built, since they copy the name view's colour.
        setTextColor(holder, orderForLater);

        // The outlet row appears only for a non-empty outlet name and is hidden otherwise, so
        // recycled cards do not keep another outlet.
        if (!TextUtils.isEmpty(mOrderList.get(position).getOutletName())) {
            holder.outletInfo.setVisibility(View.VISIBLE);
            holder.outletName.setText(mOrderList.get(position).getOutletName());
        }
        else {
            holder.outletInfo.setVisibility(View.GONE);
        }

        // Counts only main items, not their customization or addon rows.
        int itemCount = 0;


        holder.phno.setText(mOrderList.get(position).getUserphoneno());

        ArrayList<OrderItems> orderItems = new ArrayList<>();
        final List<RefinedOrderItems> itemList;

        // Cleared on every bind; without it rows from the holder's previous order would stay above
        // the new ones.
        holder.itemview.removeAllViews();
        if (mOrderList.get(position).getOrderItems() != null) {
            // The refined list flattens each order item into a main row followed by indented rows
            // for its customizations and addons.
            itemList = getRefinedOrderItems(mOrderList.get(position).getOrderItems());


            // Serial number shown beside main rows only, so numbering stays consecutive: items A
            // with one addon and B give rows '1. A', '  - addon', '2. B' and an item count of 2.
            int itemNumber = 0;
            for (int itemIndex = 0; itemIndex < itemList.size(); itemIndex++) {
                View itemrow = mOrdersFragment.getActivity().getLayoutInflater().inflate(R.layout.each_item_order, null);
                TextView qty = (TextView) itemrow.findViewById(R.id.item_qty);
                TextView sno = (TextView) itemrow.findViewById(R.id.sno);
                TextView menuItem = (TextView) itemrow.findViewById(R.id.item_name);
                TextView price = (TextView) itemrow.findViewById(R.id.item_price);

                sno.setTextColor(holder.name.getCurrentTextColor());

                final int quantity = itemList.get(itemIndex).quantity;

                // Main rows show the total from calculateTotal with the currency and rounding;
                // sub-rows use the addon colour, hide the price and indent the name with '  - '.
                if (!itemList.get(itemIndex).sethyphen) {
                    menuItem.setTextColor(holder.name.getCurrentTextColor());
                    price.setTextColor(holder.name.getCurrentTextColor());

                    itemCount = itemCount + 1;
                    // String.format uses the default locale, and the amount already includes
                    // quantity, addons and customizations.
                    price.setText(currency + String.format("%." + roundOff + "f", itemList.get(itemIndex).cost));

                    menuItem.setText(itemList.get(itemIndex).menuItem);
                    qty.setText("(Qty: " + quantity + ")");
                    itemNumber = itemNumber + 1;
                    sno.setText(itemNumber + ". ");
                } else {
                    menuItem.setTextColor(ContextCompat.getColor(getActivity(), R.color.addon));
                    price.setVisibility(View.GONE);
                    menuItem.setText("  - " + itemList.get(itemIndex).menuItem);
                    qty.setText("(Qty: " + quantity + ")");
                    sno.setText("   ");
                }
                // Rows whose treat flag equals 1 get the treat background and badge; all other
                // rows get a transparent background with the badge hidden.
                if (itemList.get(itemIndex).isTreat() == 1) {
                    itemrow.setBackgroundColor(ContextCompat.getColor(itemrow.getContext(), R.color.treat_color));
                    itemrow.findViewById(R.id.treat).setVisibility(View.VISIBLE);
                } else {
                    itemrow.setBackgroundColor(ContextCompat.getColor(itemrow.getContext(), android.R.color.transparent));
                    itemrow.findViewById(R.id.treat).setVisibility(View.GONE);
                }

                holder.itemview.addView(itemrow);
            }
        }
        // Shows the number of main rows only, as counted in the loop above.
        holder.item_count.setText(Integer.toString(itemCount));

        // Cleared for the same reason as the item list, since tax rows are appended one view per
        // tax.
        holder.taxes_layout.removeAllViews();
        if (mOrderList.get(position).getTaxes() != null) {
            for (int taxesIndex = 0; taxesIndex < mOrderList.get(position).getTaxes().size(); taxesIndex++) {
                View taxesView = mOrdersFragment.getActivity().getLayoutInflater().inflate(R.layout.each_tax_item, null);
                TextView taxesName = (TextView) taxesView.findViewById(R.id.item_name);
                TextView amount = (TextView) taxesView.findViewById(R.id.item_price);

                String text = mOrderList.get(position).getTaxes().get(taxesIndex).name;
                taxesName.setText(" " + text);

                double taxAmount = mOrderList.get(position).getTaxes().get(taxesIndex).amount;

                String prefix = currency;
                String amountText = prefix + String.format("%." + roundOff + "f", taxAmount);
                // Tax lines whose name contains 'Discount', 'Loyalty Points' or 'Voucher' read as
                // deductions: with currency 'Rs' and roundOff 2, an amount of 12.5 shows
                // 'Rs12.50', or '- Rs12.50' for a discount line. The match is a case-sensitive
                // substring test.
                if (text.contains("Discount") || text.contains("Loyalty Points") || text.contains("Voucher")) {
                    amountText = "- " + amountText;
                }
                amount.setText(amountText);
                holder.taxes_layout.addView(taxesView);
            }
        }

        // When part of the bill is prepaid, child views tagged 'prepaid_bill' are taken out of the
        // tax list.
        if (mOrderList.get(position).getPrepaidAmount() > 0 && holder.taxes_layout.getChildCount()>0){
            for (int taxesIndex =0; taxesIndex<holder.taxes_layout.getChildCount();taxesIndex++){
                View tag = holder.taxes_layout.getChildAt(taxesIndex);
                if("prepaid_bill".equals(tag.getTag())){
                    holder.taxes_layout.removeViewAt(taxesIndex);
                }
            }
        }

        // Action button label follows status: 0 'ACCEPT ORDER'; 1 'READY FOR PICKUP' for type 3 or
        // 'DISPATCH ORDER' otherwise; 2 'ORDER DELIVERED'. Other statuses leave the label
        // unchanged.
        switch (mOrderList.get(position).getStatus()) {
            case 0:
                holder.accept.setText("ACCEPT ORDER");
                break;
            case 1:
                if (mOrderList.get(position).getType() == 3) {
                    holder.accept.setText("READY FOR PICKUP");
                } else {
                    holder.accept.setText("DISPATCH ORDER");
                }
                break;
            case 2:
                holder.accept.setText("ORDER DELIVERED");
                break;

        }

        // Sources 3, 5, 6 and 7 show the cv1 logo card with their own logo; 0, 1 and any other
        // value hide it while still setting the default logo on mLogo.
        switch (mOrderList.get(position).getSource()) {
            case 0:
                holder.cv1.setVisibility(View.GONE);
                holder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
            case 1:
                holder.cv1.setVisibility(View.GONE);
                holder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
            case 5:
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.zomato);
                break;
            case 7:
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.swiggy);
                break;
            case 6:
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.scootsy_logo);
                break;
            case 3:
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.foodpanda1);
                break;
            default:
                holder.cv1.setVisibility(View.GONE);
                holder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
        }

        // Picks the payment badge: COD uses a white-background variant on later orders,
        // card-on-payment its own badge, and any other type the paid badge. The visibility set
        // here is overridden a few lines below when the collapsed layout is forced.
        int paymentmode = mOrderList.get(position).getPayment_type();
        holder.paymentMode.setVisibility(View.VISIBLE);
        switch (paymentmode) {
            case IPaymentMode.COD:
                if (orderForLater) {
                    holder.paymentMode.setBackgroundResource(R.drawable.cod_white_bg);
                } else {
                    holder.paymentMode.setBackgroundResource(R.drawable.cod);
                }
                break;
            case IPaymentMode.CARD_ON_PAYMENT:
                holder.paymentMode.setBackgroundResource(R.drawable.card_on_payment);
                break;

            default:
                holder.paymentMode.setBackgroundResource(R.drawable.paid);
                holder.itemView.findViewById(R.id.edit_but).setVisibility(View.GONE);
                break;
        }

        // Delivery executive details depend only on the driver name and phone, so the panel is
        // refreshed on every bind.
        setDeliveryExecutiveData(mOrderList.get(position), holder);

        // Forces the collapsed layout on every bind; expansion comes back only through the card
        // click, either tapped or triggered by performClick at the end.
        holder.bottomview.setVisibility(View.GONE);
        holder.itemview.setVisibility(View.GONE);
        holder.taxes_layout.setVisibility(View.GONE);
        holder.paymentMode.setVisibility(View.GONE);


        // Header total is the order's own cost, formatted with the same currency and rounding as
        // item and tax rows, not a sum of those rows.
        String costWithCurrency = currency + String.format("%." + roundOff + "f", mOrderList.get(position).getCost());
        holder.cost.setText(costWithCurrency);


        // Edit, taken-by and comments views start hidden; the expand branch of the card click
        // decides whether each appears.
        holder.itemView.findViewById(R.id.edit_but).setVisibility(View.GONE);

        holder.itemView.findViewById(R.id.takenby).setVisibility(View.GONE);

        holder.itemView.findViewById(com.app.inrestoreserveind.R.id.comments_layout).setVisibility(View.GONE);

        holder.orderforlaterLayout.setVisibility(View.GONE);

        // The card carries its Order under the order_id key while the buttons use order_list; the
        // card listener reads the Order from this tag.
        holder.cv.setTag(R.id.order_id, mOrderList.get(position));

        // Header time depends on status: 1 shows the accepted time, 2 the dispatched time,
        // anything else the order time. Extra-large screens get a full label such as 'Accepted at:
        // ', others a single letter such as 'A: '.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, hh:mm a");
        String orderTime = "" + dateFormat.format(mOrderList.get(position).getTime());

        if (mOrderList.get(position).getStatus()==1) {
            String acceptTime = "" + dateFormat.format(mOrderList.get(position).getAccepted_time());
            if (FenviZaWaitApplication.isXlargeUI(mOrdersFragment.getActivity())) {
                holder.time.setText("Accepted at: " + acceptTime);
            } else {
                holder.time.setText("A: " + acceptTime);
            }
        } else if (mOrderList.get(position).getStatus()==2) {
            String acceptTime = "" + dateFormat.format(mOrderList.get(position).getDispatched_time());
            if (FenviZaWaitApplication.isXlargeUI(mOrdersFragment.getActivity())) {
                holder.time.setText("Dispatched at: " + acceptTime);
            } else {
                holder.time.setText("D: " + acceptTime);
            }
        } else {
            if (FenviZaWaitApplication.isXlargeUI(mOrdersFragment.getActivity())) {
                holder.time.setText("Ordered at: " + orderTime);
            } else {
                holder.time.setText("O: " + orderTime);
            }
        }
        // cv2 is hidden on bind and hidden again on collapse; nothing here shows it.
        holder.cv2.setVisibility(View.GONE);
        // Final copy so the anonymous card listener can reach the holder's banner view.
        final OrderViewHolder orderHolder = holder;
        // Toggles the card: while the bottom view is gone it expands and keeps this order in
        // explandedPositionID, otherwise it collapses and clears it. performClick at the end of
        // binding drives this same path.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Order mOrder = (Order) arg0.getTag(R.id.order_id);
                explandedPositionID = mOrder.getLocalId();
                mOrder.getAddressId();

                // Non-pickup orders show an address. A missing address is first looked up in the
                // local database and cached on the Order; only when the database has none is a
                // server request made, passing this card view along.
                if (mOrder.getType() != 3) {

                    TextView dst_address = (TextView) arg0.findViewById(R.id.address);
                    dst_address.setVisibility(View.VISIBLE);
                    if (mOrder.getAddress() == null) {
                        Address res = DatabaseUtils.INSTANCE.getAddressFromDB(getActivity(), mOrder.getLocalId());

                        if (res != null && mOrder.getAddress() == null) {

                            mOrder.setAddress(res);
                        }
                        if(res == null) {
                            InResturantUtility.INSTANCE.getDeliveryAddressFromServer(mOrdersFragment.getActivity(), mOrder.getAddressId(), mOrder.getLocalId(), new OrderErrorListener((Activity) mOrdersFragment.getActivity(), (IOrdersController) null), arg0, 1);
                        }
                    }

                    // Builds 'Address: (name)' or 'Address: ', then street, optional city and
                    // state, pincode and optional landmark. Name Home, street Main St, city X, no
                    // state, pincode 123456, no landmark gives 'Address: (Home)\nMain St,
                    // X\nPincode: 123456'.
                    if (mOrder.getAddress() != null) {
                        String address = "";
                            Address res = mOrder.getAddress();
                            if (res.getName() != null && !TextUtils.isEmpty(res.getName())) {
                                address = "Address: (" + res.getName() + ")\n";
                            } else {
                                address = "Address: \n";
                            }
                        address = address + res.getAddress();
                            if (res.getCity()!= null && !res.getCity().isEmpty()) {
                                address = address + ", " + res.getCity();
                            }

                            if (res.getState()!= null && !res.getState().isEmpty()) {
                                address = address + ", " + res.getState();
                            }

                            address = address + "\nPincode: " + res.getPincode();
                            if (res.getLandmark()!= null && !res.getLandmark().isEmpty()) {
                                address = address + "  Landmark: " + res.getLandmark();
                            }
                            dst_address.setText(address);
                    }


                } else {
                    TextView dst_address = (TextView) arg0.findViewById(R.id.address);
                    dst_address.setVisibility(View.GONE);
                }


                // Actions are usable when the network is up or this device is the master;
                // otherwise the row holding the accept button is hidden.
                boolean networkAlive = InResturantUtility.INSTANCE.isNetworkAvailable() || InResturantUtility.INSTANCE.isMaster();

                if (networkAlive) {
                    ((View) arg0.findViewById(R.id.accept_but).getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) arg0.findViewById(R.id.accept_but).getParent()).setVisibility(View.GONE);
                }

                // Expanding shows the later banner, details, items, taxes and payment badge, then
                // decides edit, taken-by and comments visibility.
                if (((LinearLayout) arg0.findViewById(R.id.bottomview)).getVisibility() == View.GONE) {
                    setOrderForLaterView(orderHolder, mOrderList.get(position), orderForLater);
                    ((LinearLayout) arg0.findViewById(R.id.bottomview)).setVisibility(View.VISIBLE);
                    ((ImageView) arg0.findViewById(R.id.paymentMode)).setVisibility(View.VISIBLE);

                    ((LinearLayout) arg0.findViewById(R.id.items_layout)).setVisibility(View.VISIBLE);
                    ((LinearLayout) arg0.findViewById(R.id.taxes_layout)).setVisibility(View.VISIBLE);

                    // Edit can appear only with B2B order editing enabled, payment type other than
                    // 1, a source outside 3, 5, 6 and 7, and status 0 or 1.
                    if (OrderController.isB2BOrderEditEnabled() && mOrderList.get(position).getPayment_type() != 1 && !isOrderFromThirdParty(mOrder.getSource())) {
                        if (mOrder.getStatus() == 0 || mOrder.getStatus() == 1) {
                            arg0.findViewById(R.id.edit_but).setVisibility(View.VISIBLE);
                        }
                    }

                    // This runs after the B2B edit check and can only hide edit: edit stays
                    // visible only when payment_type is 0.
                    boolean hide = mOrder.getPayment_type() != IPaymentMode.COD;

                    if (hide) {
                        arg0.findViewById(R.id.edit_but).setVisibility(View.GONE);
                    }

                    // Taken-by and comments lines show only with B2B orders enabled and a
                    // non-empty value.
                    if (OrderController.isB2BOrderEnabled()) {
                        String takenBy = mOrder.getOrderTakenBy();
                        if (takenBy != null && !takenBy.isEmpty()) {
                            arg0.findViewById(R.id.takenby).setVisibility(View.VISIBLE);
                            ((TextView) arg0.findViewById(R.id.takenby)).setText("Order taken by: " + takenBy);
                        }

                        String comments = mOrder.getComments();
                        if (comments != null && !comments.isEmpty()) {
                            arg0.findViewById(com.app.inrestoreserveind.R.id.comments_layout).setVisibility(View.VISIBLE);
                            ((TextView) arg0.findViewById(R.id.additional_instruction)).setText(comments);
                        }
                    }

                    // Looks up scooter_layout through the card's parent, since that panel sits
                    // outside the card itself.
                    setDeliveryExecutiveData(mOrder, ((View) arg0.getParent()).findViewById(R.id.scooter_layout));
                } else {
                    // Collapsing clears the remembered order so later binds leave this card
                    // closed, and hides everything the expand branch may have shown.
                    explandedPositionID = null;
                    ((LinearLayout) arg0.findViewById(R.id.bottomview)).setVisibility(View.GONE);
                    ((LinearLayout) arg0.findViewById(R.id.items_layout)).setVisibility(View.GONE);
                    ((LinearLayout) arg0.findViewById(R.id.taxes_layout)).setVisibility(View.GONE);
                    ((ImageView) arg0.findViewById(R.id.paymentMode)).setVisibility(View.GONE);
                    ((CardView) ((View) arg0.getParent()).findViewById(R.id.cv2)).setVisibility(View.GONE);
                    arg0.findViewById(R.id.edit_but).setVisibility(View.GONE);
                    arg0.findViewById(R.id.takenby).setVisibility(View.GONE);
                    arg0.findViewById(com.app.inrestoreserveind.R.id.comments_layout).setVisibility(View.GONE);
                    orderHolder.orderforlaterLayout.setVisibility(View.GONE);
                }
            }
        });

        // The order is tagged on the button so the listener reads it from the clicked view.
        holder.accept.setTag(R.id.order_list, mOrderList.get(position));
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Offline and not master: the button's parent row hides itself instead of acting.
                boolean networkAlive = InResturantUtility.INSTANCE.isNetworkAvailable() || InResturantUtility.INSTANCE.isMaster();
                if (!networkAlive) {
                    ((View) arg0.getParent()).setVisibility(View.GONE);
                } else {
                    Order order = (Order) arg0.getTag(R.id.order_list);

                    // Status 0 opens a dialog, the delivery confirmation for later orders or the
                    // time estimate otherwise; any other status moves straight to status + 1, for
                    // example 1 to 2, after openOrderInPos. orderForLater is the value captured at
                    // bind time.
                    if (order.getStatus() == 0) {
                        if (orderForLater) {
                            displayAcceptOrderForLaterPopup(order);
                        } else {
                            displayOrderEstimateTimePopUP(order);
                        }
                    } else {
                        mOrdersFragment.openOrderInPos(order);
                        mOrdersFragment.updateOrderStatus(order.getLocalId(), order.getStatus() + 1, -1, -1, false, 0, order.get_id());
                    }


                }

            }
        });

        holder.itemView.findViewById(R.id.edit_but).setTag(R.id.order_list, mOrderList.get(position));
        // Edit hands the order to the OrderController singleton and opens the order builder with
        // mode 1 plus the local id, server order id and type as extras; FLAG_ACTIVITY_CLEAR_TOP
        // closes activities above an existing builder instead of stacking another.
        holder.itemView.findViewById(R.id.edit_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean networkAlive = InResturantUtility.INSTANCE.isNetworkAvailable() || InResturantUtility.INSTANCE.isMaster();
                // Does nothing when offline and not master.
                if (networkAlive) {
                    Order order = (Order) view.getTag(R.id.order_list);
                    OrderController.getInstance(getActivity()).setOrderData(order);
                    Intent callIntent = new Intent(getActivity(), OrderBuilderActivity.class);
                    callIntent.putExtra("order_builder_type", 1);
                    callIntent.putExtra("local_order_id", order.getLocalId());
                    callIntent.putExtra("order_id", order.getOrderID());
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    callIntent.putExtra("order_type", order.getType());

                    getActivity().startActivity(callIntent);
                }

            }
        });


        holder.cancel.setTag(R.id.order_list, mOrderList.get(position));
        // Cancel passes 4 as the target status and the order's current status as the old status to
        // displayCancelPopUP.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                boolean networkAlive = InResturantUtility.INSTANCE.isNetworkAvailable() || InResturantUtility.INSTANCE.isMaster();
                if (!networkAlive) {
                    ((View) arg0.getParent()).setVisibility(View.GONE);
                } else {
                    Order order = (Order) arg0.getTag(R.id.order_list);
                    // Uses the same network rule as accept: offline and not master hides the
                    // button row rather than opening the dialog.
                    displayCancelPopUP(order.get_id(), 4, order.getType(), order.getStatus(), order.getLocalId());
                }
            }


        });


        holder.mCall.setTag(R.id.order_list, mOrderList.get(position));

        // With FenviZaQFlag's calling flag on, the call is refused if the operation is not
        // allowed, and a toast asks for call settings when no calling numbers are stored;
        // otherwise handlePhoneCallItem takes over, repeating the flag and number checks.
        holder.mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Order order = (Order) v.getTag(R.id.order_list);

                if (FenviZaQFlag.getIsExotleCallAvailable()) {

                    if(!InResturantUtility.INSTANCE.canPerformOperation()) {
                        InResturantUtility.INSTANCE.operationNotAllowedMessage();
                        return;
                    }

                    if (OrderAdapter.isExtoelCredentialsAvailable()) {

                        handlePhoneCallItem(order.get_id(), order.getUsername(), order.getUserphoneno());

                    } else ToastHelper.showFailToast(mOrdersFragment.getActivity(), "Kindly set the calling information in call settings");
                } else {
                    handlePhoneCallItem(order.get_id(), order.getUsername(), order.getUserphoneno());
                }
            }
        });


        // Scooter panel controls are wired only when the RR_INTG server preference is set and the
        // order is not a pickup (type 3).
        boolean isRRIntegrated = FenviZaWaitApplication.getInstance().getSharedPreferenceServerData(InRestaurantCommonResultData.RR_INTG);

        if (isRRIntegrated && mOrderList.get(position).getType() != 3) {
            holder.mScooter.setTag(R.id.order_list, mOrderList.get(position));


            holder.mScooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Order order = (Order) v.getTag(R.id.order_list);
                    // Serviceability is requested only while state is 0; other states ignore the
                    // tap.
                    if (order.getState() == 0) {

                        checkServiceAbility(order.get_id());

                    }
                }
            });

            holder.accept_but2.setTag(R.id.order_list, mOrderList.get(position));
            holder.accept_but2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Order order = (Order) v.getTag(R.id.order_list);
                    createTPLOrder(order.get_id());
                }
            });

            holder.cancel_but2.setTag(R.id.order_list, mOrderList.get(position));
            holder.cancel_but2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Order order = (Order) v.getTag(R.id.order_list);
                    cancelLogistic(order.get_id());
                }
            });

            // This button and cancel_but2 both send the same cancelLogistic request for the tagged
            // order.
            holder.cancel_del_exec.setTag(R.id.order_list, mOrderList.get(position));
            holder.cancel_del_exec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Order order = (Order) v.getTag(R.id.order_list);
                    cancelLogistic(order.get_id());
                }
            });

            holder.try_again.setTag(R.id.order_list, mOrderList.get(position));
            holder.try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Order order = (Order) v.getTag(R.id.order_list);
                    if (order.getState() == 0) {

                        checkServiceAbility(order.get_id());

                    }
                }
            });

        }

        // The card was just forced collapsed, so performClick runs the expand branch and restores
        // the remembered card. equalsIgnoreCase returns false for a null id, so nothing expands
        // after a collapse.
        if (mOrderList.get(position).getLocalId().equalsIgnoreCase(explandedPositionID)) {
            holder.cv.performClick();
        }

        // Background and type label: pickup (type 3) and delivery each have a for-later variant
        // sharing the order_for_later_bg colour and ofl_text_drawable label.
        if (mOrderList.get(position).getType() == 3) {


            if (orderForLater) {
                holder.cv.setCardBackgroundColor(
                        mOrdersFragment.getActivity().getResources().getColor(R.color.order_for_later_bg)
                );
                holder.order_type.setText(" PICK UP for later ");
                holder.order_type.setBackground(
                        mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.ofl_text_drawable)
                );
            } else {
                holder.cv.setCardBackgroundColor(
                        mOrdersFragment.getActivity().getResources().getColor(R.color.order_pickup_bg)
                );
                holder.order_type.setText("PICK UP");
                holder.order_type.setBackground(
                        mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.pickup_drawable)
                );
            }
        } else {
            if (orderForLater) {
                holder.cv.setCardBackgroundColor(
                        mOrdersFragment.getActivity().getResources().getColor(R.color.order_for_later_bg)
                );
                holder.order_type.setText(" DELIVERY for later ");
                holder.order_type.setBackground(
                        mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.ofl_text_drawable)
                );
            } else {
                holder.cv.setCardBackgroundColor(
                        mOrdersFragment.getActivity().getResources().getColor(R.color.white)
                );
                holder.order_type.setText("DELIVERY");
                holder.order_type.setBackground(
                        mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.delivery_drawable)
                );

            }
        }


        // Runs last so an unsynced order (synced equal to 0) shows grey over any background chosen
        // above.
        if (mOrderList.get(position).getSynced() == 0) {
            holder.cv.setCardBackgroundColor(Color.GRAY);
        }

    }

    /**
     * Holder version: when both driver name and phone are present, sets the assigned scooter icon,
     * shows the panel and writes name and phone into scooter_state1 and scooter_state2; otherwise
     * hides the panel.
     */
    private void setDeliveryExecutiveData(Order order, OrderViewHolder orderHolder) {

        boolean shouldShow = showDelExecutiveDetails(order);

        if (shouldShow) {
            orderHolder.mScooter.setBackground(mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.scooter_ssigned));
            orderHolder.scooter_layout.setVisibility(View.VISIBLE);

            orderHolder.scooter_state1.setText(order.getDriver_name());
            orderHolder.scooter_state2.setText(order.getDriver_phno());

        } else {
            orderHolder.scooter_layout.setVisibility(View.GONE);
        }
    }

    /**
     * View version only toggles the given view's visibility by the same rule; the card click uses
     * it with the card parent's scooter_layout.
     */
    private void setDeliveryExecutiveData(Order order, View view) {

        boolean shouldShow = showDelExecutiveDetails(order);

        if (shouldShow) {


            view.setVisibility(View.VISIBLE);


        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both a non-empty driver name and a non-empty driver phone; either one missing hides
     * the panel.
     */
    private boolean showDelExecutiveDetails(Order mOrder) {
        return !TextUtils.isEmpty(mOrder.getDriver_name()) && !TextUtils.isEmpty(mOrder.getDriver_phno());
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        if (mOrderList != null)
            return mOrderList.size();
        else
            return 0;
    }

    /**
     * Returns the fragment's Activity, which is null while the fragment is not attached.
     */
    public Context getActivity() {
        return mOrdersFragment.getActivity();
    }


    /**
     * Loads an address from the deliveryAddress table off the main thread and writes it into the
     * view's address field. selection and selectionArgs pick the rows, and only the first match is
     * used.
     */
    private void getDeliveryAddressFromDB(final String selection, final String[] selectionArgs, final View view) {
        AsyncTask<Void, Void, String> addressDetails = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String address = null;



                Cursor c = null;
                try {
                    // The cursor is closed in finally whether or not the query throws; only
                    // android.database.SQLException is caught.
                    c = DatabaseWrapper.Companion.getInstance(mOrdersFragment.getActivity()).query("deliveryAddress", null, selection, selectionArgs,null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            // Same layout as displayAddress: street, optional city and state,
                            // pincode, optional landmark.
                            address = c.getString(c.getColumnIndex("vAddress"));
                            String city = c.getString(c.getColumnIndex("vCity"));

                            if (city != null && !city.isEmpty()) {
                                address = address + ", " + city;
                            }

                            String state = c.getString(c.getColumnIndex("vState"));

                            if (state != null && !state.isEmpty()) {
                                address = address + ", " + state;
                            }

                            address = address + "\nPincode: " + c.getString(c.getColumnIndex("vPincode"));
                            String landmark = c.getString(c.getColumnIndex("vLandmark"));


                            if (landmark != null && !landmark.isEmpty()) {
                                address = address + "  Landmark: " + landmark;

                            }


                        }
                    }

                } catch (SQLException e) {

                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }

                // Null when no row matched or the query failed; onPostExecute then sets null text,
                // which leaves the field empty.
                return address;
            }

            // Runs on the main thread, where touching the view is allowed.
            @Override
            protected void onPostExecute(String addr) {
                ((TextView) view.findViewById(R.id.address)).setText(addr);
            }
        };
        addressDetails.execute();
    }

    /**
     * Formats an Address like the card click does but without the 'Address:' header; street Main
     * St, state Y, pincode 123456 gives 'Main St, Y\nPincode: 123456'.
     */
    public void displayAddress(Address res, View v) {

        String address = res.getAddress();
        if (res.getCity() != null && !res.getCity().isEmpty()) {
            address = address + ", " + res.getCity();
        }

        if (res.getState() != null && !res.getState().isEmpty()) {
            address = address + ", " + res.getState();
        }

        address = address + "\nPincode: " + res.getPincode();
        if (res.getLandmark() != null && !res.getLandmark().isEmpty()) {
            address = address + "  Landmark: " + res.getLandmark();
        }
        ((TextView) v.findViewById(R.id.address)).setText(address);
    }

    //displays the Order Cancel Dialog
    //for cancelling an order

    void displayCancelPopUP(final String itemID, final int status, int type, final int oldStatus, final String localId) {
        // Pickup orders (type 3) get their own reason list. The first reason starts selected,
        // tapping a reason stores its index in the dialog, and button 1 ('Cancel Order') sends
        // status, that index as reason, oldStatus and the server id to the fragment, then closes.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mOrdersFragment.getActivity());
        View content = inflater.inflate(R.layout.list_view, null);
        String[] cancelOrderOptions = mOrdersFragment.getActivity().getResources().getStringArray(R.array.order_cancel_options);

        if (type == 3) {
            cancelOrderOptions = mOrdersFragment.getActivity().getResources().getStringArray(R.array.order_cancel_options_pickup);
        }

        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(mOrdersFragment.getActivity(), R.layout.arrayadapter_rightcheck, cancelOrderOptions);

        mDialog = new FenvizaDialog(mOrdersFragment.getActivity());
        // Starting at 0 gives the list a checked row from the start and means the button has a
        // reason to send without any tap.
        mDialog.setSelectedPosition(0);

        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int which) {
                if (which == 1) {
                    if (mDialog.getSelectedPosition() != -1) {
                        mOrdersFragment.updateOrderStatus(localId, status, mDialog.getSelectedPosition(), -1, false, oldStatus, itemID);
                    }
                    mDialog.dismiss();
                }
            }
        });

        mDialog.setViewText(2, "REASON FOR CANCELLATION");
        mDialog.setViewText(1, "Cancel Order");

        mDialog.setContentView(content);

        ListView mList = (ListView) content.findViewById(R.id.dialoglist);

        mList.setAdapter(mArrayAdapter);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Marks the dialog's selected index as the checked row so the first reason appears ticked.
        mList.setItemChecked(mDialog.getSelectedPosition(), true);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mDialog.setSelectedPosition(position);
            }
        });

        mDialog.show();
    }


    //displays the estimated time dialog for accepting an order

    private void displayOrderEstimateTimePopUP(final Order order) {
        // Time-estimate dialog for accepting an order now: any option but the last sends status +
        // 1 with the option's index as the fourth argument; the last option opens
        // enterTimeManually for a typed value.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        // Local id, next status and server id are captured before the dialog opens and used by the
        // list listener.
        final String order_id2 = order.getLocalId();
        final int status = order.getStatus() + 1;
        final String gid = order.get_id();

        final FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        mDialog = new FenvizaDialog(mOrdersFragment.getActivity());

        LayoutInflater inflater1 = LayoutInflater.from(mOrdersFragment.getActivity());
        View content = inflater1.inflate(R.layout.list_view, null);

        mDialog.setContentView(content);
        // The background colour comes from a stored preference string, which Color.parseColor must
        // be able to parse, such as '#RRGGBB'.
        content.setBackgroundColor(Color.parseColor(fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_BG_COLOR)));
        fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR);
        Color.parseColor(fenviZaWaitApplication.getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_COLOR));


        // The later setCanceledOnTouchOutside(true) call wins, so tapping outside does close the
        // dialog.
        mDialog.setCanceledOnTouchOutside(false);
        // findViewById on the dialog finds the list because setContentView already ran.
        ListView t1 = (ListView) mDialog.findViewById(R.id.dialoglist);
        final String[] timeArray = mOrdersFragment.getActivity().getResources().getStringArray(R.array.order_est_del_time_options);
        ArrayAdapter<String> mErrorAdapter = new ArrayAdapter<>(mOrdersFragment.getActivity(), R.layout.arrayadapter_rightcheck, timeArray);

        t1.setAdapter(mErrorAdapter);
        mDialog.setSelectedPosition(0);

        t1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // the last option lets the user type the time
                if (position == (timeArray.length - 1)) {
                    enterTimeManually(order);
                } else {
                    mOrdersFragment.openOrderInPos(order);
                    mOrdersFragment.updateOrderStatus(order_id2, status, -1, position, false, 0, gid);
                }

                // Dismissed after either branch; enterTimeManually shows its own AlertDialog, so
                // this shared dialog stops showing and the guard lets others open.
                mDialog.dismiss();
            }

        });

        // Title wording follows the order type, with type 3 reading as pickup.
        String text = "ORDER WILL BE DELIVERED IN";
        if (order.getType() == 3) {
            text = "ORDER WILL BE READY FOR PICKUP IN";
        }
        mDialog.setViewText(2, text);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * For orders scheduled later, DeliveryConfirmationDialog builds the content from the order and
     * this adapter; button 0 ('Notify customers') calls its updateAndNotify, and no other button
     * is handled here.
     */
    private void displayAcceptOrderForLaterPopup(Order order) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }

        final DeliveryConfirmationDialog confDialog = new DeliveryConfirmationDialog(mOrdersFragment.getActivity(), order, this);
        View content = confDialog.inflate();

        mDialog = new FenvizaDialog(mOrdersFragment.getActivity());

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

        mDialog.setContentView(content);
        mDialog.show();
    }

    //used for getting the time manually


    private void enterTimeManually(final Order order) {
        // DONE and the keyboard's done action run the same check: empty input shows 'Enter wait
        // time!', otherwise status + 1 goes out with the typed number as fourth argument and true
        // as fifth, where the option list sends an index with false.
        final String localId = order.getLocalId();
        final int status = order.getStatus() + 1;
        final String itemId = order.get_id();
        final AlertDialog.Builder builder = new AlertDialog.Builder(mOrdersFragment.getContext());
        View dialogView = mOrdersFragment.getActivity().getLayoutInflater().inflate(R.layout.time_input_dialog, null);
        builder.setView(dialogView);

        final EditText edt = (EditText) dialogView.findViewById(androidx.media.R.id.time);
        final TextInputLayout til = (TextInputLayout) dialogView.findViewById(R.id.text_input_layout);

        String text = "ORDER WILL BE DELIVERED IN";
        if (order.getType() == 3) {
            text = "ORDER WILL BE READY FOR PICKUP IN";
        }

        builder.setTitle(text);

        // A null listener here plus the replacement listener in onShow keeps the dialog open on
        // empty input; a listener set through the builder would dismiss it on every press.
        builder.setPositiveButton("DONE", null);

        final AlertDialog inputDialog = builder.create();

        // Opens the soft keyboard as soon as the dialog window appears.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        inputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The positive button exists only once the dialog is shown, hence the lookup
                // inside onShow.
                Button b = inputDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String time = edt.getText().toString();

                        if (TextUtils.isEmpty(time)) {
                            til.setErrorEnabled(true);
                            til.setError("Enter wait time!");
                        } else {
                            int value = Integer.valueOf(time);

                            mOrdersFragment.openOrderInPos(order);

                            mOrdersFragment.updateOrderStatus(localId, status, -1, value, true, 0, itemId);

                            inputDialog.dismiss();
                        }
                    }
                });

            }
        });
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // Hiding the keyboard is posted 50 ms later on the fragment's view, after the
                // dialog window has gone, using that view's window token.
                mOrdersFragment.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) mOrdersFragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mOrdersFragment.getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 50);

            }
        });

        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;

                // Only the IME done action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String time = edt.getText().toString();

                    if (TextUtils.isEmpty(time)) {
                        til.setErrorEnabled(true);
                        til.setError("Enter wait time!");
                    } else {
                        int value = Integer.valueOf(time);

                        mOrdersFragment.openOrderInPos(order);

                        mOrdersFragment.updateOrderStatus(localId, status, -1, value, true, 0, itemId);

                        inputDialog.dismiss();

                    }
                    handled = true;
                }
                return handled;
            }
        });

        inputDialog.show();
    }

    /**
     * Calling counts as configured when a callerId is stored and at least one of the two phone
     * numbers or the landline is non-null; only null is tested here, while
     * getExtoelCredentialsSize applies length thresholds.
     */
    public static boolean isExtoelCredentialsAvailable() {
        if (FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId") == null)
            return false;
        String phhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        String phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");

        if (phhstnum == null && phhstnum1 == null && llhstnum == null) return false;
        else return true;
    }

    /**
     * With the calling flag on, dials through confirmDial only when numbers are configured and
     * internet is available, with a toast for each failing case. Otherwise it marks the call
     * activity as up and opens the system dialler with 'tel:+' and the number, e.g. 15550001234
     * becomes tel:+15550001234.
     */
    public void handlePhoneCallItem(String id, String username, String phno) {
        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (isExtoelCredentialsAvailable()) {
                if (InResturantUtility.isInternetAvailable(mOrdersFragment.getActivity()))
                    confirmDial(id, username, phno);
                else
                    ToastHelper.showFailToast(mOrdersFragment.getActivity(), "No internet connectivity");
            } else {
                ToastHelper.showFailToast(mOrdersFragment.getActivity(), "Kindly set the calling information in call settings");
            }
        } else {
            FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:+" + phno));
            // resolveActivity returns null on devices with no dialler, which get a toast instead
            // of a failed startActivity.
            if (intent.resolveActivity(mOrdersFragment.getActivity().getPackageManager()) != null) {
                mOrdersFragment.getActivity().startActivity(intent);
            } else {
                ToastHelper.showFailToast(mOrdersFragment.getActivity(), "Your device doesnt support call.");
            }
        }
    }

    /**
     * Non-cancelable yes/no prompt naming the customer; YES continues to callChooser, NO dismisses
     * through the alert field.
     */
    public void confirmDial(final String orderId, String username, final String no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mOrdersFragment.getActivity());
        builder.setMessage("Do you want to call " + username + "?")
                .setCancelable(false)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        callChooser(orderId, no);

                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alert.dismiss();
                    }
                });
        alert = builder.create();
        alert.show();
    }

    /**
     * Lists each configured calling number; picking one asks ExotelCallService to start a call for
     * this order from the waiting-list screen, between the chosen number and the customer's
     * number.
     */
    private void callChooser(final String orderId, final String no) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mOrdersFragment.getActivity());
        final String[] dailingArray = getExtoelAllCredentials();
        builder.setTitle("Select the dialing number")
                .setItems(dailingArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ExotelCallService.getInstance(mOrdersFragment.getActivity()).initialCall(ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN, orderId, dailingArray[which], no);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Fills an array sized by getExtoelCredentialsSize in the fixed order phone 1, phone 2,
     * landline, using the same length thresholds. Phone 1 set, phone 2 missing and an 8-digit
     * landline give size 2 and the array [phone 1, landline]. With nothing configured the size is
     * 0 and an empty array returns.
     */
    public static String[] getExtoelAllCredentials() {
        int size = getExtoelCredentialsSize();
        String[] arryString = new String[size];
        int i = 0;
        // With preferences unchanged between the two reads, one pass fills exactly size entries
        // and ends the loop.
        while (i < size) {
            String phhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
            if (phhstnum != null && phhstnum.length() > 1) {
                arryString[i] = phhstnum;
                i++;
            }

            String phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
            if (phhstnum1 != null && phhstnum1.length() > 1) {
                arryString[i] = phhstnum1;
                i++;
            }

            String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
            if (llhstnum != null && llhstnum.length() > 3) {
                arryString[i] = llhstnum;
                i++;
            }
        }
        return arryString;
    }

    /**
     * Counts stored numbers passing the thresholds: each phone number longer than 1 character, the
     * landline longer than 3.
     */
    public static int getExtoelCredentialsSize() {
        int size = 0;
        String phhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        if (phhstnum != null && phhstnum.length() > 1) {
            size++;
        }

        String phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        if (phhstnum1 != null && phhstnum1.length() > 1) {
            size++;
        }

        String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
        if (llhstnum != null && llhstnum.length() > 3) {
            size++;
        }
        return size;
    }

    /**
     * Builds the display list: each order item becomes a main row costed by calculateTotal with
     * its treat flag, then one hyphen row per customization item, then one per addon, each with
     * its own unit cost and quantity and the parent's itemId. An item with two addons yields three
     * rows, main first.
     */
    public List<RefinedOrderItems> getRefinedOrderItems(ArrayList<OrderItems> od) {
        List<RefinedOrderItems> myList = new ArrayList<>();

        for (int i = 0; i < od.size(); i++) {
            String mId = od.get(i)._id;
            String mItem = od.get(i).menuItem;
            double cost = calculateTotal(od.get(i));
            int quantity = od.get(i).quantity;
            int itemId = od.get(i).itemId;
            int treat = od.get(i).getIsTreat();
            boolean hyphen = false;
            RefinedOrderItems rfOd = new RefinedOrderItems(mId, mItem, cost, quantity, itemId, hyphen);
            // Only the main row receives the treat flag from the order item; sub-rows are built
            // without setting it.
            rfOd.setIsTreat(treat);
            myList.add(rfOd);

            if (od.get(i).customizations != null) {
                // Customization rows come before addon rows, and both are skipped when their
                // arrays are null.
                MenuCustomization menuArry[] = od.get(i).customizations;
                for (int j = 0; j < menuArry.length; j++) {
                    MenuCustItem[] numArray = menuArry[j].custItems;
                    if (numArray != null) {
                        for (int k = 0; k < numArray.length; k++) {
                            mId = numArray[k].mId;
                            mItem = numArray[k].name;
                            cost = numArray[k].cost;
                            quantity = numArray[k].quantity;
                            int orderItemId = od.get(i).itemId;

                            hyphen = true;
                            rfOd = new RefinedOrderItems(mId, mItem, cost, quantity, orderItemId, hyphen);
                            myList.add(rfOd);
                        }
                    }
                }
            }

            if (od.get(i).addons != null) {
                MenuAddons mAddonArry[] = od.get(i).addons;
                for (int l = 0; l < mAddonArry.length; l++) {
                    mId = mAddonArry[l].mId;
                    mItem = mAddonArry[l].name;
                    cost = mAddonArry[l].cost;
                    quantity = mAddonArry[l].quantity;
                    int orderItemId = od.get(i).itemId;

                    hyphen = true;
                    rfOd = new RefinedOrderItems(mId, mItem, cost, quantity, orderItemId, hyphen);
                    myList.add(rfOd);
                }
            }
        }

        return myList;

    }

    //Internal class
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * One order card: every view is looked up once at creation; header and body views are
         * found under cv, the scooter panel and remaining views under the whole item view.
         */
        TextView order_id;
        TextView name;
        TextView phno;
        TextView time;
        TextView cost;
        LinearLayout bottomview;
        LinearLayout itemview;
        LinearLayout taxes_layout;
        TextView item_count;
        TextView order_type;
        TextView address;
        Button accept;
        Button cancel;
        ImageView mCall;
        CardView cv, cv1, cv2;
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
        ImageView mScooter;
        RelativeLayout est_time_layout;
        RelativeLayout del_exc_layout;
        ImageView mLogo;
        ImageView paymentMode;
        TextView orderForLater;
        LinearLayout orderforlaterLayout;
        TextView item_count_txt;
        TextView price_txt;
        TextView divider;
        LinearLayout outletInfo;
        TextView outletName;

        OrderViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            cv1 = (CardView) itemView.findViewById(R.id.logo);
            // Raising the logo card keeps it drawn above sibling views that overlap it.
            cv1.bringToFront();
            cv2 = (CardView) itemView.findViewById(R.id.cv2);
            mLogo = (ImageView) cv1.findViewById(R.id.logoImage);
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
            scooter_layout =  itemView.findViewById(R.id.scooter_layout);
            accept_but2 = (Button) itemView.findViewById(R.id.accept_but2);
            cancel_but2 =  itemView.findViewById(R.id.cancel_but2);
            est_arr_txt =  itemView.findViewById(R.id.est_arr_txt);
            est_arr_time =  itemView.findViewById(R.id.est_arr_time);
            del_exc_txt =  itemView.findViewById(R.id.del_exc_txt);
            del_user_name =  itemView.findViewById(R.id.del_user_name);
            del_usr_est_time =  itemView.findViewById(R.id.del_usr_est_time);
            scooter_state1 =  itemView.findViewById(R.id.scooter_state1);
            scooter_state2 =  itemView.findViewById(R.id.scooter_state2);
            try_again =  itemView.findViewById(R.id.try_again);
            del_user_phno =  itemView.findViewById(R.id.del_user_phno);
            del_usr_est_time_icon = itemView.findViewById(R.id.del_usr_est_time_icon);
            del_phno_icon =  itemView.findViewById(R.id.del_phno_icon);
            del_usr_icon =  itemView.findViewById(R.id.del_usr_icon);
            cancel_del_exec = itemView.findViewById(R.id.cancel_del_exec);
            mScooter =  itemView.findViewById(R.id.scooter);
            est_time_layout =  itemView.findViewById(R.id.est_time_layout);
            del_exc_layout =  itemView.findViewById(R.id.del_exc_layout);
            paymentMode = itemView.findViewById(R.id.paymentMode);
            orderForLater = itemView.findViewById(R.id.orderforlatertext);
            orderforlaterLayout = itemView.findViewById(R.id.orderforlater);
            item_count_txt = itemView.findViewById(R.id.item_count_txt);
            price_txt = itemView.findViewById(R.id.price_txt);
            divider = itemView.findViewById(com.app.inrestoreserveind.R.id.divider);
            outletInfo = itemView.findViewById(R.id.outlet_info);
            outletName = itemView.findViewById(R.id.outlet_name);
        }

    }


    /**
     * Line total: the item cost times its quantity, plus each addon's cost times its own quantity
     * times the item quantity, plus each customization item's cost times the item quantity,
     * without that item's own quantity. Cost 100, quantity 2, one addon at 20 with quantity 1 and
     * one customization at 10 gives 200 + 40 + 20 = 260.
     */
    public double calculateTotal(OrderItems item) {

        double total = 0;
        int quantity = item.getQuantity();

        total = total + (item.cost * quantity);

        MenuAddons addons[] = item.getAddons();

        if (addons != null && addons.length > 0) {
            for (MenuAddons ma : addons) {
                total = total + (ma.cost * ma.quantity * item.quantity);
            }
        }

        MenuCustomization customization[] = item.getCustomizations();

        if (customization != null && item.getCustomizations().length > 0) {
            for (int i = 0; i < customization.length; i++) {
                MenuCustItem numArray[] = customization[i].custItems;
                if (numArray != null) {
                    for (MenuCustItem ca : numArray) {
                        total = total + (ca.cost * item.quantity);
                    }
                }
            }
        }

        return total;
    }

}
