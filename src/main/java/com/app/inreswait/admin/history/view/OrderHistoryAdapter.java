/*
 * Shows past orders, either completed or cancelled, as cards in a RecyclerView. Each card is bound
 * collapsed, and a tap on it expands it to show item rows, taxes, the address, the payment icon
 * and a Restore button. One static local id remembers which card is expanded, so that card opens
 * again after it is rebound. Restore goes through a confirm dialog to the fragment's
 * updateOrderStatus. The call icon either opens the device dialer or passes through credential
 * checks read from app preferences to a service-based call. An address comes from the order
 * itself, from the local database or from a server fetch.
 */
package com.app.inreswait.admin.history.view;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.call.exotel.ExotelCallService;
import com.app.inreswait.admin.common.FenviZaQFlag;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.dialog.IFenviZaDialogCallback;
import com.app.inreswait.admin.common.dialog.FenvizaDialog;
import com.app.inreswait.admin.database.DatabaseUtils;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderlist.controller.IOrdersController;
import com.app.inreswait.admin.orders.orderlist.controller.IPaymentMode;
import com.app.inreswait.admin.orders.orderlist.controller.OrderErrorListener;
import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.RefinedOrderItems;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds one list of orders and binds each one to an OrderViewHolder card. The click handlers read
 * their order back from view tags, not from the list, so each one acts on the order that was bound
 * most recently.
 */
