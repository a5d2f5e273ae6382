/*
 * Routes Android Handler messages to whichever list, form, history and order controllers are
 * currently registered, so that code elsewhere can post a numeric code and have the matching
 * screen reload or update. A single shared instance holds one reference per observer slot. Screens
 * fill a slot with a register method and clear it with an unregister method, and each later
 * message reaches only what sits in that slot at that moment. handleMessage switches on msg.what,
 * reads msg.obj or msg.arg1 as each code expects, and forwards to a small helper that mostly
 * null-checks its slot before calling the controller.
 */
package com.app.inreswait.admin.database;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.inreswait.admin.addTakeAway.controller.AddTakeAwayController;
import com.app.inreswait.admin.catering.controller.ICateringController;
import com.app.inreswait.admin.delivery.controller.AddDeliveryController;
import com.app.inreswait.admin.history.controller.IOrdersHistoryController;
import com.app.inreswait.admin.history.controller.ReservationHistoryController;
import com.app.inreswait.admin.history.controller.UnifiedHistoryController;
import com.app.inreswait.admin.history.controller.WaitingHistoryController;
import com.app.inreswait.admin.homeDelivery.controller.DeliveryHistoryController;
import com.app.inreswait.admin.homeDelivery.controller.IHomeDeliveryController;
import com.app.inreswait.admin.homeDelivery.controller.TakenAwayHistoryController;
import com.app.inreswait.admin.homeDelivery.view.DeliveryList;
import com.app.inreswait.admin.orders.orderlist.controller.IOrdersController;
import com.app.inreswait.admin.reservation.reservationform.controller.AddReservationController;
import com.app.inreswait.admin.reservation.reservationlist.controller.IRLMainController;
import com.app.inreswait.admin.reservation.reservationlist.view.ReservationList;
import com.app.inreswait.admin.tab.FenviZaWaitTabActivity;
import com.app.inreswait.admin.table.controller.TableController;
import com.app.inreswait.admin.takeaway.controller.ITakeAwayController;
import com.app.inreswait.admin.takeaway.view.TakeAwayList;
import com.app.inreswait.admin.walkin.walkinform.controller.AddUserController;
import com.app.inreswait.admin.walkin.walkinlist.controller.IWLMainController;
import com.app.inreswait.admin.walkin.walkinlist.tables.InRestSeatedTableActivity;
import com.app.inreswait.admin.walkin.walkinlist.view.WaitingList;

import com.app.inreswait.admin.tab.Reminder;

import java.util.ArrayList;

/**
 * Extends Handler so that callers post Messages whose what field is one of the private codes
 * below. Obtain the object through getInstance rather than constructing it, so that every poster
 * and every registered observer meets in the same object.
 */
public class DatabaseNotifier extends Handler {
    /**
     * Delivery history screen, set by registerDeliveryListHistoryObserver and reloaded from the
     * database on sync completion and on the delivery history codes. Nothing in this class sets it
     * back to null, so the singleton keeps it referenced until it is replaced.
     */
    private DeliveryHistoryController deliveryListHistoryObserver;
    /**
     * Takeaway history screen. Like the delivery history slot, it has a register method but
     * nothing here clears it.
     */
    private TakenAwayHistoryController mTakenAwayHistoryController;
    /**
     * Message codes compared against msg.what. Each value must stay distinct from every other
     * code, because duplicates would be rejected as repeated case labels in handleMessage. In this
     * class the values are only compared for equality; their order and gaps carry no meaning.
     */
    private final int NOTIFY_ADD_WAITING_LIST = 101;
    private final int NOTIFY_WAITING_LIST = 100;
    private final int NOTIFY_WAITING_HISTORY_LIST = 102;
    private final int NOTIFY_RESERVATION_LIST = 103;
    private final int NOTIFY_ADD_RESERVATION_LIST = 104;
    private final int NOTIFY_ADD_DELIVERY = 134;

    /**
     * NOTIFY_TABLE_LIST and NOTIFY_TABLE_LIST_DATA_OBSERVERS take the same path: the list in
     * msg.obj goes to the reservation list screen only. NOTIFY_ALL_TABLES also feeds the table
     * screen.
     */
    private final int NOTIFY_TABLE_LIST = 105;
    private final int NOTIFY_TABLE_LIST_DATA_OBSERVERS = 106;
    private final int NOTIFY_DELETE_WAITING_LIST = 107;
    private final int NOTIFY_RESERVATION_LIST_HISTORY = 109;
    private final int NOTIFY_DELETE_RESERVATION_LIST = 108;
    private final int NOTIFY_ADDED_WAITING_LIST = 110;
    private final int NOTIFY_UPDATE_WAITING_LIST = 111;
    private final int NOTIFY_UPDATE_RESERVATION_LIST = 113;
    private final int NOTIFY_UPDATE_WAITING = 114;
    private final int NOTIFY_DELIVERY_LIST = 135;
    /**
     * NOTIFY_UPDATE_DELIVERY_LIST and NOTIFY_UPDATE_DELIVERY share one case and end in the
     * delivery form's notifyUpdateUI.
     */
    private final int NOTIFY_UPDATE_DELIVERY_LIST = 136;
    private final int NOTIFY_UPDATE_DELIVERY = 142;
    private final int NOTIFY_WAITING_LIST_TABLE_LIST_DATA = 115;
    private final int NOTIFY_WAITING_LIST_TABLE_LIST_DATA_UPDATED = 116;
    private final int NOTIFY_RESTORE_RESERVATION_SUCCESS = 117;
    private final int NOTIFY_UPDATE_NOTIFICATION_WAITING_LIST = 118;
    private final int NOTIFY_UPDATE_WAITING_LIST_ADDED = 119;
    private final int NOTIFY_REMIND_RESERVATION = 145;
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static DatabaseNotifier notifier;
    private IWLMainController waitingListObserver;
    private IRLMainController reservationListObserver;
    /**
     * Table screen controller, reached by arg1 value 2 of the display-refresh and refresh-data
     * codes, by the down-sync under refresh-data arg1 3, and by NOTIFY_ALL_TABLES and
     * NOTIFY_MARK_ALL_TABLES.
     */
    private TableController mTableListObserver;
    private IHomeDeliveryController mHomeDeliveryListObserver;
    private final int NOTIFY_DELIVERY_OBSERVER = 137;
    private final int NOTIFY_DELETE_DELIVERY_OBSERVER = 138;
    private final int NOTIFY_DELIVERY_HISTORY_LIST = 140;
    private final int NOTIFY_DELIVERY_HISTORY = 141;
    private final int NOTIFY_UPDATE_NOTIFICATION_DELIVERY_LIST = 139;
    private final int NOTIFY_UPDATE_NOTIFICATION_DELIVERY_HISTORY = 144;

