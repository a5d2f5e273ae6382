/*
 * Holds the menu, billing lines and cart quantities behind the order form, and sends the form's
 * server requests. Loads start in the constructor or in loadDataFromServer. The Volley listener
 * classes hand results back through setMenuResponse, updateBillingData and the other public
 * callbacks, which update the fields and post a Message to the observers. Every menu and billing
 * load from the server also replaces the local tables on DatabaseThread, and getDataFromDB
 * rebuilds the same map from them when the server cannot be reached. Menu quantities are
 * recomputed from the cart by applyCartToMenu and setMenuQuantity. placeOrder keeps the submitted
 * order in mPendingOrder for onOrderResponse and addAddress to read.
 */
package com.app.inreswait.admin.orders.orderform.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.DinerProfileHelper;
import com.app.inreswait.admin.common.FenviZaJsonArrayRequest;
import com.app.inreswait.admin.common.FenviZaJsonObjectRequest;
import com.app.inreswait.admin.common.InRestaurantCommonResultData;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.MainQueue;
import com.app.inreswait.admin.common.ToastHelper;
import com.app.inreswait.admin.common.manager.FenviZaNetworkRequestManager;
import com.app.inreswait.admin.database.DatabaseThread;
import com.app.inreswait.admin.database.DatabaseUtils;
import com.app.inreswait.admin.database.DatabaseWrapper;
import com.app.inreswait.admin.orders.orderform.builderdata.Billing;
import com.app.inreswait.admin.orders.orderform.listeners.AddAddressErrorListener;
import com.app.inreswait.admin.orders.orderform.listeners.AddAddressListener;
import com.app.inreswait.admin.orders.orderform.listeners.AddressErrorListener;
import com.app.inreswait.admin.orders.orderform.listeners.AddressResponseListener;
import com.app.inreswait.admin.orders.orderform.listeners.ApplyCouponErrorListener;
import com.app.inreswait.admin.orders.orderform.listeners.ApplyCouponResponseListener;
import com.app.inreswait.admin.orders.orderform.listeners.BillingErrorListener;
import com.app.inreswait.admin.orders.orderform.listeners.BillingResponseListener;
import com.app.inreswait.admin.orders.orderform.listeners.GuestCheckResponseListener;
import com.app.inreswait.admin.orders.orderform.listeners.OrderErrorListener;
import com.app.inreswait.admin.orders.orderform.listeners.OrderResponseListener;
import com.app.inreswait.admin.orders.orderform.listeners.StaffDataErrorResponseListener;
import com.app.inreswait.admin.orders.orderform.menu.controller.MenuContract;
import com.app.inreswait.admin.orders.orderform.menu.controller.MenuErrorListener;
import com.app.inreswait.admin.orders.orderform.menu.controller.MenuResponseListener;
import com.app.inreswait.admin.orders.orderform.menu.view.Coupon;
import com.app.inreswait.admin.orders.orderform.menu.view.Menu;
import com.app.inreswait.admin.orders.orderlist.view.Address;
import com.app.inreswait.admin.orders.orderlist.view.MenuAddons;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustItem;
import com.app.inreswait.admin.orders.orderlist.view.MenuCustomization;
import com.app.inreswait.admin.orders.orderlist.view.Order;
import com.app.inreswait.admin.orders.orderlist.view.OrderItems;
import com.app.inreswait.admin.orders.orderlist.view.Taxes;
import com.app.inreswait.admin.usertimeline.data.DinerProfile;
import com.app.inreswait.admin.walkin.walkinform.controller.UserDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import kotlin.Pair;

/**
 * Order builder model. It loads the menu, billing lines and staff list from the server (falling
 * back to the menu tables), keeps the menu map whose quantities mirror the cart, and sends the
 * order, coupon, guest and address requests. Observers receive an android.os.Message whose what
 * is an OrderUpdateIdentifier constant; every message is sent on the main thread.
 */
public class OrderModel extends Observable implements OrderUpdateIdentifier {

    /**
     * Progress of the menu load. requestMenu sets REQUESTING_SERVER, and setMenuResponse,
     * onMenuRequestErrorResponse or onDestroy set IDLE again; the billing and staff requests leave
     * it alone. getDataFromDB holds FETCHING_DB until its posted result is applied.
     */
    public enum ModelStatus {
        REQUESTING_SERVER,
        FETCHING_DB,
        IDLE
    }

    /**
     * Log tag for the failed-request lines of the menu, billing and staff callbacks.
     */
    private static final String TAG = "OrderModel";

    //API
    private static final String API_GET_MENU = "/client/getMenu?restoUqId=";
    /**
     * Paths ending in "=" get a value appended to the URL: the restaurant id from getResid or, for
     * the user profile, the country code and phone number. The other paths get a JSON body.
     */
    private static final String API_GET_BILLING = "/client/getBilling?restoUqId=";
    private static final String API_GET_STAFF = "/admin/getStaff?restoUqId=";
    private static final String API_VALIDATE_COUPON = "/admin/validateCoupon";
    private static final String API_PLACE_ORDER = "/client/placeOrder";
    private static final String API_UPDATE_ORDER = "/client/updateOrder";
    private static final String API_GET_ADDRESS = "/client/getAddressbyId";
    private static final String API_ADD_ADDRESS = "/client/addDeliveryAddress";
    private static final String API_GET_USERDETAILS_USING_PHONENUMBER = "/admin/userprofileforOrder?phoneno=";
    private static final String API_DINER_PROFILE = "/api/dinein/fetchUserProfileB2B";

    //DB
    private static final String TABLE_ALL_CUSTOMIZATIONS = "allmenuCustomizations";
    /**
     * These two tables and the billing table use the column names written in saveMenuToDB and
     * saveBillingToDB and read in readMenuFromDB and readBillingFromDB, so the writer and the
     * reader of each table must change together.
     */
    private static final String TABLE_ALL_CUST_ITEMS = "allcustItems";

    /**
     * The application context is kept rather than the context passed in, so the model, which may
     * outlive its screen, does not hold that screen.
     */
    private final Context mContext;
    /**
     * Tag of the read requests, so onDestroy can cancel them. Order writes are not tagged.
     */
    private final Object mRequestTag = new Object();

    /**
     * loadDataFromServer and forceRefreshMenu read it to drop a second request while one is
     * running, and isDataAvailableInDB reads it too.
     */
    private ModelStatus mStatus = ModelStatus.IDLE;
    /**
     * Maps each category name to its menus, in the order the map was built. After
     * linkFeaturedItems, an item shown under RECOMMENDED is the same object as in its own
     * category, so one quantity change shows in both. The field is null until the first load and
     * again after onDestroy.
     */
    private Map<String, ArrayList<Menu>> mMenuMap;
    /**
     * Null until a server answer or the tables provide lines. getDataFromDB and
     * onBillingErrorResponse fill it from the table only while no billing is held.
     */
    private ArrayList<Billing> mBillingData;
    /**
     * The order being edited. It is kept after the screen closes so a recreated edit screen can
     * copy it again; setOrderData replaces it.
     */
    private Order mOrderData;
    /**
     * Set by forceRefreshMenu: the order whose cart is carried over to the reloaded menu.
     */
    private Order mRefreshOrder;
    /**
     * Chooses the branch that setMenuResponse and onMenuRequestErrorResponse take. Both clear it,
     * and loadDataFromServer clears it before a normal load.
     */
    private boolean mIsForcedRefresh = false;
    /**
     * The order sent last, kept until its answer arrives (one submit runs at a time).
     */
    private Order mPendingOrder;
    /**
     * Picks the default success text in onOrderResponse when the server sends no client message.
     */
    private boolean mPendingIsUpdate = false;
    /**
     * The local order id of the last queryDeliveryAddress call. onAddressResponse stores a fetched
     * address under it; while it is null, the address is only passed on.
     */
    private String mAddressLocalId;

