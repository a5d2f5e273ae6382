/*
 * Hosts the cart list and keeps the order total shown by OrderBuilderActivity up to date. Once the
 * activity exists, it attaches a MenuCartAdapter to the RecyclerView and computes the total from
 * the controller's ordered list. The adapter calls calculateTotal again after every plus or minus,
 * and setCost passes the sum and the line count to the activity.
 */
package com.app.inreswait.admin.orders.orderform.menu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderform.view.OrderBuilderActivity;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;

import java.util.ArrayList;
import java.util.List;

public class MenuCartFragment extends Fragment {

    private View baseview;
    private MenuCartAdapter adapter;
    private ArrayList<OrderItems> menuCartList;
    /**
     * Subtotal across all cart lines, rebuilt from zero on every calculateTotal.
     */
    private double subcost = 0.0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        baseview = inflater.inflate(R.layout.fragment_menu_cart, container, false);

        return baseview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView rv = (RecyclerView)baseview.findViewById(R.id.rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        // The adapter must exist before calculateTotal runs, because setCost reads its item count.
        adapter = new MenuCartAdapter(this);
        rv.setAdapter(adapter);
        menuCartList = OrderController.getInstance(getActivity()).getOrderedList();
        adapter.notifyDataSetChanged();
        calculateTotal(menuCartList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //refresh the options menu
        getActivity().invalidateOptionsMenu();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uses the same rule as the cart rows: line cost times quantity, plus each selected add-on's
     * cost times its quantity times the line quantity, plus each selected customization item's
     * cost times the line quantity. For example, a line with cost 50 and quantity 3 and one
     * selected item of cost 5 adds 150 plus 15, giving 165. The list must be an ArrayList, since
     * it is cast and kept.
     */
    public void  calculateTotal(List<OrderItems> menuCart){
        subcost = 0;
        menuCartList = (ArrayList<OrderItems>) menuCart;
        for(OrderItems ori : menuCartList){
            subcost = subcost + (ori.cost*ori.getQuantity());
            MenuAddons[] addons = ori.getAddons();
            if(addons != null && addons.length > 0){
                //check for selected addons
                for (MenuAddons addon: addons){
                    if(addon.isSelected){
                        //add up to the cost
                        subcost = subcost + (addon.cost*addon.quantity*ori.quantity);
                    }
                }
            }
            MenuCustomization[] cust = ori.getCustomizations();
            if(cust != null && ori.getCustomizations().length > 0){
                //check for selected customization items
                for (int i = 0; i < cust.length; i++){
                    MenuCustItem[] items = cust[i].custItems;
                    if(null != items){
                        for (MenuCustItem item : items){
                            if(item.isSelected) {
                                //add up to the cost
                                subcost = subcost + (item.cost*ori.quantity);
                            }
                        }
                    }
                }
            }
        }

        // Publishes the subtotal together with the adapter's row count.
        setCost();
    }

    /**
     * The host must be an OrderBuilderActivity; the cast fails otherwise.
     */
    private void setCost(){
        ((OrderBuilderActivity)getActivity()).setTotalCost(subcost,adapter.getItemCount());
    }

    /**
     * Creates the fragment with no arguments; all its data comes from the order controller.
     */
    public static MenuCartFragment newInstance() {
        MenuCartFragment fragment = new MenuCartFragment();
        return fragment;
    }

}