    private final int NOTIFY_UPDATE_RESERVATION_LIST_ADDED = 120;
    private final int NOTIFY_MARK_ALL_TABLES = 127;
    private final int NOTIFY_REFRESH_WAITING_LIST_UI = 130;
    private final int NOTIFY_REFRESH_WAITING_HISTORY_UI = 131;
    private final int NOTIFY_REFRESH_RESERVATION_HISTORY_UI = 132;
    private final int NOTIFY_REFRESH_RESERVATION_UI = 129;
    /**
     * Reloads the list, history and order controllers from the database in one pass; msg.obj and
     * the args are not read.
     */
    private final int NOTIFY_DATA_ON_SYNC_COMPLETED = 133;
    private final int NOTIFY_NEW_RESERVATION_SYNCED = 121;
    /**
     * The target is chosen by msg.arg1; see notifyDisplayRefresh for the mapping.
     */
    private final int NOTIFY_DISPLAY_REFRESH = 128;
    private final int NOTIFY_RESTORE_WAITING_SUCCESS = 112;
    private final int NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN = 122;
    /**
     * The target is chosen by msg.arg1; see notifyRefreshData for the mapping.
     */
    private final int NOTIFY_REFRESH_DATA = 126;
    private final int NOTIFY_DELETE_HISTORY = 124;

    /**
     * Combined history screen. Its only call here is initData, which the waiting and delivery
     * history data paths make.
     */
    private UnifiedHistoryController mUnifiedHistoryController;
    private WaitingHistoryController waitingListHistoryObserver;
    private ReservationHistoryController reservationListHistoryObserver;
    /**
     * Reservation form. It receives the add, update and restore notices, and it is also restored
     * after NOTIFY_DELETE_HISTORY clears the histories.
     */
    private AddReservationController mAddReservationObserver;
    private AddUserController mAddWaitingListObserver;
    /**
     * An activity held by the static singleton until unregisterWaitingListTablesObserver clears
     * it.
     */
    private InRestSeatedTableActivity mInRestSeatedTableActivity;
    private AddDeliveryController mAddDeliveryObserver = null;
    private AddTakeAwayController mAddTakeAwayObserver;

    private final int NOTIFY_ADD_TAKEAWAY_LIST = 146;
    private final int NOTIFY_UPDATE_TAKEAWAY = 148;
    private final int NOTIFY_UPDATE_TAKEAWAY_LIST = 154;
    private final int NOTIFY_TAKEAWAY_LIST = 149;
    private final int NOTIFY_DELETE_TAKEAWAY_LIST = 150;
    private final int NOTIFY_TAKEAWAY_HISTORY = 153;

    private final int NOTIFY_TAKEAWAY_HISTORY_LIST = 152;
    private final int NOTIFY_UPDATE_NOTIFICATION_TAKEAWAY_LIST = 151;
    private ITakeAwayController mITakeAwayController;
    /**
     * Package-private, unlike its neighbours. notifyHistoryNewData and notifyOrderUI call it
     * without a null check, so it must be registered before either runs.
     */
    IOrdersHistoryController mIOrdersHistoryController;
    private IOrdersController mIOrderController;
    /**
     * Read only by notifyLiveCateringData; no message code reaches it.
     */
    private ICateringController mICateringController;
    /**
     * Order codes, kept apart from the other numbers. NOTIFY_ORDER_DATA_ON_STATUS_CHANGED carries
     * its mode in msg.arg1 rather than in msg.obj.
     */
    private final int NOTIFY_ORDER_DATA_ON_STATUS_CHANGED = 7001;
    private final int NOTIFY_ORDER_COMPLETED_UPDATE = 7002;
    private final int NOTIFY_ORDER_CANCELLED_UPDATE = 7003;

    /**
     * Receives the raw order completed or cancelled code through onListCreated.
     */
    FenviZaWaitTabActivity tabCreationObserver;
    private final int NOTIFY_ADDED_RESERVATION_LIST = 161;
    private final int NOTIFY_ALL_TABLES = 163;
    private final int NOTIFY_TAKEAWAY_UPDATE_NOTIFICATION = 156;
    private final int NOTIFY_DELIVERY_LIST_REFRESH = 158;
    private final int NOTIFY_WAITING_LIST_REFRESH = 159;
    private final int NOTIFY_TAKEAWAY_LIST_REFRESH = 147;
    private final int NOTIFY_TAKEAWAY_LIST_ADD_REFRESH = 160;