    public OrderModel(Context context) {
        mContext = context.getApplicationContext();
        // The menu is fetched once per controller life; the tables are the fallback.
        if (InResturantUtility.INSTANCE.isNetworkAvailable()) {
            // Offline, nothing is requested here; a later loadDataFromServer call falls back to
            // the tables through onMenuUnavailable.
            loadDataFromServer();
        }
    }

    //-------------------------------------------------------------------------------
    //  State
    //-------------------------------------------------------------------------------

    public ModelStatus getStatus() {
        return mStatus;
    }

    /**
     * The order's items are what was chosen, so all their add-ons and customization items are
     * marked selected before the menu quantities are set from them.
     */
    public void setOrderData(Order order) {
        // The items' selections are set first. resetMenuState then zeroes every menu entry and its
        // selection, and applyCartToMenu sets quantities from this order alone. A null order
        // leaves the whole menu at zero. Example: lines A×1 and A×2 give every menu entry with id
        // A a quantity of 3.
        mOrderData = order;
        if (order != null && order.getOrderItems() != null) {
            for (OrderItems item : order.getOrderItems()) {
                item.setSelection();
            }
        }
        resetMenuState();
        applyCartToMenu(order);
    }

    public Order getOrderData() {
        return mOrderData;
    }

    public Map<String, ArrayList<Menu>> getMenuMap() {
        return mMenuMap;
    }

    public List<Menu> getMenu(String category) {
        // With no menu or an unknown category, the result is a new empty list that is not stored,
        // so adding to it changes nothing in the model.
        if (mMenuMap == null || mMenuMap.get(category) == null) {
            return new ArrayList<>();
        }
        // Otherwise the live list is returned, so quantity changes on its entries change the model
        // itself.
        return mMenuMap.get(category);
    }

    /**
     * With discardRecommended the RECOMMENDED category is left out, so each item appears once.
     */
    public ArrayList<Menu> getAllMenuItems(boolean discardRecommended) {
        // Without discardRecommended, an item linked into RECOMMENDED is listed twice, as the same
        // object. refreshCartItems passes true, so each id maps to its own-category entry.
        ArrayList<Menu> all = new ArrayList<>();
        if (mMenuMap == null) {
            return all;
        }
        for (Map.Entry<String, ArrayList<Menu>> entry : mMenuMap.entrySet()) {
            if (discardRecommended && MenuContract.RECOMMENDED_CATEGORY.equals(entry.getKey())) {
                continue;
            }
            all.addAll(entry.getValue());
        }
        return all;
    }

    /**
     * Copies the quantity and option selection of the given menu to every other entry with the
     * same id, e.g. the copy of a featured item in another category.
     */
    public void updateMenuMap(Menu menu) {
        // A menu without an id is not copied. The identity check skips the given object itself,
        // which also covers its linked RECOMMENDED entry, since that entry already shares its
        // state. Separate objects with the same id get the quantity and, through copySelection,
        // the add-on and customization choices.
        if (mMenuMap == null || menu == null || menu.menuId == null) {
            return;
        }
        for (ArrayList<Menu> list : mMenuMap.values()) {
            for (Menu item : list) {
                if (item != menu && menu.menuId.equals(item.menuId)) {
                    item.quantity = menu.quantity;
                    copySelection(menu, item);
                }
            }
        }
    }

    /**
     * Both cart callbacks recompute the total from the whole cart rather than adding or
     * subtracting one line. A line that is added and a line that is removed are therefore handled
     * the same way, and repeating a call gives the same result.
     */
    public void addedToCart(ArrayList<OrderItems> menuCart, OrderItems item) {
        setMenuQuantity(item._id, menuCart);
    }

    public void removedFromCart(ArrayList<OrderItems> menuCart, OrderItems item) {
        setMenuQuantity(item._id, menuCart);
    }

    public ArrayList<Billing> getBillingData() {
        return mBillingData;
    }

    /**
     * An empty map counts as no menu, as after linkFeaturedItems was given null.
     */
    public boolean isDataOnMemory() {
        return mMenuMap != null && !mMenuMap.isEmpty();
    }

