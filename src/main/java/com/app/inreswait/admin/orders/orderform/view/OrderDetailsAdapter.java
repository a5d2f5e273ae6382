/*
 * Turns a list of order items into flat rows for a RecyclerView. Each item adds one main row,
 * followed by one child row for every selected customization entry and then one for every selected
 * addon, in that order. Child rows keep the parent's itemId and carry a true flag that makes
 * binding indent them and colour them as addons. Costs are shown as unit cost times quantity, with
 * the app's currency symbol and round-off digits read once in the constructor.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.RefinedOrderItems;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.MenuViewHolder> {

    final private String currency;
    final private int roundOff;
    private Context context;

    private List<RefinedOrderItems> refOrder;

    /**
     * Rebuilds the flattened rows from scratch; no adapter notification is sent here.
     */
    public void setItems(ArrayList<OrderItems> items) {
        this.refOrder = getRefinedOrderItems(items);
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView title,quantity,cost;
        /**
         * Holders are recycled, so the original text colours are kept in order to restore a row
         * that last showed an addon in the addon colour.
         */
        ColorStateList defaultTitleColor, defaultCostColor;

        MenuViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.name);
            cost=view.findViewById(com.app.inrestoreserveind.R.id.cost);
            quantity = view.findViewById(R.id.quantity);
            defaultTitleColor = title.getTextColors();
            defaultCostColor = cost.getTextColors();
        }
    }

    public OrderDetailsAdapter(ArrayList<OrderItems> menuData,Context context) {
        this.refOrder = getRefinedOrderItems(menuData);
        this.context = context;
        FenviZaWaitApplication mApp = FenviZaWaitApplication.getInstance();
        this.roundOff = mApp.getRoundOff();
        this.currency = mApp.getCurrencySymbol();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                                inflate(R.layout.orderdetails_items, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {

        // Example: a main item costing 10 with quantity 2 shows "(Qty: 2)" and, with roundOff 2
        // and symbol "$", "$20.00". An addon costing 1.5 with quantity 2 below it shows "  -
        // Cheese" and "$3.00". The cost uses the default locale's decimal separator.
        int quantity=refOrder.get(position).quantity;

        if (!refOrder.get(position).sethyphen) {
            holder.title.setTextColor(holder.defaultTitleColor);
            holder.cost.setTextColor(holder.defaultCostColor);
            // The format string is built at runtime, so roundOff 2 gives "%.2f" and roundOff 0
            // gives whole numbers.
            holder.cost.setText(currency + String.format("%." + roundOff + "f",refOrder.get(position).cost*quantity));
            holder.title.setText(refOrder.get(position).menuItem);
            holder.quantity.setText("(Qty: " + quantity + ")");
        } else {
            // selected customizations and addons, shown indented in the addon colour
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.addon));
            holder.cost.setTextColor(ContextCompat.getColor(context,R.color.addon));
            holder.cost.setText(currency + String.format("%." + roundOff + "f", refOrder.get(position).cost*quantity));
            holder.title.setText("  - " + refOrder.get(position).menuItem);

            holder.quantity.setText("(Qty: " + quantity + ")");
        }
    }

    @Override
    public int getItemCount() {
        return refOrder.size();
    }

    /**
     * A null list throws, while an empty list gives no rows. Null customization or addon arrays,
     * and null custItems inside a customization, are skipped. Unselected entries never become
     * rows.
     */
    public  List<RefinedOrderItems> getRefinedOrderItems(ArrayList<OrderItems> mOrderedItems) {

        List<RefinedOrderItems> items = new ArrayList<>();

        for (int i = 0; i < mOrderedItems.size(); i++) {
            // Main rows pass false, so onBindViewHolder restores the default colours and shows no
            // leading dash.
            items.add(new RefinedOrderItems(
                    mOrderedItems.get(i)._id,
                    mOrderedItems.get(i).menuItem,
                    mOrderedItems.get(i).cost,
                    mOrderedItems.get(i).quantity,
                    mOrderedItems.get(i).itemId,
                    false
            ));

            if (mOrderedItems.get(i).customizations != null) {

                MenuCustomization[] allCustomizations = mOrderedItems.get(i).customizations;

                for (int j = 0; j < allCustomizations.length; j++) {

                    MenuCustItem itemsCust[] = allCustomizations[j].custItems;

                    if (itemsCust != null)
                        for (int k = 0; k < itemsCust.length; k++) {
                            // Child rows take the parent's itemId rather than an id of their own,
                            // which links each row to the item it modifies.
                            if (itemsCust[k].isSelected) items.add(new RefinedOrderItems(itemsCust[k].mId,
                                    itemsCust[k].name,
                                    itemsCust[k].cost,
                                    itemsCust[k].quantity,
                                    mOrderedItems.get(i).itemId,
                                    true));
                        }
                }
            }


            if (mOrderedItems.get(i).addons != null) {

                MenuAddons addons[] = mOrderedItems.get(i).addons;

                for (int k = 0; k < addons.length; k++) {
                    if (addons[k].isSelected)
                        items.add(new RefinedOrderItems(addons[k].mId,
                                addons[k].name,
                                addons[k].cost,
                                addons[k].quantity,
                                mOrderedItems.get(i).itemId,
                                true));
                }
            }
        }
        return items;
    }
}