    /**
     * Creates the instance on the first call with Handler's no-argument constructor, which binds
     * it to the Looper of the calling thread. Every message is then handled on that thread, and
     * the first call must come from a thread that has a Looper, or the Handler constructor throws.
     */
    public static DatabaseNotifier getInstance() {
        if (notifier == null)
            notifier = new DatabaseNotifier();
        return notifier;
    }

    @Override
    public void handleMessage(Message msg) {

        // Each case maps a code to its helper, and several codes share a helper. A code with no
        // case matches nothing and is dropped without error.
        switch (msg.what) {
            case NOTIFY_WAITING_LIST:
                notifyWaitingListObserver(msg);
                break;
            // First calls the add-form hook, then reloads the waiting list from the database
            // through the no-argument overload rather than the overload that takes a message.
            case NOTIFY_ADD_WAITING_LIST:
                notifyAddWaitingListObserver(msg);
                notifyWaitingListObserver();
                break;
            case NOTIFY_WAITING_HISTORY_LIST:
                notifyWaitingListHistoryData(msg);
                break;
            case NOTIFY_RESERVATION_LIST:
                notifyReservationListObserver(msg);
                break;
            case NOTIFY_ADD_RESERVATION_LIST:
                notifyAddReservationObserver(msg);
                break;
            case NOTIFY_TABLE_LIST:
                notifyTableListDataObservers(msg);
                break;
            case NOTIFY_TABLE_LIST_DATA_OBSERVERS:
                notifyTableListDataObservers(msg);
                break;
            case NOTIFY_DELETE_WAITING_LIST:
                notifyDeleteWaitingListObserver(msg);
                break;
            case NOTIFY_DELETE_RESERVATION_LIST:
                notifyDeleteReservationListObserver(msg);
                break;
            case NOTIFY_RESERVATION_LIST_HISTORY:
                notifyReservationListHistoryData(msg);
                break;
            // msg.obj must be an ArrayList of WaitingList; it is passed to the waiting list
            // controller's addWaitingListFromReservation.
            case NOTIFY_ADDED_WAITING_LIST:
                notifyAddWaitingListFromReservationObserver(msg);
                break;
            // NOTIFY_UPDATE_WAITING_LIST, NOTIFY_UPDATE_WAITING and
            // NOTIFY_UPDATE_WAITING_LIST_ADDED all end in the waiting form's notifyUpdateUI, and
            // none of them reads msg.
            case NOTIFY_UPDATE_WAITING_LIST:
                notifyUpdateWaitingListObserver(msg);
                break;
            case NOTIFY_RESTORE_WAITING_SUCCESS:
                notifyRestoreWaitingSuccess(msg);
                break;
            // NOTIFY_UPDATE_RESERVATION_LIST and NOTIFY_UPDATE_RESERVATION_LIST_ADDED both end in
            // the reservation form's notifyUpdateUI.
            case NOTIFY_UPDATE_RESERVATION_LIST:
                notifyUpdateReservationListObserver(msg);
                break;
            case NOTIFY_UPDATE_WAITING:
                notifyUpdateWaitingListObserver(msg);
                break;
            // Both codes pass msg.obj as a list to the seated-table screen.
            case NOTIFY_WAITING_LIST_TABLE_LIST_DATA:
                notifyWaitingListTableListDataObservers(msg);
                break;
            case NOTIFY_WAITING_LIST_TABLE_LIST_DATA_UPDATED:
                notifyWaitingListTableListDataObservers(msg);
                break;
            case NOTIFY_RESTORE_RESERVATION_SUCCESS:
                notifyRestoreReservationSuccess(msg);
                break;
            // Reloads the waiting list through notifyUIWithDB; msg is not read.
            case NOTIFY_UPDATE_NOTIFICATION_WAITING_LIST:
                notifyUpdateNotificationWaitingListObserver();
                break;
            case NOTIFY_UPDATE_WAITING_LIST_ADDED:
                notifyUpdateWaitingListObserver(msg);
                break;
            case NOTIFY_UPDATE_RESERVATION_LIST_ADDED:
                notifyUpdateReservationListObserver(msg);
                break;
            // Only the reservation list reacts; the synced object is handed over but not used.
            case NOTIFY_NEW_RESERVATION_SYNCED:
                notifyNewReservationSynced(msg.obj);
                break;
            // Clears both history screens, then asks the reservation form to restore its UI.
            case NOTIFY_DELETE_HISTORY:
                notifyDeleteHistory(msg);
                notifyAddReservationRestoreUI(msg);
                break;

            // NOTIFY_DELIVERY_LIST and NOTIFY_DELIVERY_LIST_REFRESH share refreshDeliveryListUI,
            // which accepts either a String or a list in msg.obj.
            case NOTIFY_DELIVERY_LIST:
                refreshDeliveryListUI(msg);
                break;
            case NOTIFY_ADD_DELIVERY:
                notifyAddDeliveryObserver(msg);
                break;
            case NOTIFY_UPDATE_DELIVERY_LIST:
            case NOTIFY_UPDATE_DELIVERY:
                notifyUpdateDeliveryObserver(msg);
                break;
            // msg.obj must be an ArrayList of DeliveryList. It is shown with the flag false, as
            // the other list pushes here are.
            case NOTIFY_DELIVERY_OBSERVER:
                notifyHomeDeliveryListObserver(msg);
                break;
            case NOTIFY_DELETE_DELIVERY_OBSERVER:
                notifyDeleteHomeDeliveryListObserver(msg);
                break;
            case NOTIFY_UPDATE_NOTIFICATION_DELIVERY_LIST:
                notifyUpdateNotificationDeliveryListObserver();
                break;
            case NOTIFY_DELIVERY_HISTORY_LIST:
                notifyDeliveryListHistoryData(msg);
                break;
            case NOTIFY_DELIVERY_HISTORY:
                refreshDeliveryHistoryUI(msg);
                break;
            case NOTIFY_UPDATE_NOTIFICATION_DELIVERY_HISTORY:
                notifyUpdateNotificationDeliveryHistoryObserver();
                break;

            case NOTIFY_DISPLAY_REFRESH:
                Log.i("SYNC_TAG", "NOTIFY_DISPLAY_REFRESH rsrv");
                notifyDisplayRefresh(msg);
                break;
            case NOTIFY_REFRESH_RESERVATION_UI:
                refreshReservationUI(msg);
                break;
            case NOTIFY_REFRESH_WAITING_LIST_UI:
                refreshWaitingListUI(msg);
                break;
            case NOTIFY_REFRESH_RESERVATION_HISTORY_UI:
                refreshReservationHistoryUI(msg);
                break;
            case NOTIFY_REFRESH_WAITING_HISTORY_UI:
                refreshWaitingHistoryUI(msg);
                break;
            case NOTIFY_DATA_ON_SYNC_COMPLETED:
                refreshDataOnSyncCompleted();
                break;

            // Sends the same table list to the table screen and then to the reservation list.
            case NOTIFY_ALL_TABLES:
                notifyAllTableListDataObservers(msg);
                break;
            case NOTIFY_MARK_ALL_TABLES:
                notifyMarkAllTables(msg);
                break;
            // msg.obj must be an ArrayList of Reminder.
            case NOTIFY_REMIND_RESERVATION: {
                notifyReminderData(msg);
                break;
            }

            case NOTIFY_ADD_TAKEAWAY_LIST:
                notifyAddTakeAwayObserver(msg);
                break;
            case NOTIFY_UPDATE_TAKEAWAY_LIST:
            case NOTIFY_UPDATE_TAKEAWAY:
                notifyUpdateTakeAwayObserver(msg);
                break;
            case NOTIFY_TAKEAWAY_LIST:
                notifyTakeAwayListObserver(msg);
                break;
            case NOTIFY_DELETE_TAKEAWAY_LIST:
                notifyDeleteTakeAwayListObserver(msg);
                break;
            case NOTIFY_UPDATE_NOTIFICATION_TAKEAWAY_LIST:
                notifyUpdateNotificationTakeAwayListObserver();
                break;
            case NOTIFY_TAKEAWAY_UPDATE_NOTIFICATION:
                notifyUpdateNotificationTakeAwayHistoryObserver();
                break;
            case NOTIFY_TAKEAWAY_HISTORY_LIST:
                notifyTakeAwayListHistoryData(msg);
                break;
            case NOTIFY_TAKEAWAY_HISTORY:
                refreshTakenAwayHistoryUI(msg);
                break;
            // NOTIFY_TAKEAWAY_LIST_REFRESH and NOTIFY_TAKEAWAY_LIST_ADD_REFRESH share one helper,
            // which takes a String or a list of String.
            case NOTIFY_TAKEAWAY_LIST_REFRESH:
                refreshTakeAwayListUI(msg);
                break;
            case NOTIFY_TAKEAWAY_LIST_ADD_REFRESH:
                refreshTakeAwayListUI(msg);
                break;
            case NOTIFY_DELIVERY_LIST_REFRESH:
                refreshDeliveryListUI(msg);
                break;
            case NOTIFY_WAITING_LIST_REFRESH:
                refreshWaitingListUI(msg);
                break;
            // Reloads the reservation list from its database; msg is not read.
            case NOTIFY_ADDED_RESERVATION_LIST:
                notifyAddedRLListObserver();
                break;
            case NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN:
                notifyAddWaitingListRestoreUI(msg);
                break;
            case NOTIFY_REFRESH_DATA:
                notifyRefreshData(msg);
                break;

            // An arg1 of 0 turns the order mode off and 1 turns it on. Any other value, or a
            // missing order controller, does nothing.
            case NOTIFY_ORDER_DATA_ON_STATUS_CHANGED:
                if (mIOrderController != null) {
                    switch (msg.arg1) {
                        case 0:
                            mIOrderController.changeMode(false);
                            break;
                        case 1:
                            mIOrderController.changeMode(true);
                            break;
                    }
                }
                break;
            // Passes msg.what itself, 7002 or 7003, so the tab activity can tell a completed order
            // from a cancelled one.
            case NOTIFY_ORDER_COMPLETED_UPDATE:
            case NOTIFY_ORDER_CANCELLED_UPDATE:
                if (tabCreationObserver != null)
                    tabCreationObserver.onListCreated(msg.what);
                break;
        }
        // Runs after every case, including codes that matched nothing. The base Handler
        // implementation is empty, so the call adds no behaviour.
        super.handleMessage(msg);
    }

