/*
 * Builds a detached summary view of the order the controller currently holds, with its item rows,
 * subtotal, order id, total and one row per tax entry. inflate must be called first: it inflates
 * the layout and then calls initializeView, which finds the views and fetches the ordered list
 * from the controller, then bindView, which reads those fields. Currency symbol and round-off
 * digits come from the application once, at construction. The address row is always hidden.
 */
package com.app.inreswait.admin.orders.orderform.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.orders.orderform.controller.IOrderController;
import com.app.inreswait.admin.orders.orderform.controller.OrderController;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;

import java.util.ArrayList;

public class TaxesPopup {

    private RecyclerView recyclerView;
    private TextView status,orderId,time,addressTxt,addressValue,paymentMode;
    private ImageView statusImg;
    private TextView subTotal,totalcost;
    private ArrayList<OrderItems> mOrderedItems;
    private OrderDetailsAdapter orderDetailsAdapter;
    private Context context;
    private View ret;
    final private int roundOff;
    final private String currency;
    private LinearLayout taxes_layout;


    public TaxesPopup(Context context){
        this.context = context;

        FenviZaWaitApplication mApp = FenviZaWaitApplication.getInstance();
        this.roundOff   = mApp.getRoundOff();
        this.currency   = mApp.getCurrencySymbol();
    }

    /**
     * Each call inflates a fresh view without a parent and rebinds it from the controller's
     * current order, so the returned view reflects the order at that moment.
     */
    public View inflate(){
        ret =  LayoutInflater.from(context).
                inflate(R.layout.taxes_popup, null);

        initializeView();
        bindView();

        return ret;
    }


    private void bindView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter flattens the list fetched in initializeView, so selected customizations and
        // addons appear as indented rows under their items.
        orderDetailsAdapter = new OrderDetailsAdapter(mOrderedItems,context);
        recyclerView.setAdapter(orderDetailsAdapter);
        IOrderController orderController=OrderController.getInstance(context);
        Order model = orderController.getOrder();

        LayoutInflater inflater=null;

        addressTxt.setVisibility(View.GONE);
        addressValue.setVisibility(View.GONE);

        // Amounts take a "/-" suffix; with symbol "$" and roundOff 2, a subtotal of 12.5 reads
        // "$12.50/-".
        subTotal.setText(currency + String.format("%." + roundOff + "f/-", model.getSubCost()));

        orderId.setText(model.getOrderID());
        totalcost.setText(currency + String.format("%." + roundOff + "f/-", model.getCost()));
        ArrayList<Taxes> taxes = model.getTaxes();

        // A null tax list leaves taxes_layout as the layout defined it. Otherwise, earlier rows
        // are removed before one row per entry is added.
        if(taxes != null) {

            taxes_layout.setVisibility(View.VISIBLE);
            taxes_layout.removeAllViews();

            for (int i = 0; i < taxes.size(); i++) {

                inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                View linearLayout = inflater.inflate(R.layout.each_tax_item, null);

                TextView items = linearLayout.findViewById(R.id.item_name);
                TextView price = linearLayout.findViewById(R.id.item_price);

                String name = taxes.get(i).name;
                double amount = taxes.get(i).amount;
                // Example: a "Discount" entry of 3.5 becomes "- $3.50/-", while a service tax of
                // 3.5 stays "$3.50/-". The match is a case-sensitive substring test on the name.
                String finalamount = currency + String.format("%." + roundOff + "f/-", amount);

                // deductions are shown with a leading minus
                if (name.contains("Discount")||name.contains("Loyalty Points"))
                    finalamount = "- " + finalamount;

                items.setText(" " + name);
                price.setText(finalamount);

                taxes_layout.addView(linearLayout);
            }

        }

    }

    private void initializeView(){
        recyclerView = ret.findViewById(R.id.rv_ordered_items_detail);
        status       = ret.findViewById(R.id.order_status);
        orderId      = ret.findViewById(R.id.order_id);
        statusImg    = ret.findViewById(R.id.status_img);
        subTotal     = ret.findViewById(R.id.subTotal);
        totalcost    = ret.findViewById(R.id.totalcost);
        paymentMode  = ret.findViewById(R.id.paymentMode);
        addressValue = ret.findViewById(R.id.addressValue);
        addressTxt   = ret.findViewById(R.id.addressTxt);
        time         = ret.findViewById(androidx.media.R.id.time);
        taxes_layout = ret.findViewById(R.id.taxes_layout);
        // The items are read here rather than in the constructor, so each inflate uses the
        // controller's list as it stands when the popup is built.
        mOrderedItems  = OrderController.getInstance(context).
                        getOrderedList();
    }


}