public class OrderHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OrdersHistoryFragment mOrdersFragment;
    /**
     * Static, so every instance of this adapter shares it and it outlives rebinding. It holds the
     * local id of the one expanded card, or null when all cards are collapsed. onBindViewHolder
     * compares each bound order's local id with it and replays the tap when they match.
     */
    static String explandedPositionID;
    /**
     * Replaced by setItems. getItemCount treats null as an empty list.
     */
    List<Order> mOrderList;
    /**
     * Holds the confirmation dialog built by confirmDial so its NO button can dismiss it. Each
     * call to confirmDial overwrites it.
     */
    private AlertDialog alert;
    /**
     * Number of decimal places used in every "%.Nf" money format. For example, 2 makes 45.5 print
     * as 45.50. It is read once here, so a later change to the app setting only applies to a new
     * adapter.
     */
    private final int roundOff;
    /**
     * Prefix placed directly before every formatted amount, with no space.
     */
    private final String currency;
    /**
     * Kept so that showCommentDialog can refuse to open a second comment dialog while one is still
     * showing.
     */
    private FenvizaDialog mDialog;

    /**
     * The list is stored as given, not copied, so changes the fragment makes to that same list
     * appear at the next bind.
     */
    OrderHistoryAdapter(List<Order> orders, OrdersHistoryFragment fragment) {
        mOrderList = orders;
        mOrdersFragment = fragment;

        FenviZaWaitApplication application = FenviZaWaitApplication.getInstance();
        roundOff = application.getRoundOff();
        currency = application.getCurrencySymbol();
    }

    /**
     * Only swaps the backing list. No notify call is made here, so the caller must notify the
     * adapter for the RecyclerView to redraw.
     */
    public void setItems(List<Order> mOrderList) {
        this.mOrderList = mOrderList;
    }

    OrderViewHolder orderViewHolder;

    /**
     * An order counts as for later when its for-later value is non-null and its string form is
     * non-empty. The value is only used through toString.
     */
    private boolean isOrderForLater(Order order) {
        return order.getOrderForLater() != null && !order.getOrderForLater().toString().isEmpty();
    }

    /**
     * For-later cards get white text and a dark order-type label, while other cards get black text
     * and a white label. onBindViewHolder later copies the name's current colour onto each item
     * row, so this must run before those rows are built.
     */
    private void setTextColor(boolean orderForLater, OrderViewHolder orderViewHolder) {
        int color;
        if (orderForLater) {
            color = ContextCompat.getColor(getActivity(), R.color.white);
            orderViewHolder.order_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_dark));
        } else {
            color = ContextCompat.getColor(getActivity(), R.color.black);
            orderViewHolder.order_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
        orderViewHolder.name.setTextColor(color);
        orderViewHolder.phno.setTextColor(color);
        orderViewHolder.order_id.setTextColor(color);
        orderViewHolder.cost.setTextColor(color);
        orderViewHolder.address.setTextColor(color);
        orderViewHolder.item_count.setTextColor(color);
        orderViewHolder.time.setTextColor(color);
        orderViewHolder.item_count_txt.setTextColor(color);
        orderViewHolder.price_txt.setTextColor(color);
        orderViewHolder.divider.setTextColor(color);
    }

    /**
     * The banner is shown only for for-later orders. Status 3 counts as completed and is labelled
     * PICKED UP ON for type 3 or DELIVERED ON for other types. Any other status is labelled
     * CANCELLED AT and uses the cancel time.
     */
    private void setOrderForLaterView(OrderViewHolder orderViewHolder, Order order, boolean orderForLater) {
        if (orderForLater) {
            orderViewHolder.orderforlaterLayout.setVisibility(View.VISIBLE);
            // This pattern includes a two-digit year, unlike the card's time line, which uses "dd
            // MMM, hh:mm a".
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yy, hh:mm a");
            String text;
            String date;
            if (order.getStatus() == 3) {
                if (order.getType() == 3) {
                    text = "PICKED UP ON ";
                } else {
                    text = "DELIVERED ON ";
                }
                // Third-party sources take the modified time as the completion time, the same rule
                // the card's time line uses.
                if (isOrderFromThirdParty(order.getSource())) {
                    date = format.format(order.getModified_time());
                } else {
                    date = format.format(order.getDelv_time());
                }
            } else {
                date = format.format(order.getCancelledTime());
                text = "CANCELLED AT ";
            }
            text += date;
            orderViewHolder.orderForLater.setText(text);
        } else {
            orderViewHolder.orderforlaterLayout.setVisibility(View.GONE);
        }
    }

    private void showCommentDialog(String text) {
        // Without this guard, a second tap on the comments link would stack another dialog on top
        // of the first.
        if (mDialog != null && mDialog.isShowing())
            return;

        View dialogView = LayoutInflater.from(mOrdersFragment.getActivity()).inflate(R.layout.comment_dialog, null);
        mDialog = new FenvizaDialog(mOrdersFragment.getActivity());
        mDialog.setViewText(IFenviZaDialogCallback.TITLE, "COMMENT");
        mDialog.setViewText(IFenviZaDialogCallback.NEGATIVE_BUTTON, "Close window");

        TextView comments = (TextView) dialogView.findViewById(R.id.comments);
        // Only the negative button is handled; any other button id is ignored and leaves the
        // dialog open.
        mDialog.setCallback(new IFenviZaDialogCallback() {
            @Override
            public void onButtonClicked(int id) {
                if (id == IFenviZaDialogCallback.NEGATIVE_BUTTON) {
                    mDialog.dismiss();
                }
            }
        });
        comments.setText(text);
        mDialog.setContentView(dialogView);
        mDialog.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout_* attributes are not applied
        // and RecyclerView supplies default layout params.
        View v = LayoutInflater.from(mOrdersFragment.getActivity()).inflate(R.layout.order_items, null);
        return new OrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // Every card is rebuilt in full because holders are recycled. Child lists are cleared and
        // each visibility is set explicitly, so no state carries over from the previous order. The
        // card is left collapsed; expanding lives in the cv click listener, which is replayed at
        // the end for the remembered card.
        final OrderViewHolder holder = (OrderViewHolder) holder1;

        holder.order_id.setText("#" + mOrderList.get(position).getOrderID());
        holder.order_id.setText("#" + mOrderList.get(position).getOrderID());
        if (!FenviZaWaitApplication.isXlargeUI(getActivity())) {


            // On screens that are not extra large, a name longer than 12 characters keeps its
            // first 12 characters plus " ...". For example, a 20-character name shows 12
            // characters and the ellipsis, while a name of exactly 12 characters is shown whole.
            if (mOrderList.get(position).getUsername().length() > 12)
                holder.name.setText(mOrderList.get(position).getUsername().substring(0, 12) + " ...");
            else
                holder.name.setText(mOrderList.get(position).getUsername());
        } else {
            holder.name.setText(mOrderList.get(position).getUsername());
        }
        holder.phno.setText(mOrderList.get(position).getUserphoneno());

        boolean isOrderForLater = isOrderForLater(mOrderList.get(position));

        setTextColor(isOrderForLater, holder);
        // TextUtils.isEmpty covers both null and "", so the outlet row appears only when a real
        // name is present.
        if (!TextUtils.isEmpty(mOrderList.get(position).getOutletName())) {
            holder.outletInfo.setVisibility(View.VISIBLE);
            holder.outletName.setText(mOrderList.get(position).getOutletName());
        } else {
            holder.outletInfo.setVisibility(View.GONE);
        }
        // number of main items, add-ons and customizations not counted
        int ind = 0;
        if (mOrderList.get(position).getOrderItems() != null) {
            // Item rows are rebuilt from scratch: the container is emptied, then one freshly
            // inflated row is added per flattened entry.
            holder.itemview.removeAllViews();
            LayoutInflater linflator = mOrdersFragment.getActivity().getLayoutInflater();
            // The flattened list puts each main item first, followed by its customization rows and
            // then its add-on rows.
            List<RefinedOrderItems> refinedList = getRefinedOrderItems(mOrderList.get(position).getOrderItems());
            for (int i = 0; i < refinedList.size(); i++) {
                View child = linflator.inflate(R.layout.each_item_order, null);
                TextView qty = (TextView) child.findViewById(R.id.item_qty);
                TextView sno = (TextView) child.findViewById(R.id.sno);
                TextView item = (TextView) child.findViewById(R.id.item_name);
                TextView price = (TextView) child.findViewById(R.id.item_price);

                // The serial number uses the colour setTextColor gave the name, so it matches a
                // for-later or a normal card.
                sno.setTextColor(holder.name.getCurrentTextColor());
                int qtyval = refinedList.get(i).quantity;
                // Only main rows (sethyphen false) take the next serial number. For example, a
                // main item, two add-ons, then another main item are numbered 1, blank, blank, 2.
                if (!refinedList.get(i).sethyphen) {
                    ind++;
                    item.setTextColor(holder.name.getCurrentTextColor());
                    price.setTextColor(holder.name.getCurrentTextColor());

                    // A row's price is unit cost times quantity. For example, cost 80.0 with
                    // quantity 3 and roundOff 2 shows the currency followed by "240.00".
                    price.setText(currency + String.format("%." + roundOff + "f", refinedList.get(i).cost * qtyval));
                    item.setText(refinedList.get(i).menuItem);
                    qty.setText("(Qty: " + qtyval + ")");
                    sno.setText(ind + ". ");
                } else {
                    // Child rows use the add-on colour, an indent of "  - " and a blank serial, so
                    // they read as belonging to the main item above them.
                    item.setTextColor(ContextCompat.getColor(getActivity(), R.color.addon));
                    price.setTextColor(ContextCompat.getColor(getActivity(), R.color.addon));
                    price.setText(currency + String.format("%." + roundOff + "f", refinedList.get(i).cost * qtyval));
                    item.setText("  - " + refinedList.get(i).menuItem);
                    qty.setText("(Qty: " + qtyval + ")");
                    sno.setText("   ");
                }
                // A treat value of exactly 1 tints the row and shows the treat marker. Any other
                // value sets a transparent background and hides the marker.
                if (refinedList.get(i).isTreat() == 1) {
                    child.setBackgroundColor(ContextCompat.getColor(child.getContext(), R.color.treat_color));
                    child.findViewById(R.id.treat).setVisibility(View.VISIBLE);
                } else {
                    child.setBackgroundColor(ContextCompat.getColor(child.getContext(), android.R.color.transparent));
                    child.findViewById(R.id.treat).setVisibility(View.GONE);
                }
                holder.itemview.addView(child);
            }
        }
        // The count covers main items only, so an order with one main item and three add-ons shows
        // 1.
        holder.item_count.setText(Integer.toString(ind));

        if (mOrderList.get(position).getTaxes() != null) {

            // Tax rows are rebuilt on every bind, the same way the item rows are.
            holder.taxes_layout.removeAllViews();
            for (int i = 0; i < mOrderList.get(position).getTaxes().size(); i++) {
                View mView = mOrdersFragment.getActivity().getLayoutInflater().inflate(R.layout.each_tax_item, null);
                TextView tax_item = (TextView) mView.findViewById(R.id.item_name);
                TextView price = (TextView) mView.findViewById(R.id.item_price);
                String tax_name = mOrderList.get(position).getTaxes().get(i).name;
                tax_item.setText(" " + tax_name);
                double amount = mOrderList.get(position).getTaxes().get(i).amount;
                String tax_amount = currency + String.format("%." + roundOff + "f", amount);
                // Names containing "Discount", "Loyalty Points" or "Voucher" (case-sensitive
                // substring match) are deductions and get a "- " prefix. For example, an amount of
                // 50 shows as "- " plus the currency plus "50.00".
                if (tax_name.contains("Discount") || tax_name.contains("Loyalty Points") || tax_name.contains("Voucher")) {
                    tax_amount = "- " + tax_amount;
                }
                price.setText(tax_amount);
                holder.taxes_layout.addView(mView);
            }

        }

        // When the order has a prepaid amount above zero, child views of the tax list tagged
        // "prepaid_bill" are removed.
        if (mOrderList.get(position).getPrepaidAmount() > 0 && holder.taxes_layout.getChildCount() > 0) {
            for (int i = 0; i < holder.taxes_layout.getChildCount(); i++) {
                if ("prepaid_bill".equals(holder.taxes_layout.getChildAt(i).getTag())) {
                    holder.taxes_layout.removeViewAt(i);
                }
            }
        }

        // The accept label follows status 0, 1 or 2, but the button is hidden further down for
        // every order on this screen.
        switch (mOrderList.get(position).getStatus()) {
            case 0:
                holder.accept.setText("ACCEPT");
                break;
            case 1:
                holder.accept.setText("DISPATCH");
                break;
            case 2:
                holder.accept.setText("DELIVER");
                break;
        }
        // Sources 3, 5, 6 and 7 show the logo card with their own image. Sources 0 and 1 and any
        // other value hide the card and set the default image.
        switch (mOrderList.get(position).getSource()) {
            case 0: {
                holder.cv1.setVisibility(View.GONE);

                holder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
            }
            case 1: {
                holder.cv1.setVisibility(View.GONE);
                holder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
            }
            case 3: {
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.foodpanda1);
                break;
            }
            case 5: {
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.zomato);
                break;
            }
            case 6: {
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.scootsy_logo);
                break;
            }
            case 7: {
                holder.cv1.setVisibility(View.VISIBLE);
                holder.mLogo.setBackgroundResource(R.drawable.swiggy);
                break;
            }
            default: {
                holder.cv1.setVisibility(View.GONE);
                holder.mLogo.setBackgroundResource(R.drawable.dineout);
                break;
            }
        }
        // The payment icon is chosen now but hidden again below until the card expands. A COD
        // for-later order uses the white variant to stand out on the for-later background. Any
        // payment type other than COD or card-on-payment counts as paid and hides the edit button.
        holder.paymentMode.setVisibility(View.VISIBLE);
        switch (mOrderList.get(position).getPayment_type()) {
            case IPaymentMode.COD: {
                if (isOrderForLater)
                    holder.paymentMode.setBackgroundResource(R.drawable.cod_white_bg);
                else
                    holder.paymentMode.setBackgroundResource(R.drawable.cod);
                break;
            }
            case IPaymentMode.CARD_ON_PAYMENT: {
                holder.paymentMode.setBackgroundResource(R.drawable.card_on_payment);
                break;
            }
            default: {
                holder.paymentMode.setBackgroundResource(R.drawable.paid);
                holder.editBut.setVisibility(View.GONE);
                break;
            }
        }
        // These resets mirror the collapse branch of the card's click handler. Because
        // items_layout ends up GONE here, the performClick replay at the end of bind expands the
        // card instead of collapsing it.
        holder.scooter_layout.setVisibility(View.GONE);
        setDeliveryExecutiveData(mOrderList.get(position), holder);
        holder.paymentMode.setVisibility(View.GONE);
        holder.bottomview.setVisibility(View.GONE);
        holder.itemview.setVisibility(View.GONE);
        holder.taxes_layout.setVisibility(View.GONE);
        holder.mainView.findViewById(R.id.takenby).setVisibility(View.GONE);
        holder.mainView.findViewById(R.id.comments).setVisibility(View.GONE);
        holder.orderforlaterLayout.setVisibility(View.GONE);
        // The address is filled on a tap; a pick-up order has none.
        holder.address.setText("");
        holder.address.setVisibility(mOrderList.get(position).getType() == 3 ? View.GONE : View.VISIBLE);
        // The card's total uses the same currency prefix and decimal places as the item and tax
        // rows.
        holder.cost.setText(currency + String.format("%." + roundOff + "f", mOrderList.get(position).getCost()));
        // The order is stored as a tag on the card so that the click listener reads the order
        // bound now. When the holder is reused, the tag is replaced with the new order.
        holder.cv.setTag(R.id.order_id, mOrderList.get(position));
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, hh:mm a");
        // Status 3 is completed; every other status is shown as cancelled. Extra-large screens get
        // full labels, while other screens get the one-letter prefixes "D: " and "C: ".
        if (mOrderList.get(position).getStatus() == 3) {
            String date;
            if (isOrderFromThirdParty(mOrderList.get(position).getSource())) {
                date = format.format(mOrderList.get(position).getModified_time());
            } else {
                date = format.format(mOrderList.get(position).getDelv_time());
            }

            if (FenviZaWaitApplication.isXlargeUI(mOrdersFragment.getActivity())) {
                holder.time.setText("Delivered at: " + date);
            } else holder.time.setText("D: " + date);
            holder.cancel_reason.setVisibility(View.GONE);
        } else {
            String date = format.format(mOrderList.get(position).getCancelledTime());
            if (FenviZaWaitApplication.isXlargeUI(mOrdersFragment.getActivity())) {
                holder.time.setText("Cancelled at: " + date);
            } else {
                holder.time.setText("C: " + date);
            }

            holder.cancel_reason.setVisibility(View.VISIBLE);
            String[] cancel_options = mOrdersFragment.getActivity().getResources().getStringArray(R.array.order_cancel_options);
            // Reason 6 always reads "Auto Cancelled". Any other index at or beyond the array
            // length falls back to entry 5. For example, with six entries, reason 2 shows entry 2
            // and reason 9 shows entry 5.
            int cancel_reason = mOrderList.get(position).getCancel_reason();
            String reason;
            if (cancel_reason == 6) {
                reason = "Auto Cancelled";
            } else {
                reason = cancel_reason >= cancel_options.length ? cancel_options[5] : cancel_options[cancel_reason];
            }
            holder.cancel_reason.setText(reason);
        }


        // On this screen the accept button is always hidden, and the cancel button is relabelled
        // Restore. The Restore row is hidden when the device is offline and is not the master.
        holder.accept.setVisibility(View.GONE);
        if (!InResturantUtility.INSTANCE.isNetworkAvailable() && !InResturantUtility.INSTANCE.isMaster()) {
            ((View) holder.cancel.getParent()).setVisibility(View.GONE);

        } else {
            ((View) holder.cancel.getParent()).setVisibility(View.VISIBLE);
        }

        holder.cancel.setText("Restore");

        // Final copies let the anonymous listener capture the for-later flag and the holder from
        // this bind.
        final boolean finalIsOrderForLater = isOrderForLater;
        final OrderViewHolder finalHolder = holder;
        // A tap toggles the card, using the visibility of items_layout as the state: GONE means
        // collapsed, so the card expands; anything else makes it collapse. Before toggling, the
        // tap refreshes the driver row and the address.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Order currItem = ((Order) v.getTag(R.id.order_id));
                setDeliveryExecutiveData(currItem, ((View) v.getParent()).findViewById(R.id.scooter_layout));
                // The id is recorded even when this tap collapses the card; the collapse branch
                // then resets it to null.
                explandedPositionID = currItem.getLocalId();
                // Pick-up orders (type 3) skip the address. Otherwise an address from the local
                // database is copied onto the order when the order has none. If neither has an
                // address, the server is asked for it by address id, with the tapped view passed
                // along.
                if (currItem.getType() != 3) {
                    Address address = DatabaseUtils.INSTANCE.getAddressFromDB(mOrdersFragment.getActivity(), currItem.getLocalId());
                    if ((address != null) && currItem.getAddress() == null) {
                        currItem.setAddress(address);
                    }
                    if (address == null && currItem.getAddress() == null) {
                        InResturantUtility.INSTANCE.getDeliveryAddressFromServer(mOrdersFragment.getActivity(), currItem.getAddressId(), currItem.getLocalId(),
                                new OrderErrorListener(mOrdersFragment.getActivity(), (IOrdersController) null), v, 0);
                    } else if (currItem.getAddress() != null) {
                        Address addr = currItem.getAddress();
                        // The resulting text reads "Address: (name)" when a name exists, otherwise
                        // "Address: ". Then comes a line with the street, plus city and state when
                        // non-empty, then "Pincode: " and an optional "  Landmark: " suffix.
                        String text = (addr.getName() != null && !TextUtils.isEmpty(addr.getName())) ?
                                "Address: (" + addr.getName() + ")\n" : "Address: \n";
                        text += addr.getAddress();
                        String val = addr.getCity();
                        if (val != null && !val.isEmpty()) {
                            text += ", " + val;
                        }
                        val = addr.getState();
                        if (val != null && !val.isEmpty()) {
                            text += ", " + val;
                        }
                        text += "\nPincode: " + addr.getPincode();

                        val = addr.getLandmark();
                        if (val != null && !val.isEmpty()) {
                            text += "  Landmark: " + val;
                        }
                        ((TextView) v.findViewById(R.id.address)).setText(text);
                    } else {
                        getDeliveryAddressFromDB(currItem.getAddressId(), v);
                    }
                }
                if (((LinearLayout) v.findViewById(R.id.items_layout)).getVisibility() == View.GONE) {
                    setOrderForLaterView(finalHolder, mOrderList.get(position), finalIsOrderForLater);
                    // The cutoff is today with the hour and minute set to 0. A status-4 order
                    // cancelled at or after that cutoff keeps the Restore button, but only for
                    // COD. For example, at 18:00 a COD order cancelled at 09:40 the same day can
                    // be restored, while one cancelled the day before cannot, and its address and
                    // divider line are hidden as well.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    if (currItem.getStatus() == 4) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(currItem.getCancelledTime().getTime());
                        if (cal.getTimeInMillis() >= c.getTimeInMillis()) {
                            ((LinearLayout) v.findViewById(R.id.bottomview)).setVisibility(View.VISIBLE);
                            if (currItem.getPayment_type() != IPaymentMode.COD)
                                ((Button) v.findViewById(R.id.cancel_but)).setVisibility(View.GONE);
                            else
                                ((Button) v.findViewById(R.id.cancel_but)).setVisibility(View.VISIBLE);
                        } else {
                            ((LinearLayout) v.findViewById(R.id.bottomview)).setVisibility(View.VISIBLE);
                            ((Button) v.findViewById(R.id.cancel_but)).setVisibility(View.GONE);
                            ((TextView) v.findViewById(R.id.address)).setVisibility(View.GONE);
                            v.findViewById(R.id.line).setVisibility(View.GONE);
                        }
                    } else {
                        ((LinearLayout) v.findViewById(R.id.bottomview)).setVisibility(View.VISIBLE);
                        ((Button) v.findViewById(R.id.cancel_but)).setVisibility(View.GONE);
                    }
                    // Pick-up orders keep the address hidden on expand.
                    if (currItem.getType() == 3) {
                        ((TextView) v.findViewById(R.id.address)).setVisibility(View.GONE);
                    }
                    ((ImageView) v.findViewById(R.id.paymentMode)).setVisibility(View.VISIBLE);

                    ((LinearLayout) v.findViewById(R.id.items_layout)).setVisibility(View.VISIBLE);
                    ((LinearLayout) v.findViewById(R.id.taxes_layout)).setVisibility(View.VISIBLE);
                    // The B2B edit flag gates the edit button (status 0 or 1 only), the taken-by
                    // line and the comments link. Bind hid all three, so they stay hidden when the
                    // flag is off.
                    if (OrderController.isB2BOrderEditEnabled()) {
                        if (currItem.getStatus() == 0 || currItem.getStatus() == 1) {
                            v.findViewById(R.id.edit_but).setVisibility(View.VISIBLE);
                        }
                        String orderTakenBy = currItem.getOrderTakenBy();
                        if (orderTakenBy == null || orderTakenBy.isEmpty()) {
                        } else {
                            v.findViewById(R.id.takenby).setVisibility(View.VISIBLE);
                            ((TextView) v.findViewById(R.id.takenby)).setText("Order taken by: " + orderTakenBy);
                        }
                        // The comment text is captured when the card expands; the link opens the
                        // dialog with that text.
                        final String comments = currItem.getComments();
                        if (comments == null || comments.isEmpty()) {
                        } else {
                            v.findViewById(R.id.comments).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View mView) {
                                    showCommentDialog(comments);
                                }
                            });
                        }
                    }
                } else {
                    // Clearing the id stops the next bind from reopening this card. The lines
                    // below return the card to its collapsed layout.
                    explandedPositionID = null;
                    ((ImageView) v.findViewById(R.id.paymentMode)).setVisibility(View.GONE);
                    ((Button) v.findViewById(R.id.cancel_but)).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.address)).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    ((LinearLayout) v.findViewById(R.id.bottomview)).setVisibility(View.GONE);
                    ((LinearLayout) v.findViewById(R.id.items_layout)).setVisibility(View.GONE);
                    ((LinearLayout) v.findViewById(R.id.taxes_layout)).setVisibility(View.GONE);
                    if (OrderController.isB2BOrderEditEnabled()) {
                        v.findViewById(R.id.edit_but).setVisibility(View.GONE);
                        v.findViewById(R.id.takenby).setVisibility(View.GONE);
                        v.findViewById(R.id.comments).setVisibility(View.GONE);
                    }
                    finalHolder.orderforlaterLayout.setVisibility(View.GONE);
                }
            }

        });
        // The tap re-checks network and master status, since connectivity can change after bind.
        // An offline device that is not the master hides the row instead of opening the dialog.
        holder.cancel.setTag(R.id.order_list, mOrderList.get(position));
        holder.cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!InResturantUtility.INSTANCE.isNetworkAvailable() && !InResturantUtility.INSTANCE.isMaster()) {
                    ((View) v.getParent()).setVisibility(View.GONE);
                } else {
                    Order currItem = ((Order) v.getTag(R.id.order_list));
                    // The server id, local id and previous status are passed so the fragment can
                    // put the order back into its earlier state.
                    displayCancelPopUP(currItem.get_id(), currItem.getLocalId(), currItem.getOldStatus());
                }
            }
        });
        // With the service-call flag on, operation permission and stored credentials are checked
        // before handlePhoneCallItem, which checks credentials again and also internet access.
        // With the flag off, the tap goes straight to the dialer path.
        holder.mCall.setTag(R.id.order_list, mOrderList.get(position));
        holder.mCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Order currItem = ((Order) v.getTag(R.id.order_list));
                if (FenviZaQFlag.getIsExotleCallAvailable()) {
                    if (!InResturantUtility.INSTANCE.canPerformOperation()) {
                        InResturantUtility.INSTANCE.operationNotAllowedMessage();
                        return;
                    }
                    if (isExtoelCredentialsAvailable()) {

                        handlePhoneCallItem(currItem.get_id(), currItem.getUsername(), currItem.getUserphoneno());

                    } else {
                        ToastHelper.showFailToast(mOrdersFragment.getActivity(), "Kindly set the calling information in call settings");
                    }

                } else {
                    handlePhoneCallItem(currItem.get_id(), currItem.getUsername(), currItem.getUserphoneno());
                }
            }
        });
        // The card colour and label follow type and the for-later flag: type 3 is pick-up, and
        // every other type is delivery.
        if (mOrderList.get(position).getType() == 3) {
            if (isOrderForLater) {
                holder.cv.setCardBackgroundColor(mOrdersFragment.getActivity().getResources().getColor(R.color.order_for_later_bg));
                holder.order_type.setBackground(mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.ofl_text_drawable));
                holder.order_type.setText(" PICK UP for later ");
            } else {
                holder.cv.setCardBackgroundColor(mOrdersFragment.getActivity().getResources().getColor(R.color.order_pickup_bg));
                holder.order_type.setBackground(mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.pickup_drawable));
                holder.order_type.setText("PICK UP");
            }
        } else {
            if (isOrderForLater) {
                holder.cv.setCardBackgroundColor(mOrdersFragment.getActivity().getResources().getColor(R.color.order_for_later_bg));
                holder.order_type.setText(" DELIVERY for later ");
                holder.order_type.setBackground(mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.ofl_text_drawable));
            } else {
                holder.cv.setCardBackgroundColor(mOrdersFragment.getActivity().getResources().getColor(R.color.white));
                holder.order_type.setText("DELIVERY");
                holder.order_type.setBackground(mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.delivery_drawable));
            }
        }
        // Unsynced orders (synced 0) turn gray. This must come after the type-based colour because
        // it overrides it.
        if (mOrderList.get(position).getSynced() == 0) {
            holder.cv.setCardBackgroundColor(Color.GRAY);
        }
        // Replays the tap for the remembered card so it reopens after a rebind or scroll. This
        // works only because the card was reset to collapsed above.
        if (mOrderList.get(position).getLocalId().equalsIgnoreCase(explandedPositionID)) {
            holder.cv.performClick();
        }
    }

    @Override
    public int getItemCount() {
        if (mOrderList != null)
            return mOrderList.size();
        else return 0;
    }

    /**
     * Returns the fragment's activity. Fragment.getActivity returns null when the fragment is not
     * attached, and the colour and inflater lookups here depend on it.
     */
    public Context getActivity() {
        return mOrdersFragment.getActivity();
    }

    /**
     * Looks up each row's views once per inflated layout. Most lookups search inside cv; the logo
     * card, payment icon, edit button and scooter views are found from the whole row, and the logo
     * image is found inside the logo card.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView order_id, time, name, item_count, phno, order_type, address, order_via, cancel_reason, item_count_txt, price_txt, divider, scooter_state1, scooter_state2;
        CardView cv, cv1;
        ImageView paymentMode, mLogo, mScooter, mCall;
        LinearLayout orderforlaterLayout, itemview, taxes_layout, outletInfo, bottomview, scooter_layout;
        Button accept, cancel;
        public Button editBut;
        TextView orderForLater, cost, outletName;
        private View mainView;

        OrderViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;

            cv = (CardView) itemView.findViewById(R.id.cv);
            editBut = (Button) mainView.findViewById(R.id.edit_but);
            cv1 = (CardView) mainView.findViewById(R.id.logo);
            paymentMode = (ImageView) mainView.findViewById(R.id.paymentMode);
            order_id = (TextView) cv.findViewById(R.id.order_id);
            name = (TextView) cv.findViewById(R.id.user_name);
            mLogo = (ImageView) cv1.findViewById(R.id.logoImage);
            phno = (TextView) cv.findViewById(R.id.user_phno);
            time = (TextView) cv.findViewById(R.id.ordered_at);
            mCall = (ImageView) cv.findViewById(R.id.call);
            cost = (TextView) cv.findViewById(R.id.price);
            bottomview = (LinearLayout) cv.findViewById(R.id.bottomview);
            scooter_layout = (LinearLayout) mainView.findViewById(R.id.scooter_layout);
            itemview = (LinearLayout) cv.findViewById(R.id.items_layout);
            taxes_layout = (LinearLayout) cv.findViewById(R.id.taxes_layout);
            item_count = (TextView) cv.findViewById(R.id.item_count);
            order_type = (TextView) cv.findViewById(R.id.order_type);
            address = (TextView) cv.findViewById(R.id.address);
            accept = (Button) cv.findViewById(R.id.accept_but);
            cancel = (Button) cv.findViewById(R.id.cancel_but);
            cancel_reason = (TextView) cv.findViewById(R.id.cancel_reason);
            orderForLater = (TextView) cv.findViewById(R.id.orderforlatertext);
            orderforlaterLayout = (LinearLayout) cv.findViewById(R.id.orderforlater);
            item_count_txt = (TextView) cv.findViewById(R.id.item_count_txt);
            price_txt = (TextView) cv.findViewById(R.id.price_txt);
            divider = (TextView) cv.findViewById(com.app.inrestoreserveind.R.id.divider);
            outletInfo = cv.findViewById(R.id.outlet_info);
            outletName = cv.findViewById(R.id.outlet_name);
            mScooter = (ImageView) itemView.findViewById(R.id.scooter);
            scooter_state1 = (TextView) itemView.findViewById(R.id.scooter_state1);
            scooter_state2 = (TextView) itemView.findViewById(R.id.scooter_state2);
        }
    }

    /**
     * Reads the first deliveryAddress row whose vID matches, on a background thread. It builds the
     * street plus non-empty city and state, then "\nPincode: " and an optional landmark. If no row
     * matches, the result is null and the TextView shows empty text.
     */
    private void getDeliveryAddressFromDB(final String vID, final View mView) {
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... voids) {
                String vAddress = null;
                DatabaseWrapper db = DatabaseWrapper.Companion.getInstance(mOrdersFragment.getActivity());

                Cursor c = null;
                // The cursor is closed in finally on every path, including after a SQLException,
                // which is printed and not rethrown.
                try {
                    c = db.query("deliveryAddress", null, "vID = ?", new String[]{vID}, null);
                    if (c != null && c.moveToFirst()) {
                        vAddress = c.getString(c.getColumnIndex("vAddress"));
                        String vCity = c.getString(c.getColumnIndex("vCity"));
                        if (vCity != null && !vCity.isEmpty()) {
                            vAddress += ", " + vCity;
                        }

                        String vState = c.getString(c.getColumnIndex("vState"));
                        if (vState != null && !vState.isEmpty()) {
                            vAddress += ", " + vState;
                        }
                        vAddress += "\nPincode: " + c.getString(c.getColumnIndex("vPincode"));

                        String vLandmark = c.getString(c.getColumnIndex("vLandmark"));
                        if (vLandmark != null && !vLandmark.isEmpty()) {
                            vAddress += "  Landmark: " + vLandmark;
                        }
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                return vAddress;
            }

            // Runs on the main thread, so the TextView found inside the passed view can be updated
            // here.
            protected void onPostExecute(String address) {
                ((TextView) mView.findViewById(R.id.address)).setText(address);
            }
        }.execute();
    }

    /**
     * Uses the same layout as the database path, without the "Address:" header line. The address
     * passed in must be non-null.
     */
    public void displayAddress(Address addr, View mView) {
        String text = addr.address;
        if (addr.city != null && !addr.city.isEmpty()) {
            text += ", " + addr.city;
        }
        if (addr.state != null && !addr.state.isEmpty()) {
            text += ", " + addr.state;
        }
        text += "\nPincode: " + addr.pincode;

        if (addr.landmark != null && !addr.landmark.isEmpty()) {
            text += "  Landmark: " + addr.landmark;
        }
        ((TextView) mView.findViewById(R.id.address)).setText(text);
    }

    /**
     * Returns true only when a caller id is stored and at least one of the two phone numbers or
     * the landline is non-null. Only null checks are made here; the values are not length-checked.
     */
    public boolean isExtoelCredentialsAvailable() {
        String callerId = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("callerId");
        if (callerId == null) {
            return false;
        }
        String phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        String phhstnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
        if (phhstnum1 == null && phhstnum2 == null && llhstnum == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With the service-call flag on, it needs credentials and internet access, then asks for
     * confirmation. With the flag off, it marks the call activity as up and opens the system
     * dialer.
     */
    public void handlePhoneCallItem(String orderId, String userName, String callTo) {

        if (FenviZaQFlag.getIsExotleCallAvailable()) {
            if (isExtoelCredentialsAvailable()) {
                if (InResturantUtility.isInternetAvailable(mOrdersFragment.getActivity())) {

                    confirmDial(orderId, userName, callTo);
                } else {
                    ToastHelper.showFailToast(mOrdersFragment.getActivity(), "No internet connectivity");
                }

            } else {
                ToastHelper.showFailToast(mOrdersFragment.getActivity(), "Kindly set the calling information in call settings");
            }

        } else {
            FenviZaWaitApplication.getInstance().setCallActivityIsUp(true);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // "tel:+" is prepended to the stored number. ACTION_DIAL only pre-fills the dialer;
            // the user still places the call. resolveActivity guards against devices that have no
            // dialer.
            intent.setData(Uri.parse("tel:+" + callTo));
            if (intent.resolveActivity(mOrdersFragment.getActivity().getPackageManager()) != null)
                mOrdersFragment.getActivity().startActivity(intent);
            else
                ToastHelper.showFailToast(mOrdersFragment.getActivity(), "Your device doesnt support call.");
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose YES or NO. YES leads to callChooser,
     * and NO dismisses the dialog through the alert field.
     */
    public void confirmDial(final String orderId, String userName, final String callTo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mOrdersFragment.getActivity());
        builder.setMessage("Do you want to call " + userName + "?").setCancelable(false)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callChooser(orderId, callTo);

                            }
                        }).setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alert.dismiss();
                    }
                });
        alert = builder.create();
        alert.show();
    }

    /**
     * Lists the configured numbers. The one picked becomes the calling side, callTo is the
     * customer, and both go to initialCall along with the order id.
     */
    private void callChooser(final String orderId, final String callTo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mOrdersFragment.getActivity());
        final String[] exotelAllCredentials = getExtoelAllCredentials();

        builder.setTitle("Select the dialing number").setItems(exotelAllCredentials, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExotelCallService.getInstance(mOrdersFragment.getActivity()).initialCall(ExotelCallService.FROM_SCREEN.FROM_WAITING_LISTE_SCREEN, orderId, exotelAllCredentials[which], callTo);


            }
        });
        builder.create();
        builder.show();

    }

    /**
     * The array is sized by getExtoelCredentialsSize and filled in the order phhstnum1, phhstnum2,
     * llhstnum, using the same length thresholds. For example, with only phhstnum2 and llhstnum
     * set, the size is 2 and the result is those two values in that order. A count of 0 gives an
     * empty array and skips the loop.
     */
    public String[] getExtoelAllCredentials() {
        int totalNumberCount = getExtoelCredentialsSize();
        String[] exCredential = new String[totalNumberCount];
        int j = 0;
        while (j < totalNumberCount) {
            String phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
            if (phhstnum1 != null && phhstnum1.length() > 1) {
                exCredential[j] = phhstnum1;
                j++;
            }

            String phhstnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
            if (phhstnum2 != null && phhstnum2.length() > 1) {
                exCredential[j] = phhstnum2;
                j++;
            }
            String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
            if (llhstnum != null && llhstnum.length() > 3) {
                exCredential[j] = llhstnum;
                j++;
            }
        }

        return exCredential;
    }

    /**
     * Phone numbers count when their length is above 1; the landline counts when its length is
     * above 3.
     */
    public int getExtoelCredentialsSize() {
        int count = 0;
        String phhstnum1 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum1");
        if (phhstnum1 != null && phhstnum1.length() > 1) {
            count++;
        }

        String phhstnum2 = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_phhstnum2");
        if (phhstnum2 != null && phhstnum2.length() > 1) {
            count++;
        }
        String llhstnum = FenviZaWaitApplication.getInstance().getSharedPreferenceUrl("exotel_llhstnum");
        if (llhstnum != null && llhstnum.length() > 3) {
            count++;
        }

        return count;
    }

    /**
     * Asks before restoring a cancelled order. Old status 0, 1 or 2 is named as its list. Yes
     * hands both ids and the old status to the fragment's updateOrderStatus; No only dismisses the
     * dialog.
     */
    void displayCancelPopUP(final String orderID, final String itemLocalID, final int oldStatus) {
        String dialogText;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mOrdersFragment.updateOrderStatus(orderID, itemLocalID, oldStatus);
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        switch (oldStatus) {
            case 0:
                dialogText = "New Orders";

                break;
            case 1:
                dialogText = "Preparing";
                break;
            case 2:
                dialogText = "Dispatched";
                break;
            default:
                dialogText = null;
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mOrdersFragment.getContext());
        builder.setMessage("This order will be restored to \"" + dialogText + "\".").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener);


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // flattens order items with their customizations and add-ons into a single list
    public List<RefinedOrderItems> getRefinedOrderItems(ArrayList<OrderItems> orderItemsArrayList) {
        List<RefinedOrderItems> mRefinedItemsList = new ArrayList<>();
        RefinedOrderItems refinedOrderItem;
        // Each main row carries the item's treat value. Child rows carry the parent's itemId and
        // are flagged true, which the bind code uses to indent them. For example, an item with two
        // customization entries and one add-on yields four rows.
        for (int i = 0; i < orderItemsArrayList.size(); i++) {
            String item_id = orderItemsArrayList.get(i)._id;
            String menuItem = orderItemsArrayList.get(i).menuItem;
            double cost = orderItemsArrayList.get(i).cost;
            int quantity = orderItemsArrayList.get(i).quantity;
            int itemId = orderItemsArrayList.get(i).itemId;
            int isTreat = orderItemsArrayList.get(i).getIsTreat();
            refinedOrderItem = new RefinedOrderItems(item_id, menuItem, cost, quantity, itemId, false);
            refinedOrderItem.setIsTreat(isTreat);
            mRefinedItemsList.add(refinedOrderItem);
            // Every entry of every customization is emitted. Each customization is expected to
            // carry a non-null custItems array.
            if (orderItemsArrayList.get(i).customizations != null) {
                MenuCustomization[] customizations = orderItemsArrayList.get(i).customizations;
                for (int j = 0; j < customizations.length; j++) {
                    MenuCustItem[] custItems = customizations[j].custItems;
                    for (int k = 0; k < custItems.length; k++) {
                        String custItemId = custItems[k].mId;
                        String item = custItems[k].name;
                        double pricing = custItems[k].cost;
                        int qty = custItems[k].quantity;
                        int id = orderItemsArrayList.get(i).itemId;
                        refinedOrderItem = new RefinedOrderItems(custItemId, item, pricing, qty, id, true);
                        mRefinedItemsList.add(refinedOrderItem);
                    }
                }
            }
            if (orderItemsArrayList.get(i).addons != null) {
                MenuAddons[] addOns = orderItemsArrayList.get(i).addons;
                for (int j = 0; j < addOns.length; j++) {
                    String addon_id = addOns[j].mId;
                    String item = addOns[j].name;
                    double pricing = addOns[j].cost;
                    int qty = addOns[j].quantity;
                    int id = orderItemsArrayList.get(i).itemId;
                    refinedOrderItem = new RefinedOrderItems(addon_id, item, pricing, qty, id, true);
                    mRefinedItemsList.add(refinedOrderItem);
                }
            }
        }

        return mRefinedItemsList;
    }

    /**
     * Used at bind: sets the driver icon, name and phone, or hides the row when the details are
     * incomplete.
     */
    private void setDeliveryExecutiveData(Order mOrder, OrderViewHolder mHolder) {
        if (showDelExecutiveDetails(mOrder)) {
            mHolder.mScooter.setBackground(mOrdersFragment.getActivity().getResources().getDrawable(R.drawable.scooter_ssigned));
            mHolder.scooter_layout.setVisibility(View.VISIBLE);
            mHolder.scooter_state1.setText(mOrder.getDriver_name());
            mHolder.scooter_state2.setText(mOrder.getDriver_phno());
        } else {
            mHolder.scooter_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Used by the card tap, which passes the scooter row found from the card's parent. It only
     * toggles visibility, since the texts were set at bind.
     */
    private void setDeliveryExecutiveData(Order mOrder, View mHolder) {
        if (showDelExecutiveDetails(mOrder)) {
            mHolder.setVisibility(View.VISIBLE);
        } else {
            mHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Both the driver name and the phone number must be non-null and non-empty.
     */
    private boolean showDelExecutiveDetails(Order mOrder) {
        if (!TextUtils.isEmpty(mOrder.getDriver_name()) && !TextUtils.isEmpty(mOrder.getDriver_phno())) {
            return true;
        }
        return false;
    }

    /**
     * For these third-party sources, the completion time shown is the modified time rather than
     * the delivery time.
     */
    private boolean isOrderFromThirdParty(int source) {
        switch (source) {
            case 6: //   Scootsy
            case 5: // Zomato
            case 3: // foodpanda
            case 7: //Swiggy
                return true;
        }
        return false;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


}