    /**
     * Reloads the waiting list from the database. The public notifyWaitingListObserver(Message)
     * instead pushes the list carried in msg.obj.
     */
    private void notifyWaitingListObserver() {
        if (waitingListObserver != null) {
            waitingListObserver.getDataFromDB();
        }
    }

    /**
     * Same reload as notifyNewReservationSynced, reached by NOTIFY_ADDED_RESERVATION_LIST.
     */
    private void notifyAddedRLListObserver() {
        if (reservationListObserver != null) {
            reservationListObserver.notifyUIWithDB();
        }
    }

    /**
     * The cast checks only that msg.obj is an ArrayList. Because of erasure, a list holding other
     * element types gets past it, and the error appears only when the reservation controller reads
     * an element.
     */
    private void notifyReminderData(Message msg) {
        if (reservationListObserver != null) {
            reservationListObserver.notifyRemainder((ArrayList<Reminder>) msg.obj);
        }
    }

    /**
     * msg.obj must be the single DeliveryList entry to remove. Any other type throws
     * ClassCastException here, before the controller is called.
     */
    private void notifyDeleteHomeDeliveryListObserver(Message msg) {
        if (mHomeDeliveryListObserver != null) {
            mHomeDeliveryListObserver.notifyDeleteUI((DeliveryList) msg.obj);
        }
    }

