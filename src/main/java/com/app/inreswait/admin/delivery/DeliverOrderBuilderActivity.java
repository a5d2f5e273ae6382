package com.app.inreswait.admin.delivery;

import com.app.inreswait.admin.orders.orderform.view.OrderBuilderActivity;

/**
 * The order builder started for a delivery order. It takes the same extras as
 * OrderBuilderActivity ("order_type", "order_builder_type", "local_order_id", "order_id").
 */
public class DeliverOrderBuilderActivity extends OrderBuilderActivity {
}