    /**
     * True when the menu table holds rows, or when a server load that fills it is running.
     */
    public boolean isDataAvailableInDB() {
        // The running-request case skips the query. Otherwise the COUNT runs on the calling
        // thread, and a cursor with no row or an SQLException answers false, so onMenuUnavailable
        // then reports the error.
        if (mStatus == ModelStatus.REQUESTING_SERVER) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = DatabaseWrapper.Companion.getInstance(mContext).rawQuery(
                    "SELECT COUNT(*) FROM " + MenuContract.MenuEntry.TABLE_NAME, null);
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //-------------------------------------------------------------------------------
    //  Menu, billing and staff
    //-------------------------------------------------------------------------------

    public void getDataFromDB() {
        // The read runs on DatabaseThread, and the fields change only in the posted main-queue
        // task, so observers see the map, billing and quantities updated together. Billing read
        // from the table is used only when no server billing has arrived, and the current order's
        // cart is applied to the new map before MENU_MAP goes out.
        mStatus = ModelStatus.FETCHING_DB;
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, ArrayList<Menu>> menuMap = readMenuFromDB();
                final ArrayList<Billing> billing = readBillingFromDB();
                MainQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        mMenuMap = menuMap;
                        if (mBillingData == null) {
                            mBillingData = billing;
                        }
                        applyCartToMenu(mOrderData);
                        mStatus = ModelStatus.IDLE;
                        notifyObservers(MENU_MAP, mMenuMap);
                    }
                });
            }
        });
    }

    /**
     * Requests menu, billing and staff. Offline, the tables are used when memory is empty.
     */
    public void loadDataFromServer() {
        // While a menu request runs, the call is dropped. Billing and staff are requested only
        // together with a menu request.
        if (mStatus == ModelStatus.REQUESTING_SERVER) {
            return;
        }
        if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
            // Offline is handled like a failed request with a NoConnectionError: memory first,
            // then the tables, then MENU_REQUEST_ERROR.
            onMenuUnavailable(new NoConnectionError());
            return;
        }
        // Cleared so that this load's answer takes the normal branch of setMenuResponse.
        mIsForcedRefresh = false;
        requestMenu();
        requestBilling();
        requestStaff();
    }

    /**
     * Reloads the menu on request of the menu screen. The cart of the given order is carried over
     * to the new menu, and its items take the new titles, prices and POS ids.
     */
    public void forceRefreshMenu(Order order) {
        // Unlike loadDataFromServer, this does not request the staff list. An offline call only
        // shows a toast, and observers get RELOADING_MENU before the requests go out.
        if (mStatus == ModelStatus.REQUESTING_SERVER) {
            return;
        }
        if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
            ToastHelper.showFailToast(mContext, R.string.could_not_connect);
            return;
        }
        mIsForcedRefresh = true;
        // Kept apart from mOrderData. setMenuResponse applies this order's cart to the new menu
        // and then clears it.
        mRefreshOrder = order;
        notifyObservers(RELOADING_MENU, null);
        requestMenu();
        requestBilling();
    }

    private void requestMenu() {
        // Only the menu request sets the status, so REQUESTING_SERVER ends with the menu answer
        // even while billing is still pending.
        mStatus = ModelStatus.REQUESTING_SERVER;
        String url = FenviZaNetworkRequestManager.serverURL + API_GET_MENU + FenviZaWaitApplication.getInstance().getResid();
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(Request.Method.GET, url, null,
                new MenuResponseListener(this), new MenuErrorListener(this));
        // The shared tag lets onDestroy cancel this request together with the other reads.
        request.setTag(mRequestTag);
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    private void requestBilling() {
        String url = FenviZaNetworkRequestManager.serverURL + API_GET_BILLING + FenviZaWaitApplication.getInstance().getResid();
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(Request.Method.GET, url, null,
                new BillingResponseListener(this), new BillingErrorListener(this));
        request.setTag(mRequestTag);
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    /**
     * The names are stored as JSON array text in the order-takers preference the order form reads.
     */
    private void requestStaff() {
        // Each entry may be an object with a name or a plain string; entries without a name, or
        // with an empty one, are left out. Example: [{"name":"A"},"B",{}] stores ["A","B"]. Each
        // answer replaces the stored text, and an empty answer stores "[]".
        String url = FenviZaNetworkRequestManager.serverURL + API_GET_STAFF + FenviZaWaitApplication.getInstance().getResid();
        FenviZaJsonArrayRequest request = new FenviZaJsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONArray names = new JSONArray();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject staff = response.optJSONObject(i);
                            String name = staff != null ? staff.optString("name", null) : response.optString(i, null);
                            if (!TextUtils.isEmpty(name)) {
                                names.put(name);
                            }
                        }
                        FenviZaWaitApplication.getInstance().setSharedPreferenceItem(
                                InRestaurantCommonResultData.PREF_ORDER_TAKERS, names.toString());
                    }
                }, new StaffDataErrorResponseListener(this));
        request.setTag(mRequestTag);
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    /**
     * IDLE is set first, so a later isDataAvailableInDB call queries the table instead of assuming
     * a load is running. The linked map is saved on DatabaseThread while the same Menu objects
     * stay in use here; saveMenuToDB writes quantity 0 whatever they hold.
     */
    public void setMenuResponse(Map<String, ArrayList<Menu>> menuMap) {
        mStatus = ModelStatus.IDLE;
        mMenuMap = linkFeaturedItems(menuMap);
        saveMenuToDB(mMenuMap);
        if (mIsForcedRefresh) {
            mIsForcedRefresh = false;
            // The refresh order is taken and cleared before use. ORDER_CART_UPDATED is sent only
            // when refreshCartItems changed a line, and LOAD_MENU_COMPLETE is sent either way.
            Order order = mRefreshOrder;
            mRefreshOrder = null;
            applyCartToMenu(order);
            if (refreshCartItems(order)) {
                notifyObservers(ORDER_CART_UPDATED, order);
            }
            notifyObservers(LOAD_MENU_COMPLETE, null);
        } else {
            // A normal load reapplies the order being edited, so a menu that arrives after
            // setOrderData still shows that order's quantities.
            applyCartToMenu(mOrderData);
            notifyObservers(MENU_MAP, mMenuMap);
        }
    }

    public void onMenuRequestErrorResponse(VolleyError error) {
        mStatus = ModelStatus.IDLE;
        Log.i(TAG, "menu request failed: " + error);
        // A failed forced refresh reports the error even though the old menu is still in memory,
        // and the old map and cart stay as they were. A failed normal load first tries memory and
        // the tables.
        if (mIsForcedRefresh) {
            mIsForcedRefresh = false;
            mRefreshOrder = null;
            notifyObservers(MENU_REQUEST_ERROR, error);
        } else {
            onMenuUnavailable(error);
        }
    }

    /**
     * Falls back to the tables when the menu is not in memory; reports the error only when there
     * is no menu at all.
     */
    private void onMenuUnavailable(VolleyError error) {
        // Example: after a failed load with an empty map, rows in the menu table start
        // getDataFromDB and no error is sent. With no rows either, observers get
        // MENU_REQUEST_ERROR with the given error.
        if (isDataOnMemory()) {
            return;
        }
        if (isDataAvailableInDB()) {
            getDataFromDB();
        } else {
            notifyObservers(MENU_REQUEST_ERROR, error);
        }
    }

    /**
     * Called off the main thread by BillingResponseListener. The mdaApplyOn line is also kept as
     * the preference the minimum-order check reads.
     */
    public void updateBillingData(final ArrayList<Billing> billing) {
        // The preference is written and saveBillingToDB is queued before the posted task sets
        // mBillingData. The cast truncates, so a value of 2.7 is stored as 2. If several
        // mdaApplyOn lines arrive, the last one is kept.
        for (Billing line : billing) {
            if (Billing.MDA_APPLY_ON.equals(line.name)) {
                FenviZaWaitApplication.getInstance().setSharedPreference(Billing.MDA_APPLY_ON, (int) line.value);
            }
        }
        saveBillingToDB(billing);
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                mBillingData = billing;
                // Billing that arrives after the menu: the form totals its cart again.
                if (isDataOnMemory()) {
                    notifyObservers(MENU_MAP, mMenuMap);
                }
            }
        });
    }

    /**
     * Billing already held, from the server or the table, is kept as it is. Otherwise the billing
     * table is read on DatabaseThread. Stored lines fill mBillingData without a message, and an
     * empty table sends BILLING_REQUEST_ERROR with the failed request's error.
     */
    public void onBillingErrorResponse(final VolleyError error) {
        Log.i(TAG, "billing request failed: " + error);
        if (mBillingData != null) {
            return;
        }
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Billing> billing = readBillingFromDB();
                MainQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!billing.isEmpty()) {
                            mBillingData = billing;
                        } else {
                            notifyObservers(BILLING_REQUEST_ERROR, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * A stored staff list stays usable, so only a missing one is reported.
     */
    public void onStaffDataError(VolleyError error) {
        // Any non-empty stored text counts as a usable list, "[]" included.
        Log.i(TAG, "staff request failed: " + error);
        String stored = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.PREF_ORDER_TAKERS);
        if (TextUtils.isEmpty(stored)) {
            notifyObservers(STAFF_DATA_ERROR, error);
        }
    }

    //-------------------------------------------------------------------------------
    //  Guest and address
    //-------------------------------------------------------------------------------

    /**
     * countryCode is the code without "+", e.g. "91". Migrated restaurants use the diner profile.
     */
    public void checkCleintDetails(String countryCode, String phoneNumber) {
        // Offline, only a toast is shown and no message is sent. Migrated restaurants answer with
        // DINER_DETAILS; the others are answered through GuestCheckResponseListener.
        if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
            ToastHelper.showFailToast(mContext, R.string.could_not_connect);
            return;
        }
        if (FenviZaWaitApplication.getInstance().isRestaurantMigrated()) {
            fetchDinerProfile(countryCode, phoneNumber);
        } else {
            // The country code and the number are joined with nothing between them and appended to
            // the path.
            String url = FenviZaNetworkRequestManager.serverURL + API_GET_USERDETAILS_USING_PHONENUMBER + countryCode + phoneNumber;
            FenviZaJsonArrayRequest request = new FenviZaJsonArrayRequest(url, null,
                    new GuestCheckResponseListener(this), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only connection failures are shown. Any other error ends the lookup with no
                    // toast and no message.
                    if (isConnectFailure(error)) {
                        ToastHelper.showFailToast(mContext, R.string.could_not_connect);
                    }
                }
            });
            request.setTag(mRequestTag);
            FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
        }
    }

    /**
     * A JSONException while building the body sends nothing and posts no message. On a request
     * error the observers still get DINER_DETAILS, with no profile and with the default user
     * details for the entered number, so the form gets an answer in both cases.
     */
    private void fetchDinerProfile(final String countryCode, final String phoneNumber) {
        String url = FenviZaNetworkRequestManager.serverURL + API_DINER_PROFILE;
        JSONObject body = new JSONObject();
        try {
            body.put("companyGroupId", FenviZaWaitApplication.getInstance().getCmpGrpId());
            body.put("phno", countryCode + phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Pair<DinerProfile, UserDetails> profile = DinerProfileHelper.INSTANCE.parseDinerProfile(
                                response, countryCode, phoneNumber);
                        notifyObservers(DINER_DETAILS, profile);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastHelper.showFailToast(mContext, "An error occurred while fetching profile");
                notifyObservers(DINER_DETAILS, new Pair<DinerProfile, UserDetails>(null,
                        DinerProfileHelper.INSTANCE.getDefaultResponse(countryCode, phoneNumber)));
            }
        });
        request.setTag(mRequestTag);
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    /**
     * details is null or a non-empty list.
     */
    public void onUserDetailsResponse(ArrayList<UserDetails> details) {
        notifyObservers(CLIENT_DETAILS, details);
    }

    /**
     * The address stored for the local order is used first; otherwise it is fetched by id.
     */
    public void queryDeliveryAddress(final String localId, final String deliveryAddressId) {
        // mAddressLocalId is set before the read, so a server answer can be stored for this order.
        // A null localId skips the table and goes to the server. The table read runs on
        // DatabaseThread, and the choice between table and server is made on the main queue.
        mAddressLocalId = localId;
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                final Address stored = localId == null ? null : DatabaseUtils.INSTANCE.getAddressFromDB(mContext, localId);
                MainQueue.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stored != null) {
                            notifyObservers(SUCCESS_ADDRESS_RESPONSE, stored);
                        } else {
                            requestDeliveryAddress(deliveryAddressId);
                        }
                    }
                });
            }
        });
    }

    private void requestDeliveryAddress(String deliveryAddressId) {
        // An empty id or no network ends the query with no message to the observers.
        if (TextUtils.isEmpty(deliveryAddressId) || !InResturantUtility.INSTANCE.isNetworkAvailable()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("addr_id", deliveryAddressId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(
                FenviZaNetworkRequestManager.serverURL + API_GET_ADDRESS, body,
                new AddressResponseListener(this), new AddressErrorListener(this));
        request.setTag(mRequestTag);
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    /**
     * A null address is dropped without a message. When a local id is set, the fetched address is
     * added to the local address table before SUCCESS_ADDRESS_RESPONSE is sent.
     */
    public void onAddressResponse(Address address) {
        if (address == null) {
            return;
        }
        if (mAddressLocalId != null) {
            DatabaseUtils.INSTANCE.addAddressToDB(mContext, address, mAddressLocalId, 1, 1);
        }
        notifyObservers(SUCCESS_ADDRESS_RESPONSE, address);
    }

    /**
     * Saves the new delivery address of the order just placed to the guest's address book.
     */
    public void addAddress(String localId) {
        // Acts only on the order of the last placeOrder, and only when localId matches it and it
        // has an address; any other call does nothing. This request carries no tag, so onDestroy
        // does not cancel it.
        Order order = mPendingOrder;
        if (order == null || order.getAddress() == null || localId == null || !localId.equals(order.getLocalId())) {
            return;
        }
        Address address = order.getAddress();
        JSONObject body = new JSONObject();
        try {
            body.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            body.put("userphoneno", order.getUserphoneno());
            body.put("addrLabel", address.getName());
            body.put("addrFull", address.getAddress());
            body.put("landmark", address.getLandmark());
            body.put("city", address.getCity());
            body.put("state", address.getState());
            body.put("pinCode", address.getPincode());
            body.put("phno", address.getPhno());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(
                FenviZaNetworkRequestManager.serverURL + API_ADD_ADDRESS, body,
                new AddAddressListener(this), new AddAddressErrorListener(this));
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    //-------------------------------------------------------------------------------
    //  Coupon
    //-------------------------------------------------------------------------------

    public void applyCoupon(String couponCode, String phoneNumber) {
        // No network check is made here. A JSONException still ends with COUPON_APPLIED and a null
        // coupon, the same message a failed request gives.
        JSONObject body = new JSONObject();
        try {
            body.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
            body.put("code", couponCode);
            body.put("phno", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyObservers(COUPON_APPLIED, null);
            return;
        }
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(
                FenviZaNetworkRequestManager.serverURL + API_VALIDATE_COUPON, body,
                new ApplyCouponResponseListener(this), new ApplyCouponErrorListener(this));
        request.setTag(mRequestTag);
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    /**
     * The form checks status, minimum amount and type itself.
     */
    public void couponApplied(Coupon coupon) {
        notifyObservers(COUPON_APPLIED, coupon);
    }

    /**
     * A null coupon makes the form re-enable Apply.
     */
    public void onApplyCouponError(VolleyError error) {
        // Only connection failures get a toast; every error still sends COUPON_APPLIED with null.
        if (isConnectFailure(error)) {
            ToastHelper.showFailToast(mContext, R.string.could_not_connect);
        }
        notifyObservers(COUPON_APPLIED, null);
    }

    //-------------------------------------------------------------------------------
    //  Order
    //-------------------------------------------------------------------------------

    /**
     * isUpdate sends the order to the update path with its server id.
     */
    public void placeOrder(Order order, boolean isUpdate) {
        // Offline, the observers get ORDER_NO_INTERNET with the text to show. A body that cannot
        // be built gives ORDER_ERROR with null. In both cases mPendingOrder keeps whichever order
        // was sent before.
        if (!InResturantUtility.INSTANCE.isNetworkAvailable()) {
            notifyObservers(ORDER_NO_INTERNET, mContext.getString(R.string.no_internet));
            return;
        }
        JSONObject body;
        try {
            body = buildOrderJson(order, isUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
            notifyObservers(ORDER_ERROR, null);
            return;
        }
        // Set only once the body is built. onOrderResponse and addAddress read it, and it stays
        // until the next successful build.
        mPendingOrder = order;
        mPendingIsUpdate = isUpdate;

        // A new home-delivery address (no id yet) is saved to the guest after the order.
        int addAddress = (order.getType() == 2 && order.getAddress() != null
                && TextUtils.isEmpty(order.getAddress().getId())) ? 1 : 0;
        // Example of the flag above: a type 2 order whose address has an empty id passes 1 to
        // OrderResponseListener, while a stored address or any other type passes 0. The order
        // request is not tagged, so onDestroy does not cancel an order in flight.
        String url = FenviZaNetworkRequestManager.serverURL + (isUpdate ? API_UPDATE_ORDER : API_PLACE_ORDER);
        FenviZaJsonObjectRequest request = new FenviZaJsonObjectRequest(url, body,
                new OrderResponseListener(this, order.getLocalId(), addAddress), new OrderErrorListener(this));
        FenviZaNetworkRequestManager.getInstance(mContext).sendRequest(request);
    }

    public void updateOrder(Order order) {
        placeOrder(order, true);
    }

    /**
     * A server error is shown as a toast and sent as ORDER_ERROR, and the pending order is not
     * marked synced. On success the order is marked synced only when localId is the pending
     * order's. Observers then get ORDER_SUCCESS with the server's client message, or with the
     * default text for a new order or an update.
     */
    public void onOrderResponse(InRestaurantCommonResultData.AddDeliverytResult result, String localId) {
        if (result.error != null) {
            ToastHelper.showFailToast(mContext, result.error);
            notifyObservers(ORDER_ERROR, result.error);
            return;
        }
        Order order = mPendingOrder;
        if (order != null && localId != null && localId.equals(order.getLocalId())) {
            order.setSynced(1);
        }
        String message = !TextUtils.isEmpty(result.mClientMessage) ? result.mClientMessage
                : (mPendingIsUpdate ? "Order updated successfully" : "Order placed successfully");
        // The live order list reloads from the server.
        FenviZaWaitApplication.getInstance().refreshOLData();
        notifyObservers(ORDER_SUCCESS, message);
    }

    /**
     * Transport failures arrive here and go out as ORDER_FAILURE with the VolleyError. Errors the
     * server reports go out as ORDER_ERROR instead.
     */
    public void onOrderError(VolleyError error) {
        notifyObservers(ORDER_FAILURE, error);
    }

    private JSONObject buildOrderJson(Order order, boolean isUpdate) throws JSONException {
        JSONObject body = new JSONObject();
        // One timestamp serves both as the fallback order time and as modified_time, so a new
        // order without a time gets equal values.
        long now = new Date().getTime();
        body.put("restoUqId", FenviZaWaitApplication.getInstance().getResid());
        body.put("clientLocalId", order.getLocalId());
        // _id and orderID are sent only for an update.
        if (isUpdate) {
            body.put("_id", order.get_id());
            body.put("orderID", order.getOrderID());
        }
        body.put("type", order.getType());
        body.put("source", order.getSource());
        body.put("status", order.getStatus());
        body.put("payment_type", order.getPayment_type());
        body.put("username", order.getUsername());
        body.put("useremail", order.getUseremail());
        body.put("userphoneno", order.getUserphoneno());

        Address address = order.getAddress();
        // With an address object, both the nested address and addressId come from it; without one,
        // only the order's own addressId is sent.
        if (address != null) {
            JSONObject addr = new JSONObject();
            addr.put("_id", address.getId());
            addr.put("name", address.getName());
            addr.put("address", address.getAddress());
            addr.put("landmark", address.getLandmark());
            addr.put("city", address.getCity());
            addr.put("state", address.getState());
            addr.put("pincode", address.getPincode());
            addr.put("phno", address.getPhno());
            body.put("address", addr);
            body.put("addressId", address.getId());
        } else {
            body.put("addressId", order.getAddressId());
        }

        body.put("orderItems", buildOrderItems(order.getOrderItems()));

        // Every tax line is copied as it is, and the two charges are also picked out by name,
        // ignoring case; a repeated name leaves the last amount. Example: lines GST 18 and
        // "delivery cost" 40 give delivery_cost 40 and packaging_cost 0.
        double deliveryCost = 0, packagingCost = 0;
        JSONArray taxes = new JSONArray();
        if (order.getTaxes() != null) {
            for (Taxes tax : order.getTaxes()) {
                JSONObject line = new JSONObject();
                line.put("name", tax.name);
                line.put("amount", tax.amount);
                line.put("percent", tax.percent);
                taxes.put(line);
                if ("Delivery Cost".equalsIgnoreCase(tax.name)) {
                    deliveryCost = tax.amount;
                } else if ("Packaging Charge".equalsIgnoreCase(tax.name)) {
                    packagingCost = tax.amount;
                }
            }
        }
        body.put("taxes", taxes);
        body.put("delivery_cost", deliveryCost);
        body.put("packaging_cost", packagingCost);
        body.put("cost", order.getCost());
        body.put("subCost", order.getSubCost());
        body.put("discount", order.getDiscount());
        body.put("copounCode", order.getCopounCode());
        body.put("prepaidAmount", order.getPrepaidAmount());
        body.put("est_delv_time", order.getEst_delv_time());
        body.put("orderTakenBy", order.getOrderTakenBy());
        body.put("comments", order.getComments());
        body.put("billNumber", order.getBillNumber());
        // Dates go out as epoch milliseconds. accepted_time and orderForLater are left out when
        // null.
        body.put("time", order.getTime() != null ? order.getTime().getTime() : now);
        if (order.getAccepted_time() != null) {
            body.put("accepted_time", order.getAccepted_time().getTime());
        }
        if (order.getOrderForLater() != null) {
            body.put("orderForLater", order.getOrderForLater().getTime());
        }
        body.put("modified_time", now);
        return body;
    }

    /**
     * Only the selected add-ons and customization items are sent.
     */
    private JSONArray buildOrderItems(ArrayList<OrderItems> items) throws JSONException {
        // A null list gives an empty array. A customization group with no selected item is left
        // out entirely, not sent empty. Example: a group with X selected and Y not is sent with X
        // alone, and a group with neither selected is not sent.
        JSONArray array = new JSONArray();
        if (items == null) {
            return array;
        }
        for (OrderItems item : items) {
            JSONObject obj = new JSONObject();
            obj.put("_id", item._id);
            obj.put("menuItem", item.menuItem);
            obj.put("description", item.description);
            obj.put("category", item.getCategory());
            obj.put("cost", item.cost);
            obj.put("quantity", item.quantity);
            obj.put("itemId", item.itemId);
            obj.put("posId", item.posId);
            obj.put("idineSitemId", item.idineSitemId);
            obj.put("UOM", item.UOM);
            obj.put("isTreat", item.getIsTreat());

            JSONArray addons = new JSONArray();
            if (item.getAddons() != null) {
                for (MenuAddons addon : item.getAddons()) {
                    if (addon != null && addon.isSelected) {
                        JSONObject a = new JSONObject();
                        a.put("_id", addon.mId);
                        a.put("name", addon.name);
                        a.put("cost", addon.cost);
                        a.put("quantity", addon.quantity);
                        a.put("posId", addon.getPosId());
                        addons.put(a);
                    }
                }
            }
            obj.put("addons", addons);

            JSONArray customizations = new JSONArray();
            if (item.getCustomizations() != null) {
                for (MenuCustomization cust : item.getCustomizations()) {
                    if (cust == null || cust.custItems == null) {
                        continue;
                    }
                    JSONArray custItems = new JSONArray();
                    for (MenuCustItem custItem : cust.custItems) {
                        if (custItem != null && custItem.isSelected) {
                            JSONObject ci = new JSONObject();
                            ci.put("_id", custItem.mId);
                            ci.put("name", custItem.name);
                            ci.put("cost", custItem.cost);
                            ci.put("quantity", custItem.quantity);
                            custItems.put(ci);
                        }
                    }
                    if (custItems.length() > 0) {
                        JSONObject c = new JSONObject();
                        c.put("_id", cust.mId);
                        c.put("name", cust.cust_name);
                        c.put("isMultiselect", cust.isMultiselect);
                        c.put("isMandatory", cust.isMandatory);
                        c.put("items", custItems);
                        customizations.put(c);
                    }
                }
            }
            obj.put("customizations", customizations);
            array.put(obj);
        }
        return array;
    }

    //-------------------------------------------------------------------------------
    //  Life cycle
    //-------------------------------------------------------------------------------

    /**
     * The order screen closed: menu quantities and selections go back to zero.
     */
    public void onViewDestroy() {
        // The edited order and the loaded menu are kept; only the quantities and selections are
        // cleared.
        resetMenuState();
    }

    /**
     * Tagged reads are cancelled, but the order, update and address-save requests are not; their
     * answers reach no observer because all observers are removed. The menu and billing are
     * dropped, so the next use needs loadDataFromServer or getDataFromDB.
     */
    public void onDestroy() {
        FenviZaNetworkRequestManager.getInstance(mContext).cancelRequest(mRequestTag);
        deleteObservers();
        mMenuMap = null;
        mBillingData = null;
        mOrderData = null;
        mRefreshOrder = null;
        mStatus = ModelStatus.IDLE;
    }

    //-------------------------------------------------------------------------------
    //  Helpers
    //-------------------------------------------------------------------------------

    private void notifyObservers(int what, Object data) {
        // java.util.Observable delivers nothing unless setChanged is called first, and it clears
        // that flag after each delivery, so each message needs its own call. Observers run on the
        // calling thread.
        setChanged();
        Message msg = new Message();
        msg.what = what;
        msg.obj = data;
        notifyObservers(msg);
    }

    /**
     * Besides NoConnectionError, an error whose cause message contains "failed to connect" also
     * counts. A null cause or a null message does not count as a connection failure.
     */
    private boolean isConnectFailure(VolleyError error) {
        return error instanceof NoConnectionError
                || (error.getCause() != null && error.getCause().getMessage() != null
                && error.getCause().getMessage().contains("failed to connect"));
    }

    /**
     * Sets the menus with this id to the total of the cart's lines with it, as applyCartToMenu does.
     */
    private void setMenuQuantity(String menuId, ArrayList<OrderItems> menuCart) {
        // Example: cart lines A×2 and A×1, with different options, set every entry with id A to 3.
        // A total of 0 also clears that entry's selection, and Math.max keeps a negative total at
        // 0.
        if (mMenuMap == null || menuId == null) {
            return;
        }
        int quantity = 0;
        for (OrderItems line : menuCart) {
            if (menuId.equals(line._id)) {
                quantity += line.quantity;
            }
        }
        for (ArrayList<Menu> list : mMenuMap.values()) {
            for (Menu menu : list) {
                if (menuId.equals(menu.menuId)) {
                    menu.quantity = Math.max(quantity, 0);
                    if (menu.quantity == 0) {
                        menu.resetSelection();
                    }
                }
            }
        }
    }

    /**
     * Clears every entry, linked RECOMMENDED entries included. Before the menu is loaded it does
     * nothing.
     */
    private void resetMenuState() {
        if (mMenuMap == null) {
            return;
        }
        for (ArrayList<Menu> list : mMenuMap.values()) {
            for (Menu menu : list) {
                menu.quantity = 0;
                menu.resetSelection();
            }
        }
    }

    /**
     * Sets each menu's quantity to the total of the order's cart lines with its id.
     */
    private void applyCartToMenu(Order order) {
        // Lines without an id are skipped. Every menu entry's quantity is written, 0 where the
        // order lacks its id, so earlier quantities need no reset; selections are not changed
        // here.
        if (mMenuMap == null || order == null || order.getOrderItems() == null) {
            return;
        }
        Map<String, Integer> quantities = new HashMap<>();
        for (OrderItems item : order.getOrderItems()) {
            if (item._id == null) {
                continue;
            }
            Integer current = quantities.get(item._id);
            quantities.put(item._id, (current == null ? 0 : current) + item.quantity);
        }
        for (ArrayList<Menu> list : mMenuMap.values()) {
            for (Menu menu : list) {
                Integer quantity = menu.menuId == null ? null : quantities.get(menu.menuId);
                menu.quantity = quantity == null ? 0 : quantity;
            }
        }
    }

    /**
     * Gives the cart lines the title, price and POS ids of the reloaded menu. Returns true when a
     * line changed.
     */
    private boolean refreshCartItems(Order order) {
        // The lookup uses own-category entries only, and lines whose id is missing from the new
        // menu are left as they were. A line is updated when its cost, title or POS id differs,
        // and it then also takes the item's idine id and UOM. Example: a line at 120 whose menu
        // item now costs 130 gets 130, and the method returns true.
        if (order == null || order.getOrderItems() == null || mMenuMap == null) {
            return false;
        }
        Map<String, Menu> byId = new HashMap<>();
        for (Menu menu : getAllMenuItems(true)) {
            if (menu.menuId != null) {
                byId.put(menu.menuId, menu);
            }
        }
        boolean changed = false;
        for (OrderItems item : order.getOrderItems()) {
            Menu menu = item._id == null ? null : byId.get(item._id);
            if (menu == null) {
                continue;
            }
            if (item.cost != menu.cost || !TextUtils.equals(item.menuItem, menu.title)
                    || !TextUtils.equals(item.posId, menu.posId)) {
                item.cost = menu.cost;
                item.menuItem = menu.title;
                item.setPosId(menu.posId);
                item.setIdineSitemId(menu.idineSitemId);
                item.setIdineUOM(menu.UOM);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Add-ons and customization items are matched by mId, so an id that appears in only one of the
     * two menus changes nothing. When both menus hold the same array, the copy is skipped because
     * the state is already shared.
     */
    private void copySelection(Menu from, Menu to) {
        if (from.addons != null && to.addons != null && from.addons != to.addons) {
            for (MenuAddons target : to.addons) {
                for (MenuAddons source : from.addons) {
                    if (target != null && source != null && TextUtils.equals(target.mId, source.mId)) {
                        target.setSelection(source.isSelected);
                    }
                }
            }
        }
        if (from.customizations != null && to.customizations != null && from.customizations != to.customizations) {
            for (MenuCustomization target : to.customizations) {
                for (MenuCustomization source : from.customizations) {
                    if (target == null || source == null || target.custItems == null || source.custItems == null
                            || !TextUtils.equals(target.mId, source.mId)) {
                        continue;
                    }
                    for (MenuCustItem targetItem : target.custItems) {
                        for (MenuCustItem sourceItem : source.custItems) {
                            if (TextUtils.equals(targetItem.mId, sourceItem.mId)) {
                                targetItem.setSelection(sourceItem.isSelected);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries of the RECOMMENDED category are replaced by the same object from the item's own
     * category, so both show one quantity, and are marked featured.
     */
    private Map<String, ArrayList<Menu>> linkFeaturedItems(Map<String, ArrayList<Menu>> menuMap) {
        // A null map becomes an empty LinkedHashMap, which isDataOnMemory treats as no menu.
        // Otherwise the passed map is changed in place and returned.
        if (menuMap == null) {
            return new LinkedHashMap<>();
        }
        ArrayList<Menu> recommended = menuMap.get(MenuContract.RECOMMENDED_CATEGORY);
        if (recommended == null) {
            return menuMap;
        }
        Map<String, Menu> byId = new HashMap<>();
        for (Map.Entry<String, ArrayList<Menu>> entry : menuMap.entrySet()) {
            if (MenuContract.RECOMMENDED_CATEGORY.equals(entry.getKey())) {
                continue;
            }
            for (Menu menu : entry.getValue()) {
                if (menu.menuId != null) {
                    byId.put(menu.menuId, menu);
                }
            }
        }
        // Every RECOMMENDED entry is marked featured, including one whose id has no own-category
        // entry; that entry stays a separate object.
        for (int i = 0; i < recommended.size(); i++) {
            Menu own = recommended.get(i).menuId == null ? null : byId.get(recommended.get(i).menuId);
            if (own != null) {
                recommended.set(i, own);
            }
            recommended.get(i).setIsFeaturedItem(1);
        }
        return menuMap;
    }

    //-------------------------------------------------------------------------------
    //  Tables
    //-------------------------------------------------------------------------------

    /**
     * Replaces the menu tables. A featured item is stored once, under its own category, with
     * featured_item 1; an item that is only in RECOMMENDED keeps that category.
     */
    private void saveMenuToDB(final Map<String, ArrayList<Menu>> menuMap) {
        // Runs on DatabaseThread. All four tables are emptied and then rebuilt from one list
        // ordered by category, with each id stored once, at its first appearance; entries without
        // an id are not stored. Menu quantities, ordered flags and customization selections are
        // written as 0, so the tables hold no cart state, while add-on and customization-item
        // quantities are stored as they are.
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseWrapper db = DatabaseWrapper.Companion.getInstance(mContext);
                db.delete(MenuContract.MenuEntry.TABLE_NAME, null, null);
                db.delete(MenuContract.AddonEntry.TABLE_NAME, null, null);
                db.delete(TABLE_ALL_CUSTOMIZATIONS, null, null);
                db.delete(TABLE_ALL_CUST_ITEMS, null, null);

                ArrayList<Menu> ordered = new ArrayList<>();
                Map<String, Menu> seen = new HashMap<>();
                for (Map.Entry<String, ArrayList<Menu>> entry : menuMap.entrySet()) {
                    if (MenuContract.RECOMMENDED_CATEGORY.equals(entry.getKey())) {
                        continue;
                    }
                    for (Menu menu : entry.getValue()) {
                        if (menu.menuId != null && !seen.containsKey(menu.menuId)) {
                            seen.put(menu.menuId, menu);
                            ordered.add(menu);
                        }
                    }
                }
                // Items found only under RECOMMENDED are appended last and keep that category,
                // which readMenuFromDB leaves out of the category lists.
                ArrayList<Menu> recommended = menuMap.get(MenuContract.RECOMMENDED_CATEGORY);
                if (recommended != null) {
                    for (Menu menu : recommended) {
                        if (menu.menuId != null && !seen.containsKey(menu.menuId)) {
                            seen.put(menu.menuId, menu);
                            ordered.add(menu);
                        }
                    }
                }

                ArrayList<ContentValues> menuRows = new ArrayList<>();
                ArrayList<ContentValues> addonRows = new ArrayList<>();
                ArrayList<ContentValues> custRows = new ArrayList<>();
                ArrayList<ContentValues> custItemRows = new ArrayList<>();
                for (Menu menu : ordered) {
                    ContentValues values = new ContentValues();
                    values.put(MenuContract.MenuEntry.ID, menu.menuId);
                    values.put(MenuContract.MenuEntry.TITLE, menu.title);
                    values.put(MenuContract.MenuEntry.DESCRIPTION, menu.description);
                    values.put(MenuContract.MenuEntry.CATEGORY, menu.categoryName);
                    values.put(MenuContract.MenuEntry.COST, menu.cost);
                    values.put(MenuContract.MenuEntry.QUANTITY, 0);
                    values.put(MenuContract.MenuEntry.IS_ORDERED, 0);
                    values.put(MenuContract.MenuEntry.IS_AVAIL, menu.is_avail);
                    values.put(MenuContract.MenuEntry.CUISINE, menu.cuisine);
                    values.put(MenuContract.MenuEntry.MENU_TYPE, menu.menu_type);
                    values.put(MenuContract.MenuEntry.FOOD_TYPE, menu.food_type);
                    values.put(MenuContract.MenuEntry.SPICY_INDEX, menu.spicy_index);
                    values.put(MenuContract.MenuEntry.AVAIL_TIME, menu.avail_time);
                    values.put(MenuContract.MenuEntry.DISCOUNT, menu.discount);
                    values.put(MenuContract.MenuEntry.POS_ID, menu.posId);
                    values.put(MenuContract.MenuEntry.POS_SID, menu.idineSitemId);
                    values.put(MenuContract.MenuEntry.POS_UOM, menu.UOM);
                    values.put(MenuContract.MenuEntry.FEATURED_ITEM, menu.getIsFeaturedItem());
                    menuRows.add(values);

                    if (menu.addons != null) {
                        for (MenuAddons addon : menu.addons) {
                            ContentValues a = new ContentValues();
                            a.put(MenuContract.AddonEntry.MENU_ID, menu.menuId);
                            a.put(MenuContract.AddonEntry.ITEM_ID, addon.mId);
                            a.put(MenuContract.AddonEntry.TITLE, addon.name);
                            a.put(MenuContract.AddonEntry.QUANTITY, addon.quantity);
                            a.put(MenuContract.AddonEntry.COST, addon.cost);
                            a.put(MenuContract.AddonEntry.POS_ID, addon.getPosId());
                            addonRows.add(a);
                        }
                    }
                    if (menu.customizations != null) {
                        for (MenuCustomization cust : menu.customizations) {
                            ContentValues c = new ContentValues();
                            c.put("vMenuId", menu.menuId);
                            c.put("vItemId", cust.mId);
                            c.put("vMenuitem", cust.cust_name);
                            c.put("iQuantity", 0);
                            c.put("iCost", 0);
                            c.put("bMandatory", cust.isMandatory);
                            c.put("iIsMultiSelect", cust.isMultiselect);
                            c.put("iSelect", 0);
                            custRows.add(c);
                            if (cust.custItems != null) {
                                for (MenuCustItem custItem : cust.custItems) {
                                    ContentValues ci = new ContentValues();
                                    ci.put("vMenuId", menu.menuId);
                                    ci.put("vCustId", cust.mId);
                                    ci.put("vItemId", custItem.mId);
                                    ci.put("vMenuitem", custItem.name);
                                    ci.put("iQuantity", custItem.quantity);
                                    ci.put("iCost", custItem.cost);
                                    custItemRows.add(ci);
                                }
                            }
                        }
                    }
                }
                db.bulkInsertOrReplace(MenuContract.MenuEntry.TABLE_NAME, menuRows.toArray(new ContentValues[0]));
                db.bulkInsertOrReplace(MenuContract.AddonEntry.TABLE_NAME, addonRows.toArray(new ContentValues[0]));
                db.bulkInsertOrReplace(TABLE_ALL_CUSTOMIZATIONS, custRows.toArray(new ContentValues[0]));
                db.bulkInsertOrReplace(TABLE_ALL_CUST_ITEMS, custItemRows.toArray(new ContentValues[0]));
            }
        });
    }

    /**
     * Runs on DatabaseThread. Featured rows also form the RECOMMENDED category, placed first.
     */
    private Map<String, ArrayList<Menu>> readMenuFromDB() {
        // Add-ons, customization items and customizations are read first into maps, so each menu
        // row can attach its own. Menu rows come in rowid order, the order in which saveMenuToDB
        // inserted them. On an SQLException the map built so far is returned.
        DatabaseWrapper db = DatabaseWrapper.Companion.getInstance(mContext);
        Map<String, ArrayList<MenuAddons>> addonsByMenu = new HashMap<>();
        Map<String, ArrayList<MenuCustItem>> itemsByCust = new HashMap<>();
        Map<String, ArrayList<MenuCustomization>> custsByMenu = new HashMap<>();
        ArrayList<Menu> featured = new ArrayList<>();
        Map<String, ArrayList<Menu>> categories = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query(MenuContract.AddonEntry.TABLE_NAME, null, null, null, null);
            while (cursor.moveToNext()) {
                MenuAddons addon = new MenuAddons(
                        cursor.getString(cursor.getColumnIndex(MenuContract.AddonEntry.ITEM_ID)),
                        cursor.getDouble(cursor.getColumnIndex(MenuContract.AddonEntry.COST)),
                        cursor.getInt(cursor.getColumnIndex(MenuContract.AddonEntry.QUANTITY)),
                        cursor.getString(cursor.getColumnIndex(MenuContract.AddonEntry.TITLE)));
                addon.setPosId(cursor.getString(cursor.getColumnIndex(MenuContract.AddonEntry.POS_ID)));
                listFor(addonsByMenu, cursor.getString(cursor.getColumnIndex(MenuContract.AddonEntry.MENU_ID))).add(addon);
            }
            cursor.close();

            cursor = db.query(TABLE_ALL_CUST_ITEMS, null, null, null, null);
            while (cursor.moveToNext()) {
                String custId = cursor.getString(cursor.getColumnIndex("vCustId"));
                MenuCustItem item = new MenuCustItem(
                        cursor.getString(cursor.getColumnIndex("vItemId")),
                        (float) cursor.getDouble(cursor.getColumnIndex("iCost")),
                        cursor.getInt(cursor.getColumnIndex("iQuantity")),
                        cursor.getString(cursor.getColumnIndex("vMenuitem")),
                        custId);
                // The key joins the menu id and the customization id, for example "m1:c1", so a
                // customization gets only the items stored for its own menu.
                listFor(itemsByCust, cursor.getString(cursor.getColumnIndex("vMenuId")) + ":" + custId).add(item);
            }
            cursor.close();

            cursor = db.query(TABLE_ALL_CUSTOMIZATIONS, null, null, null, null);
            while (cursor.moveToNext()) {
                String custId = cursor.getString(cursor.getColumnIndex("vItemId"));
                ArrayList<MenuCustItem> items = itemsByCust.get(cursor.getString(cursor.getColumnIndex("vMenuId")) + ":" + custId);
                MenuCustomization cust = new MenuCustomization(
                        cursor.getInt(cursor.getColumnIndex("iIsMultiSelect")),
                        cursor.getString(cursor.getColumnIndex("vMenuitem")),
                        items == null ? new MenuCustItem[0] : items.toArray(new MenuCustItem[0]),
                        custId,
                        cursor.getInt(cursor.getColumnIndex("bMandatory")));
                listFor(custsByMenu, cursor.getString(cursor.getColumnIndex("vMenuId"))).add(cust);
            }
            cursor.close();

            cursor = db.query(MenuContract.MenuEntry.TABLE_NAME, null, null, null, "rowid");
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MenuContract.MenuEntry.ID));
                String category = cursor.getString(cursor.getColumnIndex(MenuContract.MenuEntry.CATEGORY));
                Menu menu = new Menu(
                        cursor.getString(cursor.getColumnIndex(MenuContract.MenuEntry.TITLE)),
                        cursor.getString(cursor.getColumnIndex(MenuContract.MenuEntry.DESCRIPTION)),
                        id,
                        cursor.getInt(cursor.getColumnIndex(MenuContract.MenuEntry.IS_AVAIL)),
                        category,
                        cursor.getInt(cursor.getColumnIndex(MenuContract.MenuEntry.CUISINE)),
                        cursor.getInt(cursor.getColumnIndex(MenuContract.MenuEntry.MENU_TYPE)),
                        cursor.getInt(cursor.getColumnIndex(MenuContract.MenuEntry.FOOD_TYPE)),
                        cursor.getInt(cursor.getColumnIndex(MenuContract.MenuEntry.SPICY_INDEX)),
                        cursor.getInt(cursor.getColumnIndex(MenuContract.MenuEntry.AVAIL_TIME)),
                        cursor.getDouble(cursor.getColumnIndex(MenuContract.MenuEntry.COST)),
                        cursor.getFloat(cursor.getColumnIndex(MenuContract.MenuEntry.DISCOUNT)));
                menu.setPosId(cursor.getString(cursor.getColumnIndex(MenuContract.MenuEntry.POS_ID)));
                menu.setIdineSitemId(cursor.getString(cursor.getColumnIndex(MenuContract.MenuEntry.POS_SID)));
                menu.setUOM(cursor.getString(cursor.getColumnIndex(MenuContract.MenuEntry.POS_UOM)));
                ArrayList<MenuAddons> addons = addonsByMenu.get(id);
                if (addons != null) {
                    menu.setAddons(addons.toArray(new MenuAddons[0]));
                }
                ArrayList<MenuCustomization> custs = custsByMenu.get(id);
                if (custs != null) {
                    menu.setCustomizations(custs.toArray(new MenuCustomization[0]));
                }
                int isFeatured = cursor.getInt(cursor.getColumnIndex(MenuContract.MenuEntry.FEATURED_ITEM));
                menu.setIsFeaturedItem(isFeatured);
                // A featured row becomes the same Menu object in the featured list and in its own
                // category, the same link that linkFeaturedItems makes for a server load.
                if (isFeatured == 1) {
                    featured.add(menu);
                }
                // Rows stored under RECOMMENDED appear only in the featured list. A null category
                // is filed under an empty category name.
                if (!MenuContract.RECOMMENDED_CATEGORY.equals(category)) {
                    listFor(categories, category == null ? "" : category).add(menu);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Map<String, ArrayList<Menu>> menuMap = new LinkedHashMap<>();
        // RECOMMENDED is put in first, so it leads the LinkedHashMap's order; it is left out when
        // no row is featured.
        if (!featured.isEmpty()) {
            menuMap.put(MenuContract.RECOMMENDED_CATEGORY, featured);
        }
        menuMap.putAll(categories);
        return menuMap;
    }

    /**
     * The billing table is replaced on DatabaseThread, and the list is read there after this call
     * has returned.
     */
    private void saveBillingToDB(final ArrayList<Billing> billing) {
        DatabaseThread.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseWrapper db = DatabaseWrapper.Companion.getInstance(mContext);
                db.delete("billing", null, null);
                ContentValues[] rows = new ContentValues[billing.size()];
                for (int i = 0; i < billing.size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("vName", billing.get(i).name);
                    values.put("iValue", billing.get(i).value);
                    rows[i] = values;
                }
                db.bulkInsert("billing", rows);
            }
        });
    }

    /**
     * Runs on DatabaseThread.
     */
    private ArrayList<Billing> readBillingFromDB() {
        // An empty table or an SQLException gives an empty list, which onBillingErrorResponse
        // reports as an error. Rowid order keeps the lines in the order they were saved.
        ArrayList<Billing> billing = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseWrapper.Companion.getInstance(mContext).query("billing", null, null, null, "rowid");
            while (cursor.moveToNext()) {
                billing.add(new Billing(cursor.getString(cursor.getColumnIndex("vName")),
                        cursor.getDouble(cursor.getColumnIndex("iValue"))));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return billing;
    }

    /**
     * Returns the list for the key, first storing a new empty list when the key is absent.
     */
    private static <T> ArrayList<T> listFor(Map<String, ArrayList<T>> map, String key) {
        ArrayList<T> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }
}