    private void notifyDeleteTakeAwayListObserver(Message msg) {
        if (mITakeAwayController != null) {
            mITakeAwayController.notifyDeleteUI((TakeAwayList) msg.obj);
        }
    }

    /**
     * msg.obj is cast to String, so it must be a String or null.
     */
    private void refreshReservationUI(Message msg) {
        if (reservationListObserver != null) {
            reservationListObserver.refreshReservationUI((String) msg.obj);
        }
    }

    /**
     * Ignores msg and reloads the waiting history from the database.
     */
    private void refreshWaitingHistoryUI(Message msg) {
        if (waitingListHistoryObserver != null) {
            waitingListHistoryObserver.getDataFromDB();
        }
    }

    /**
     * msg.obj must be a String or null; the takeaway history helper below takes the same form.
     */
    private void refreshDeliveryHistoryUI(Message msg) {
        if (deliveryListHistoryObserver != null) {
            deliveryListHistoryObserver.refreshUI((String) msg.obj);
        }
    }

    private void refreshTakenAwayHistoryUI(Message msg) {
        if (mTakenAwayHistoryController != null) {
            mTakenAwayHistoryController.refreshUI((String) msg.obj);
        }
    }

    /**
     * Ignores msg and reloads the reservation history from the database.
     */
    private void refreshReservationHistoryUI(Message msg) {
        if (reservationListHistoryObserver != null) {
            reservationListHistoryObserver.getDataFromDB();
        }
    }

    /**
     * Chooses the refreshUI overload by the runtime type of msg.obj. A String goes to the
     * single-value overload. Anything else is cast to an ArrayList of String, so a null obj, which
     * fails instanceof, reaches the list overload as null, and any other type throws
     * ClassCastException.
     */
    private void refreshWaitingListUI(Message msg) {
        if (waitingListObserver != null) {
            if (msg.obj instanceof String) {
                waitingListObserver.refreshUI((String) msg.obj);
            } else {
                waitingListObserver.refreshUI((ArrayList<String>) msg.obj);
            }
        }
    }

    /**
     * Same String-or-list dispatch as refreshWaitingListUI, aimed at the delivery controller.
     */
    private void refreshDeliveryListUI(Message msg) {
        if (mHomeDeliveryListObserver != null) {
            if (msg.obj instanceof String) {
                mHomeDeliveryListObserver.refreshUI((String) msg.obj);
            } else {
                mHomeDeliveryListObserver.refreshUI((ArrayList<String>) msg.obj);
            }
        }
    }

    /**
     * Same String-or-list dispatch as refreshWaitingListUI, aimed at the takeaway controller.
     */
    private void refreshTakeAwayListUI(Message msg) {
        if (mITakeAwayController != null) {
            if (msg.obj instanceof String) {
                mITakeAwayController.refreshUI((String) msg.obj);
            } else {
                mITakeAwayController.refreshUI((ArrayList<String>) msg.obj);
            }
        }
    }

    /**
     * msg.arg1 chooses the target. 0 shows the waiting list refresh button, 1 shows the
     * reservation refresh button, 2 refetches table sections from the server, 4 starts the
     * reservation pending blink and then shows its refresh button, and 5 and 6 both call the order
     * controller's handleGCMNotifier. A value of 3, any unlisted value, or a target that is not
     * registered does nothing.
     */
    private void notifyDisplayRefresh(Message msg) {
        switch (msg.arg1) {
            case 0:
                if (waitingListObserver != null) {
                    waitingListObserver.displayRefreshButton();
                }
                break;
            case 1:
                if (reservationListObserver != null) {
                    Log.i("SYNC_TAG", "notifyDisplayRefresh rsrv");
                    reservationListObserver.displayRefreshButton();
                }
                break;
            case 2:
                if (mTableListObserver != null) {
                    mTableListObserver.getTableSectionsFromServer();
                }
                break;
            case 4:
                if (reservationListObserver != null) {
                    Log.i("SYNC_TAG", "notify pending rsrv");
                    reservationListObserver.displayPendingBlinkButton();
                    reservationListObserver.displayRefreshButton();
                }
                break;
            case 5:
                if (mIOrderController != null) {
                    Log.i("SYNC_TAG", "notify update order");
                    mIOrderController.handleGCMNotifier();
                }
                break;
            case 6:
                if (mIOrderController != null) {
                    Log.i("SYNC_TAG", "notify new order");
                    mIOrderController.handleGCMNotifier();
                }
                break;

        }
    }

    /**
     * With msg.arg1 at 0, 1 or 2, the waiting list, the reservation list or the table sections
     * fetch from the server. With 3, the waiting, reservation, table, delivery and takeaway
     * controllers each start a down-sync, in that order, skipping any that are not registered.
     * Other values do nothing.
     */
    private void notifyRefreshData(Message msg) {
        switch (msg.arg1) {
            case 0:
                if (waitingListObserver != null) {
                    waitingListObserver.getDataFromServer();
                }
                break;
            case 1:
                if (reservationListObserver != null) {
                    Log.i("SYNC_TAG", "notifyRefreshData rsrv");
                    reservationListObserver.getDataFromServer();
                }
                break;
            case 2:
                if (mTableListObserver != null) {
                    mTableListObserver.getTableSectionsFromServer();
                }
                break;
            case 3:
                if (waitingListObserver != null) {
                    waitingListObserver.downSyncDataFromServer();
                }
                if (reservationListObserver != null) {
                    reservationListObserver.downSyncDataFromServer();
                }
                if (mTableListObserver != null) {
                    mTableListObserver.downSyncDataFromServer();
                }
                if (mHomeDeliveryListObserver != null) {
                    mHomeDeliveryListObserver.downSyncDataFromServer();
                }
                if (mITakeAwayController != null) {
                    mITakeAwayController.downSyncDataFromServer();
                }
                break;
        }
    }


