/*
 * Shows menu items matching a search, each with plus and minus buttons that change the item's
 * quantity and update the cart through the order controller. Two lists come from the controller:
 * mAllMenuList is the source that title filtering reads, and mLocalMenuList is what is shown, with
 * positions indexing into it. On the first add of an item that has customizations or addons,
 * AddonSelectorDialog opens, and its onAddonSelected callback stores the chosen menu and adds it
 * to the cart. Each change calls notifyDataSetChanged, so every row is bound again.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.orders.orderform.controller.IOrderController;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderform.view.AddonSelectorDialog;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;

import java.util.ArrayList;

public class MenuSearchRecyclerViewAdapter extends RecyclerView.Adapter<MenuSearchRecyclerViewAdapter.MenuViewHolder> implements AddonSelectorDialog.IAddOnSelectorListener {

    /**
     * The list on screen; setItems replaces it, and click handlers and the dialog callback index
     * it by position.
     */
    private ArrayList<Menu> mLocalMenuList;
    /**
     * The unfiltered list that filter searches, loaded by its own getAllMenuItems(true) call.
     */
    private ArrayList<Menu> mAllMenuList;
    /**
     * Number of decimal places used when formatting prices.
     */
    private final int roundOff;
    private final String currency;
    private IOrderController mController;
    /**
     * Set from the parent view in onCreateViewHolder, and used as the context for the addon
     * dialog.
     */
    private Context mContext;

    /**
     * Caches a row's views. Every view except cv is looked up inside the card, so the row layout
     * must nest them under R.id.cv.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView title;
        TextView desc;
        TextView price;
        TextView count;
        TextView out_of_stock;
        LinearLayout buttons_layout;
        ImageView food_type;
        ImageView minus_menu;
        ImageView add_menu;

        MenuViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            title = cv.findViewById(R.id.name);
            desc = cv.findViewById(R.id.desc);
            price = cv.findViewById(R.id.price);
            count = cv.findViewById(R.id.count);
            out_of_stock = cv.findViewById(R.id.out_of_stock);
            buttons_layout = cv.findViewById(R.id.buttons_layout);
            food_type = cv.findViewById(R.id.food_type);
            minus_menu = cv.findViewById(R.id.minus_menu);
            add_menu = cv.findViewById(R.id.add_menu);
        }
    }

    public MenuSearchRecyclerViewAdapter(Activity activity) {
        mController = OrderController.getInstance(activity);
        mLocalMenuList = mController.getAllMenuItems(true);
        mAllMenuList = mController.getAllMenuItems(true);
        FenviZaWaitApplication fenviZaWaitApplication = FenviZaWaitApplication.getInstance();
        this.roundOff = fenviZaWaitApplication.getRoundOff();
        this.currency = fenviZaWaitApplication.getCurrencySymbol();

    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This is the only place the adapter obtains a context, so it is kept for the dialog.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_search, viewGroup, false);
        return new MenuViewHolder(view);
    }

    public void setItems(ArrayList<Menu> menu) {
        mLocalMenuList = menu;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, final int position) {
        menuViewHolder.title.setText(mLocalMenuList.get(position).title);
        String _desc = mLocalMenuList.get(position).description;
        if(_desc == null || _desc.isEmpty()) {
            menuViewHolder.desc.setVisibility(View.GONE);
        } else {
            menuViewHolder.desc.setText(_desc);
            menuViewHolder.desc.setVisibility(View.VISIBLE);
        }
        // String.format uses the default locale. With currency "$", roundOff 2 and cost 12.5, the
        // text is "$12.50", though the decimal separator follows the device locale.
        menuViewHolder.price.setText(currency + String.format("%."+roundOff+"f",mLocalMenuList.get(position).cost));
        // food_type 1 shows the veg icon, and any other value shows the non-veg icon.
        if (mLocalMenuList.get(position).food_type == 1) {
            menuViewHolder.food_type.setBackgroundResource(R.drawable.veg);
        } else {
            menuViewHolder.food_type.setBackgroundResource(R.drawable.non_veg);
        }
        // Only is_avail 1 shows the quantity buttons; any other value shows the out-of-stock
        // label.
        if(mLocalMenuList.get(position).is_avail == 1){
            menuViewHolder.buttons_layout.setVisibility(View.VISIBLE);
            menuViewHolder.out_of_stock.setVisibility(View.GONE);
        } else {
            menuViewHolder.buttons_layout.setVisibility(View.GONE);
            menuViewHolder.out_of_stock.setVisibility(View.VISIBLE);
        }

        menuViewHolder.add_menu.setEnabled(true);
        menuViewHolder.minus_menu.setEnabled(true);

        // The listener keeps the position from this bind and looks the item up in mLocalMenuList
        // when clicked.
        menuViewHolder.add_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuCustomization[] customizations = mLocalMenuList.get(position).getCustomizations();
                MenuAddons[] addons = mLocalMenuList.get(position).getAddons();
                // The dialog opens only when the item has at least one customization or addon and
                // its quantity is 0. An item with two addons at quantity 0 opens it, while at
                // quantity 1 it goes straight to 2. In the dialog case the cart is updated later,
                // in onAddonSelected.
                if (((customizations != null && customizations.length > 0) || (addons != null && addons.length > 0)) && mLocalMenuList.get(position).getQuantity() == 0) {
                    AddonSelectorDialog mAddonSelectorDialog = new AddonSelectorDialog(mContext, MenuSearchRecyclerViewAdapter.this);
                    mAddonSelectorDialog.displayCustomDialog(mLocalMenuList.get(position), position);
                } else {
                    // The quantity is raised on the Menu object before addMenuToCart, so the
                    // controller sees the new count.
                    mLocalMenuList.get(position).setQuantity(mLocalMenuList.get(position).getQuantity() + 1);
                    notifyDataSetChanged();
                    mController.addMenuToCart(mLocalMenuList.get(position));
                }
            }
        });

        menuViewHolder.minus_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int qty = mLocalMenuList.get(position).getQuantity();
                // At zero nothing happens, which keeps quantities from going negative and skips a
                // cart removal.
                if (qty > 0){
                    mLocalMenuList.get(position).setQuantity(qty-1);
                    notifyDataSetChanged();
                    mController.minusMenuFromCart(mLocalMenuList.get(position));
                }
            }
        });

        // Count and minus button appear only for a positive quantity, and the add button's
        // drawable switches to show the item is in the cart.
        if (mLocalMenuList.get(position).getQuantity() > 0) {
            menuViewHolder.minus_menu.setVisibility(View.VISIBLE);
            menuViewHolder.count.setVisibility(View.VISIBLE);
            menuViewHolder.count.setText(Integer.toString(mLocalMenuList.get(position).getQuantity()));
            menuViewHolder.add_menu.setBackgroundResource(R.drawable.add_yellow);
        } else {
            menuViewHolder.minus_menu.setVisibility(View.GONE);
            menuViewHolder.count.setVisibility(View.GONE);
            menuViewHolder.add_menu.setBackgroundResource(R.drawable.add_menu_blue);
        }
    }

    @Override
    public int getItemCount() {
        return mLocalMenuList.size();
    }

    /**
     * Ids equal positions, so an item's id changes when the filtered list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onAddonSelected(Menu menu, int position) {
        mLocalMenuList.set(position, menu);
        notifyDataSetChanged();
        mController.addMenuToCart(menu);
    }

    /**
     * Entry point used by SearchFragment.search for each query.
     */
    public void onQueryTextChange(String newText) {
        ArrayList<Menu> filteredModelList = filter(newText);
        setItems(filteredModelList);
    }

    private ArrayList<Menu> filter(String text) {
        // Returns the full list object itself, not a copy, so after an empty query the shown list
        // and mAllMenuList are the same list.
        if (text.isEmpty()) {
            return mAllMenuList;
        }
        final ArrayList<Menu> filteredList = new ArrayList<>();

        // Case-insensitive substring match on the title, using the default locale: "pan" matches
        // "Paneer Tikka".
        String filterPattern = text.toLowerCase();

        for (Menu item : mAllMenuList) {
            if (item.getTitle().toLowerCase().contains(filterPattern)) {
                filteredList.add(item);
            }
        }
        return filteredList;
    }
}
