/*
 * Binds menu entries to cards that show the name, an optional description, the formatted price, a
 * veg or non-veg marker and, in order mode, plus and minus buttons with the current quantity. The
 * quantity lives on each Menu object. The buttons change it, redraw the whole list and report the
 * item to the order controller taken from the hosting MenuActivity. An item with customizations or
 * add-ons goes through AddonSelectorDialog on its first add, and the dialog calls back
 * onAddonSelected to put the item in the cart.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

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
import com.app.inreswait.admin.orders.orderform.view.AddonSelectorDialog;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> implements AddonSelectorDialog.IAddOnSelectorListener {
    private List<Menu> mMenuList;
    private MenuFragmentList mMenuFragment;
    private IOrderController mController;
    /**
     * Decimal places and currency symbol are read once when the adapter is built, so every row
     * formats prices the same way.
     */
    private final int roundOff;
    private final String currency;
    /**
     * Zero enables the plus and minus buttons in order mode; any other value disables them, and 1
     * also makes the plus handler ignore clicks.
     */
    private long hardoff = 0;

    MenuAdapter(List<Menu> menuList, MenuFragmentList fragment) {
        mMenuList = menuList;
        mMenuFragment = fragment;
        // The fragment must be attached to a MenuActivity; the cast fails otherwise.
        mController = ((MenuActivity) fragment.getActivity()).getMenuController();

        FenviZaWaitApplication app  = FenviZaWaitApplication.getInstance();
        roundOff = app.getRoundOff();
        currency = app.getCurrencySymbol();
    }

    /**
     * Replaces the backing list and redraws every row.
     */
    public void setItems(List<Menu> menu){
        mMenuList = menu;
        notifyDataSetChanged();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_items, viewGroup, false);
        MenuViewHolder pvh = new MenuViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, final int position) {
        menuViewHolder.title.setText(mMenuList.get(position).title);
        String desc  = mMenuList.get(position).description;
        if(desc == null || desc.isEmpty()){
            menuViewHolder.desc.setVisibility(View.GONE);
        }else{
            menuViewHolder.desc.setText(desc);
            menuViewHolder.desc.setVisibility(View.VISIBLE);
        }
        // The price is the currency symbol followed by cost rounded to roundOff decimals; for
        // example, roundOff 2 and cost 12.5 give the symbol then 12.50.
        menuViewHolder.price.setText(currency+ String.format("%."+roundOff+"f",mMenuList.get(position).cost));
        // A food_type of 1 selects the veg marker; every other value, including 0, shows non-veg.
        if(mMenuList.get(position).food_type == 1){
            menuViewHolder.food_type.setBackgroundResource(R.drawable.veg);
        }else{
            menuViewHolder.food_type.setBackgroundResource(R.drawable.non_veg);
        }
        // Plus and minus controls appear only when the activity is in order mode.
        if(MenuActivity.isOrder){
            if(mMenuList.get(position).is_avail == 1){
                //showing layouts with plus n minus buttons
                menuViewHolder.buttons_layout.setVisibility(View.VISIBLE);
                menuViewHolder.out_of_stock.setVisibility(View.GONE);
            }else{
                //showing out of stock text
                menuViewHolder.buttons_layout.setVisibility(View.GONE);
                menuViewHolder.out_of_stock.setVisibility(View.VISIBLE);
            }

            // Listeners are attached only while hardoff is 0; otherwise the buttons are disabled
            // and keep whatever listener an earlier binding of this recycled holder left.
            if(hardoff == 0){

                menuViewHolder.add_menu.setEnabled(true);
                menuViewHolder.minus_menu.setEnabled(true);

                menuViewHolder.add_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // This is rechecked at click time because a listener attached in an
                        // earlier binding stays on the recycled view after hardoff changes.
                        if(hardoff == 1){
                            return;
                        }

                        MenuCustomization[] custmizations = mMenuList.get(position).getCustomizations();
                        MenuAddons[] addOns = mMenuList.get(position).getAddons();

                        // An item with any customization or add-on goes through the selector only
                        // on its first add; later adds just raise the quantity on the same Menu
                        // object, so quantity 1 becomes 2 with no dialog.
                        if ((custmizations != null && custmizations.length > 0) || ( addOns != null && addOns.length > 0)) {
                            if (mMenuList.get(position).getQuantity() == 0) {
                                //display customizations and addons in a dialog.
                                //the menu details will get updated only after user select the customization
                                new AddonSelectorDialog(mMenuFragment.getContext(), MenuAdapter.this).displayCustomDialog(mMenuList.get(position), position);
                            } else {
                                //increment menu count.
                                mMenuList.get(position).setQuantity(mMenuList.get(position).getQuantity() + 1);
                                // Redrawing every row keeps this card's count badge and button
                                // colour in step with the new quantity.
                                notifyDataSetChanged();
                                mController.addMenuToCart(mMenuList.get(position));
                            }
                        } else {
                            //increment menu count.
                            mMenuList.get(position).setQuantity(mMenuList.get(position).getQuantity() + 1);
                            notifyDataSetChanged();
                            mController.addMenuToCart(mMenuList.get(position));
                        }
                    }
                });

                menuViewHolder.minus_menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //decrement menu count and update the cart
                        int menucount = mMenuList.get(position).getQuantity();
                        // The quantity never goes below 0; a click at 0 does nothing and the
                        // controller is not called.
                        if(menucount > 0){
                            mMenuList.get(position).setQuantity( menucount-1);
                            notifyDataSetChanged();
                            mController.minusMenuFromCart(mMenuList.get(position));
                        }
                    }
                });
            }else{
                menuViewHolder.add_menu.setEnabled(false);
                menuViewHolder.minus_menu.setEnabled(false);
            }
        }else{
            // Outside order mode the quantity buttons are hidden, and the out-of-stock label is
            // hidden for unavailable items.
            menuViewHolder.buttons_layout.setVisibility(View.GONE);
            if(mMenuList.get(position).is_avail == 0){
                menuViewHolder.out_of_stock.setVisibility(View.GONE);
            }
        }
        // This runs in both modes. A positive quantity shows minus and the count and switches plus
        // to the yellow drawable; zero hides them and restores the blue one.
        if(mMenuList.get(position).getQuantity() > 0){
            menuViewHolder.minus_menu.setVisibility(View.VISIBLE);
            menuViewHolder.count.setVisibility(View.VISIBLE);
            menuViewHolder.count.setText(Integer.toString(mMenuList.get(position).getQuantity()));
            menuViewHolder.add_menu.setBackgroundResource(R.drawable.add_yellow);

        }else{
            menuViewHolder.minus_menu.setVisibility(View.GONE);
            menuViewHolder.count.setVisibility(View.GONE);
            menuViewHolder.add_menu.setBackgroundResource(R.drawable.add_menu_blue);
        }

    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }

    @Override
    public void onAddonSelected(Menu updatedMenu, int position) {
        //called after the first add from the dialog, so add the item to cart
        notifyDataSetChanged();
        mController.addMenuToCart(mMenuList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it names a slot in the list rather than a particular
        // menu item.
        return position;
    }

    /**
     * Child views are looked up once inside the CardView with id cv, so the inflated layout must
     * contain that card and these children.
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
            cv = (CardView) itemView.findViewById(R.id.cv);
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

}