    /**
     * Reloads from the database, after a sync, the waiting and reservation lists and histories,
     * the delivery and takeaway lists and histories, and both order controllers. Each slot is
     * null-checked on its own, so any subset may be registered. The unified history, catering,
     * form and table controllers are not reached.
     */
    private void refreshDataOnSyncCompleted() {
        if (waitingListObserver != null) {
            waitingListObserver.getDataFromDB();
        }
        if (reservationListObserver != null) {
            reservationListObserver.getDataFromDB();
        }
        if (waitingListHistoryObserver != null) {
            waitingListHistoryObserver.getDataFromDB();
        }
        if (reservationListHistoryObserver != null) {
            reservationListHistoryObserver.getDataFromDB();
        }
        if (reservationListHistoryObserver != null) {
            reservationListHistoryObserver.getDataFromDB();
        }
        if (mHomeDeliveryListObserver != null) {
            mHomeDeliveryListObserver.getDataFromDB();
        }
        if (mITakeAwayController != null) {
            mITakeAwayController.getDataFromDB();
        }
        if (deliveryListHistoryObserver != null) {
            deliveryListHistoryObserver.getDataFromDB();
        }
        if (mTakenAwayHistoryController != null) {
            mTakenAwayHistoryController.getDataFromDB();
        }
        if (mIOrderController != null)
            mIOrderController.getDataFromDB();
        if (mIOrdersHistoryController != null)
            mIOrdersHistoryController.getDataFromDB();
    }




    /**
     * The synced object is accepted but not read; the reservation list reloads from its database.
     */
    private void notifyNewReservationSynced(Object o) {
        if (reservationListObserver != null) {
            reservationListObserver.notifyUIWithDB();
        }
    }

    private void notifyAddReservationRestoreUI(Message msg) {
        if (mAddReservationObserver != null) {
            mAddReservationObserver.notifyRestoreUI();
        }
    }

    /**
     * Reached by NOTIFY_RESTORE_WAITING_SUCCESS_TO_ADDSCREEN; msg is not read.
     */
    private void notifyAddWaitingListRestoreUI(Message msg) {
        if (mAddWaitingListObserver != null) {
            mAddWaitingListObserver.notifyRestoreUI();
        }
    }

    /**
     * msg.obj is cast to a raw ArrayList, so any list passes here whatever its elements are.
     */
    private void notifyWaitingListTableListDataObservers(Message msg) {
        if (mInRestSeatedTableActivity != null) {
            mInRestSeatedTableActivity.notifyUI((ArrayList) msg.obj);
        }
    }

    private void notifyUpdateReservationListObserver(Message msg) {
        if (mAddReservationObserver != null) {
            mAddReservationObserver.notifyUpdateUI();
        }
    }

    private void notifyUpdateWaitingListObserver(Message msg) {
        if (mAddWaitingListObserver != null) {
            mAddWaitingListObserver.notifyUpdateUI();
        }
    }

    /**
     * The cast runs before the null check, so an obj that is not an ArrayList throws even when no
     * waiting list controller is registered.
     */
    private void notifyAddWaitingListFromReservationObserver(Message msg) {
        ArrayList<WaitingList> list = (ArrayList<WaitingList>) msg.obj;
        if (waitingListObserver != null) {
            waitingListObserver.addWaitingListFromReservation(list);
        }
    }


    private void notifyDeleteWaitingListObserver(Message msg) {
        if (waitingListObserver != null) {
            waitingListObserver.notifyDeleteUI((WaitingList) msg.obj);
        }
    }

    /**
     * Replaces any earlier waiting list controller, since only one is held at a time. The
     * singleton keeps it until unRegisterWaitingListObserver clears it.
     */
    public void registerWaitingListObserver(IWLMainController controller) {
        waitingListObserver = controller;
    }

    public void registerWaitingListTablesObserver(InRestSeatedTableActivity controller) {
        mInRestSeatedTableActivity = controller;
    }

    public void unregisterWaitingListTablesObserver() {
        mInRestSeatedTableActivity = null;
    }

    public void registerWaitingListHistoryObserver(WaitingHistoryController controller) {
        waitingListHistoryObserver = controller;
    }

    public void unregisterWaitingListHistoryObserver() {
        waitingListHistoryObserver = null;
    }

    /**
     * No matching unregister exists, so the controller stays referenced until another registration
     * replaces it.
     */
    public void registerDeliveryListHistoryObserver(DeliveryHistoryController controller) {
        deliveryListHistoryObserver = controller;
    }

    public void registerTakenAwayListHistoryObserver(TakenAwayHistoryController controller) {
        mTakenAwayHistoryController = controller;
    }

    public void registerReservationListHistoryObserver(ReservationHistoryController controller) {
        reservationListHistoryObserver = controller;
    }

    /**
     * With no argument, this overload clears the reservation history slot, the same effect as
     * unRegisterReservationListHistoryObserver.
     */
    public void registerReservationListHistoryObserver() {
        reservationListHistoryObserver = null;
    }

