/*
 * Shows the order's cart lines with name, optional description, selected customizations and
 * add-ons, a line total and a count, and lets the user change each count. The list starts as the
 * order controller's ordered list. Plus and minus edit the quantities on its entries, report the
 * change to the controller and then ask MenuCartFragment to recompute the cart total. A line whose
 * count drops from 1 is removed from the list after the controller has been told.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.orders.orderform.controller.IOrderController;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;

public class MenuCartAdapter extends RecyclerView.Adapter<MenuCartAdapter.MenuViewHolder> {
    private ArrayList<OrderItems> mMenuCartList;
    private MenuCartFragment mMenuCartFragment;
    private IOrderController mController;
    /**
     * Decimal places and currency symbol are read once, when the adapter is built.
     */
    private final int roundOff;
    private final String currency;

    public MenuCartAdapter(MenuCartFragment fragment) {
        mController = OrderController.getInstance(fragment.getActivity());
        mMenuCartList = mController.getOrderedList();
        mMenuCartFragment = fragment;

        FenviZaWaitApplication app  = FenviZaWaitApplication.getInstance();
        roundOff = app.getRoundOff();
        currency = app.getCurrencySymbol();
    }

    /**
     * This only swaps the list; the caller must call a notify method for the rows to change.
     */
    public void setItems(ArrayList<OrderItems> menuCart){
        mMenuCartList = menuCart;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menucart_items, viewGroup, false);
        MenuViewHolder pvh = new MenuViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder menuViewHolder, final int position) {

        menuViewHolder.title.setText(mMenuCartList.get(position).menuItem);
        String desc  = mMenuCartList.get(position).description;
        if(desc == null || desc.isEmpty()){
            menuViewHolder.desc.setVisibility(View.GONE);
        }else{
            menuViewHolder.desc.setText(desc);
            menuViewHolder.desc.setVisibility(View.VISIBLE);
        }
        // Builds the extras text and extra cost for one line. Each selected customization item
        // adds its cost times the line quantity; each selected add-on adds its cost times its own
        // quantity times the line quantity. For example, line cost 100 and quantity 2 with one
        // selected add-on of cost 10 and quantity 3 gives othersCost 60 and a shown price of 260.
        // The text lists unit costs, not these products.
        String othersNameCost = "";
        double othersCost = 0;
        OrderItems oi = mMenuCartList.get(position);
        if(oi.getCustomizations() != null && oi.getCustomizations().length > 0){
            MenuCustomization[] cust = oi.getCustomizations();
            for (int x = 0; x < cust.length; x++){
                // Null customizations and null item arrays are skipped.
                if(cust[x]!= null && cust[x].custItems != null){
                    for (int i = 0; i < cust[x].custItems.length; i++){
                        if(cust[x].custItems[i].isSelected){
                            othersCost = othersCost + (cust[x].custItems[i].cost*oi.quantity);
                            othersNameCost = othersNameCost + cust[x].custItems[i].name +" "+currency+ String.format("%."+roundOff+"f",cust[x].custItems[i].cost) + "\n";
                        }
                    }
                }
            }
        }
        if(oi.getAddons() != null && oi.getAddons().length > 0){
            MenuAddons[] addons = oi.getAddons();
            if(addons != null) {
                for (int i = 0; i < addons.length; i++) {
                    if(addons[i] != null && addons[i].isSelected){
                        //add up cost and names
                        othersCost += (addons[i].cost*addons[i].quantity)*oi.quantity;
                        othersNameCost = othersNameCost +  addons[i].name + " (Qty:"+addons[i].quantity +") "+currency + String.format("%."+roundOff+"f",addons[i].cost) + "\n";
                    }
                }
            }
        }
        // The extras view shows only when at least one selected item produced text; otherwise its
        // text is cleared so a recycled row does not keep the previous line's extras.
        if((oi.getAddons() != null || oi.getCustomizations() != null) && !othersNameCost.isEmpty()){
            menuViewHolder.otherItems.setVisibility(View.VISIBLE);
            menuViewHolder.otherItems.setText(othersNameCost);
        }else{
            menuViewHolder.otherItems.setVisibility(View.GONE);
            menuViewHolder.otherItems.setText(null);
        }
        // The total is rounded to roundOff decimals; with 2, the 260 from the example shows as
        // 260.00.
        menuViewHolder.price.setText(currency + String.format("%."+roundOff+"f",(oi.cost*oi.quantity)+othersCost));

        menuViewHolder.add_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //increment menu count.

                mMenuCartList.get(position).setQuantity(mMenuCartList.get(position).getQuantity() + 1);
                notifyDataSetChanged();
                // The controller is told after the quantity changes, and then the fragment
                // recomputes the total over the whole list.
                mController.addedToCart(mMenuCartList, position);
                mMenuCartFragment.calculateTotal(mMenuCartList);
            }
        });

        menuViewHolder.minus_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //reduce the menu count and remove the item from the cart list once it reaches 0
                if(mMenuCartList.get(position).getQuantity() > 1){
                    mMenuCartList.get(position).setQuantity(mMenuCartList.get(position).getQuantity() - 1);
                    mController.removedFromCart(mMenuCartList, position);
                }else{
                    mMenuCartList.get(position).setQuantity(mMenuCartList.get(position).getQuantity() - 1);
                    mController.removedFromCart(mMenuCartList, position);
                    mMenuCartList.remove(position);
                }
                notifyDataSetChanged();
                mMenuCartFragment.calculateTotal(mMenuCartList);
            }
        });

        // The count shows the line's quantity field.
        menuViewHolder.count.setText(Integer.toString(mMenuCartList.get(position).quantity));
    }

    @Override
    public int getItemCount() {
        return mMenuCartList.size();
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView title;
        TextView desc;
        TextView price;
        TextView count;
        TextView otherItems;
        ImageView food_type;
        ImageView minus_menu;
        ImageView add_menu;
        MenuViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            title = cv.findViewById(R.id.name);
            desc = cv.findViewById(R.id.desc);
            price = cv.findViewById(R.id.price);
            count = cv.findViewById(R.id.count);
            food_type = cv.findViewById(R.id.food_type);
            minus_menu = cv.findViewById(R.id.minus_menu);
            add_menu = cv.findViewById(R.id.add_menu);
            otherItems =  cv.findViewById(R.id.otherItems);
        }
    }

}