    /**
     * Public, so it can be called directly as well as from handleMessage. It pushes the ArrayList
     * of WaitingList in msg.obj to the screen, whereas the private overload without arguments
     * reloads from the database.
     */
    public void notifyWaitingListObserver(Message msg) {
        ArrayList<WaitingList> list = (ArrayList<WaitingList>) msg.obj;
        if (waitingListObserver != null) {
            waitingListObserver.notifyUI(list);
        }
    }

    public void registerAddWatingList(AddUserController addUserController) {
        mAddWaitingListObserver = addUserController;
    }

    public void unRegisterReservationListHistoryObserver() {
        reservationListHistoryObserver = null;
    }

    public void registerReservationListObserver(IRLMainController controller) {
        reservationListObserver = controller;
    }

    /**
     * Same effect as unregisterReservationListObserver; either one empties the reservation list
     * slot.
     */
    public void unRegisterReservationListObserver() {
        reservationListObserver = null;
    }

    /**
     * The list is handed over with the flag false. The delivery and takeaway list pushes below use
     * the same value.
     */
    public void notifyReservationListObserver(Message msg) {
        ArrayList<ReservationList> list = (ArrayList<ReservationList>) msg.obj;
        if (reservationListObserver != null) {
            reservationListObserver.notifyUIFromServer(list, false);
        }
    }

    public void notifyHomeDeliveryListObserver(Message msg) {
        ArrayList<DeliveryList> list = (ArrayList<DeliveryList>) msg.obj;
        if (mHomeDeliveryListObserver != null) {
            mHomeDeliveryListObserver.notifyUI(list, false);
        }
    }

    public void notifyTakeAwayListObserver(Message msg) {
        ArrayList<TakeAwayList> list = (ArrayList<TakeAwayList>) msg.obj;
        if (mITakeAwayController != null) {
            mITakeAwayController.notifyUI(list, false);
        }
    }

    /**
     * msg.obj must be the single ReservationList entry to remove.
     */
    public void notifyDeleteReservationListObserver(Message msg) {
        if (reservationListObserver != null) {
            reservationListObserver.notifyDeleteUI((ReservationList) msg.obj);
        }
    }

    public void registerAddReservationList(AddReservationController addReservationController) {
        mAddReservationObserver = addReservationController;
    }

    public void unRegisterAddReservationList() {
        mAddReservationObserver = null;
    }

    /**
     * msg is not read; it only triggers the form's notifyUI.
     */
    public void notifyAddReservationObserver(Message msg) {
        if (mAddReservationObserver != null) {
            mAddReservationObserver.notifyUI();
        }
    }

    public void registerTableList(TableController tableController) {
        mTableListObserver = tableController;
    }

    public void registerDeliveryListObserver(IHomeDeliveryController mIDeliveryController) {
        mHomeDeliveryListObserver = mIDeliveryController;
    }

    public void registerTakeAwayListObserver(ITakeAwayController controller) {
        mITakeAwayController = controller;
    }

    public void unRegisterTableList() {
        mTableListObserver = null;
    }

    /**
     * Table data reaches only the reservation list here. The table screen itself is fed by
     * notifyAllTableListDataObservers.
     */
    public void notifyTableListDataObservers(Message msg) {
        ArrayList list = (ArrayList) msg.obj;
        if (reservationListObserver != null) {
            reservationListObserver.notifyTablesData(list);
        }
    }

    /**
     * The table screen also receives msg.what, which is NOTIFY_ALL_TABLES when this runs from
     * handleMessage. It gets the list before the reservation list does.
     */
    public void notifyAllTableListDataObservers(Message msg) {
        ArrayList list = (ArrayList) msg.obj;
        if (mTableListObserver != null) {
            mTableListObserver.notifyUI(list, msg.what);
        }
        if (reservationListObserver != null) {
            reservationListObserver.notifyTablesData(list);
        }
    }

    private void notifyMarkAllTables(Message msg) {
        if (mTableListObserver != null) {
            mTableListObserver.markAllTables();
        }
    }

    private void notifyReservationListHistoryData(Message msg) {
        ArrayList<ReservationList> list = (ArrayList<ReservationList>) msg.obj;
        if (reservationListHistoryObserver != null) {
            reservationListHistoryObserver.notifyReservationListUI(list);
        }
    }

    /**
     * After the waiting history screen receives the list, the unified history re-initializes. The
     * delivery history path does the same.
     */
    private void notifyWaitingListHistoryData(Message msg) {
        ArrayList<WaitingList> list = (ArrayList<WaitingList>) msg.obj;
        if (waitingListHistoryObserver != null) {
            waitingListHistoryObserver.notifyWaitingListUI(list);
        }
        if (mUnifiedHistoryController != null) {
            mUnifiedHistoryController.initData();
        }
    }

    private void notifyDeliveryListHistoryData(Message msg) {
        ArrayList<DeliveryList> list = (ArrayList<DeliveryList>) msg.obj;
        if (deliveryListHistoryObserver != null) {
            deliveryListHistoryObserver.notifyDeliveryListUI(list);
        }
        if (mUnifiedHistoryController != null) {
            mUnifiedHistoryController.initData();
        }
    }

    private void notifyUnifiedListObserver() {
        if (mUnifiedHistoryController != null) {
            mUnifiedHistoryController.initData();
        }
    }

    /**
     * Unlike the waiting and delivery history paths, this does not re-initialize the unified
     * history.
     */
    private void notifyTakeAwayListHistoryData(Message msg) {
        ArrayList<TakeAwayList> list = (ArrayList<TakeAwayList>) msg.obj;
        if (mTakenAwayHistoryController != null) {
            mTakenAwayHistoryController.notifyDeliveryListUI(list);
        }
    }

    /**
     * The whole Message is forwarded, so the history controller reads its own fields from it. The
     * reservation restore below does the same.
     */
    private void notifyRestoreWaitingSuccess(Message msg) {
        if (waitingListHistoryObserver != null) {
            waitingListHistoryObserver.notifyUI(msg);
        }
    }

    private void notifyRestoreReservationSuccess(Message msg) {
        if (reservationListHistoryObserver != null) {
            reservationListHistoryObserver.notifyUI(msg);
        }
    }

    public void notifyUpdateNotificationWaitingListObserver() {
        if (waitingListObserver != null) {
            waitingListObserver.notifyUIWithDB();
        }
    }

    /**
     * Reloads the delivery list from the database. The takeaway list and both history variants
     * that follow work the same way for their own slots.
     */
    public void notifyUpdateNotificationDeliveryListObserver() {
        if (mHomeDeliveryListObserver != null) {
            mHomeDeliveryListObserver.getDataFromDB();
        }
    }

    public void notifyUpdateNotificationTakeAwayListObserver() {
        if (mITakeAwayController != null) {
            mITakeAwayController.getDataFromDB();
        }
    }

    public void notifyUpdateNotificationDeliveryHistoryObserver() {
        if (deliveryListHistoryObserver != null) {
            deliveryListHistoryObserver.getDataFromDB();
        }
    }

    public void notifyUpdateNotificationTakeAwayHistoryObserver() {
        if (mTakenAwayHistoryController != null) {
            mTakenAwayHistoryController.getDataFromDB();
        }
    }

    public void unregisterAddReservationObserver() {
        mAddReservationObserver = null;
    }

    public void unregisterReservationListObserver() {
        reservationListObserver = null;
    }

    public void registerUnifiedListHistoryObserver(UnifiedHistoryController controller) {
        mUnifiedHistoryController = controller;
    }

    /**
     * Neither history slot is null-checked, so both the reservation and the waiting history
     * controllers must be registered before NOTIFY_DELETE_HISTORY arrives, or a
     * NullPointerException stops the handling. The reservation history is cleared first.
     */
    private void notifyDeleteHistory(Message msg) {
        reservationListHistoryObserver.notifyDeleteHistory();
        waitingListHistoryObserver.notifyDeleteHistory();
    }

    public void registerAddDelivery(AddDeliveryController addDeliveryController) {
        mAddDeliveryObserver = addDeliveryController;
    }

    /**
     * The delivery form gets notifyUI for the add code, while both delivery update codes reach its
     * notifyUpdateUI through the next method.
     */
    public void notifyAddDeliveryObserver(Message msg) {
        if (mAddDeliveryObserver != null) {
            mAddDeliveryObserver.notifyUI();
        }
    }

    public void notifyUpdateDeliveryObserver(Message msg) {
        if (mAddDeliveryObserver != null) {
            mAddDeliveryObserver.notifyUpdateUI();
        }
    }

    public void unRegisterAddDelivery() {
        mAddDeliveryObserver = null;
    }

    public void registerAddTakeAway(AddTakeAwayController addTakeAwayController) {
        mAddTakeAwayObserver = addTakeAwayController;
    }

    /**
     * The takeaway form mirrors the delivery form: add code here, both takeaway update codes in
     * the next method.
     */
    public void notifyAddTakeAwayObserver(Message msg) {
        if (mAddTakeAwayObserver != null) {
            mAddTakeAwayObserver.notifyUI();
        }
    }

    public void notifyUpdateTakeAwayObserver(Message msg) {
        if (mAddTakeAwayObserver != null) {
            mAddTakeAwayObserver.notifyUpdateUI();
        }
    }

    public void unRegisterAddTakeAway() {
        mAddTakeAwayObserver = null;
    }

    public void unRegisterWaitingListObserver() {
        waitingListObserver = null;
    }

    public void unRegisterAddWatingList() {
        mAddWaitingListObserver = null;
    }

    /**
     * Order controller slot, used for mode changes, display-refresh arg1 values 5 and 6, the sync
     * reload and notifyLiveOrderData.
     */
    public void registerOrderListObserver(IOrdersController iOrdersController) {
        mIOrderController = iOrdersController;
    }
    public void registerCateringListObserver(ICateringController iCateringController) {
        mICateringController = iCateringController;
    }
    public void registerOrderHistoryListObserver(IOrdersHistoryController iOrdersHistoryController) {
        mIOrdersHistoryController = iOrdersHistoryController;
    }

    /**
     * Calls the order history controller without a null check, so it must be registered first.
     */
    public void notifyHistoryNewData() {
        mIOrdersHistoryController.getDataFromDB();
    }

    /**
     * Both order controllers must be registered. The live list reloads before the history.
     */
    public void notifyOrderUI() {
        mIOrderController.getDataFromDB();
        mIOrdersHistoryController.getDataFromDB();
    }

    /**
     * Null-checked reload of the live order list only; the history is left alone.
     */
    public void notifyLiveOrderData() {
        if (mIOrderController != null)
            mIOrderController.getDataFromDB();
    }
    /**
     * The only use of the catering slot; nothing happens when none is registered.
     */
    public void notifyLiveCateringData() {
        if (mICateringController != null)
            mICateringController.getDataFromDB();
    }
    public void registerTabCreationObserver(FenviZaWaitTabActivity fenviZaWaitTabActivity) {
        tabCreationObserver = fenviZaWaitTabActivity;
    }

    /**
     * Does nothing with msg. NOTIFY_ADD_WAITING_LIST still reloads the waiting list through the
     * call that follows this one in handleMessage.
     */
    public void notifyAddWaitingListObserver(Message msg) {}
}
