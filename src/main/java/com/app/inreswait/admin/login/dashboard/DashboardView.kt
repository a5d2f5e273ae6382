/*
 * Builds the dashboard screen: a two-column grid of restaurants, or of outlets when an employee is
 * logged in and the restaurant is migrated, with city headers between groups, plus an overflow
 * menu for logout. showView must run first, because it sets the activity, dialog helper and view
 * model that every later method uses. Lists are loaded on IO coroutines, sorted, interleaved with
 * city strings and handed to the adapter on the main dispatcher. Item clicks store the chosen id
 * and ask the interactor to fetch that restaurant's config, and confirmed dialogs route to the
 * interactor's logout calls.
 */
package com.app.inreswait.admin.login.dashboard

import android.widget.PopupMenu
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.baseriblet.BaseView
import com.app.inreswait.admin.baseriblet.ReserveAlertDialogHelper
import com.app.inreswait.admin.baseriblet.ReserveAlertDialogHelper.AlertDialogType
import com.app.inreswait.admin.common.EmployeePreference
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.LoginRole
import com.app.inreswait.admin.common.RestaurantPrefrence
import com.app.inreswait.admin.common.SpacesItemDecoration
import com.app.inreswait.admin.common.ToastHelper
import com.app.inreswait.admin.common.manager.SessionManager
import com.app.inreswait.roomdatabase.model.RestaurantListViewModel
import com.fenviza.feedback.database.roomentity.OutletInfo
import com.fenviza.feedback.database.roomentity.Restaurant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * These extension properties run findViewById on every access, so they only resolve after
 * setContentView in showView.
 */
private val DashboardActivity.dashboard_list: RecyclerView get() = findViewById(R.id.dashboard_list)
private val DashboardActivity.overflowView: View get() = findViewById(R.id.overflowView)

class DashboardView(val mInteractor: DashboardInteractor) : BaseView(),
    RestaurantGridAdapter.Callback {

    // All four lateinit fields are assigned in showView; touching them before that throws
    // UninitializedPropertyAccessException.
    private lateinit var mActivity: DashboardActivity
    private lateinit var mView: View
    private lateinit var mAdapter: RestaurantGridAdapter
    private lateinit var mRestaurantListViewModel: RestaurantListViewModel

    fun showView(dashboardActivity: DashboardActivity) {
        this.mActivity = dashboardActivity
        this.mActivity.setContentView(R.layout.activity_dashboard)
        // The content root can only be found after the layout is set on the line above.
        this.mView = this.mActivity.findViewById(android.R.id.content)
        mHandler = ReserveAlertDialogHelper(this.mActivity, this)
        mRestaurantListViewModel =
            ViewModelProvider(this.mActivity).get(RestaurantListViewModel::class.java)
        initializeViews()
        initializeListeners()
    }

    private fun initializeViews() {
        // When the application reports it was updated, the interactor's logout response is
        // triggered before the grid is built.
        if (FenviZaWaitApplication.getInstance().isAppUpdated())
            mInteractor.onLogoutResponse(true)
        mActivity.dashboard_list.addItemDecoration(
            SpacesItemDecoration(
                mActivity, 15
            )
        )
        mActivity.dashboard_list.setRecycledViewPool(RecyclerView.RecycledViewPool())
        mActivity.dashboard_list.setHasFixedSize(true)
        val gridLayoutManager = GridLayoutManager(mActivity, 2)
        mActivity.dashboard_list.layoutManager = gridLayoutManager
        // The adapter starts empty and is filled later by setData; the span count 2 matches the
        // GridLayoutManager above.
        mAdapter = RestaurantGridAdapter(ArrayList(), gridLayoutManager, 2, this)
        mActivity.dashboard_list.adapter = mAdapter
        setOptionMenu()
    }

    private fun initializeListeners() {
        // This is the same condition setOptionMenu uses, so the employee logout item is shown
        // exactly when outlets are listed.
        val isEmployeeLogIn = (SessionManager.isEmployeeLoggedIn && FenviZaWaitApplication.getInstance().isRestaurantMigrated())
        mActivity.launch {
            if (isEmployeeLogIn) addOutletObserver()
            else addRestaurantObserver()
        }
    }

    private fun addRestaurantObserver() {
        mActivity.launch(Dispatchers.IO) {
            val list = async(Dispatchers.IO) { mRestaurantListViewModel.getRestaurantListLive() }
            val restaurantList = list.await()
            // This sorts in place by the elements' natural order. Headers are only merged for
            // adjacent items, so if the ordering does not keep a city's items together, that city
            // gets more than one header.
            restaurantList.sort()
            prepareRestaurantViewData(restaurantList)
        }
    }

    private fun addOutletObserver() {
        mActivity.launch(Dispatchers.IO) {
            val list = async(Dispatchers.IO) { mRestaurantListViewModel.getOutletListLive() }
            val outletList = list.await()
            outletList.sort()
            prepareOutletViewData(outletList)
        }
    }

    // Inserts a city header before each run of items from the same city.
    private fun prepareRestaurantViewData(list: List<Restaurant>) {
        // For example, items with cities A, A, B become [A, r1, r2, B, r3]. An empty list gives an
        // empty result and still hides the progress indicator.
        var city = ""
        val finalList = ArrayList<Any>()
        for (i in 0..(list.size - 1)) {
            if (city != list[i].city) {
                // The cast throws if an item's city is null.
                city = list[i].city as String
                finalList.add(list[i].city as String)
            }
            finalList.add(list[i])
        }
        // This runs on an IO coroutine, so the adapter update and progress change are switched to
        // the main dispatcher.
        mActivity.launch(Dispatchers.Main) {
            mAdapter.setData(finalList)
            showProgress(false)
        }
    }

    // Inserts a city header before each run of outlets from the same city.
    private fun prepareOutletViewData(list: ArrayList<OutletInfo>) {
        var city = ""
        val finalList = ArrayList<Any>()
        for (i in 0..(list.size - 1)) {
            if (city != list[i].outlet.address?.city) {
                // A null address or city makes this cast throw, which ends the IO coroutine before
                // the adapter is updated.
                city = list[i].outlet.address?.city as String
                finalList.add(list[i].outlet.address?.city as String)
            }
            finalList.add(list[i])
        }
        mActivity.launch(Dispatchers.Main) {
            mAdapter.setData(finalList)
            showProgress(false)
        }
    }

    private fun setOptionMenu() {
        mActivity.overflowView.setOnClickListener { view ->
            val popup = PopupMenu(mActivity, view)
            popup.inflate(R.menu.dashboard_menu)
            val menu = popup.menu
            val isEmployeeLogIn =
                (SessionManager.isEmployeeLoggedIn && FenviZaWaitApplication.getInstance()
                    .isRestaurantMigrated())
            // The plain logout item stays visible for every role; only emp_logout depends on the
            // employee state.
            menu.findItem(R.id.emp_logout).isVisible = isEmployeeLogIn
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem?.itemId) {
                    R.id.emp_logout -> {
                        this.mHandler?.showAlertDialog(ReserveAlertDialogHelper.AlertDialogType.EMP_LOGOUT)
                    }
                    R.id.logout -> {
                        this.mHandler?.showAlertDialog(ReserveAlertDialogHelper.AlertDialogType.LOGOUT)
                    }
                }
                // Returning true marks every click as handled, including ids not matched above.
                true
            }
            // Forces the popup to show the menu item icons.
            try {
                // This reflective call may fail on some platform versions. The exception is
                // swallowed and finally still shows the popup, just without icons.
                val field = PopupMenu::class.java.getDeclaredField("mPopup")
                field.isAccessible = true
                val menuPopupHelper = field.get(popup)
                menuPopupHelper.javaClass
                    .getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                    .invoke(menuPopupHelper, true)
            } catch (ignored: Exception) {
            } finally {
                popup.show()
            }
        }
    }

    override fun onItemClicked(item: Any) {
        // Without a network connection only a toast is shown, and progress is never started.
        if (InResturantUtility.isNetworkAvailable()) {
            showProgress(true)
            if (item is Restaurant) {
                RestaurantPrefrence(FenviZaWaitApplication.getInstance()).setRestId(item._id)
                // For a restaurant the role is cleared with an empty callback, and the config
                // fetch does not wait for it.
                LoginRole.setLoginRole(null) {}
                mInteractor.fetchRestaurantConfig(mActivity)
            } else {
                val outletInfo = item as OutletInfo
                // For an outlet the id is stored and config fetched only inside the role callback,
                // and only if at least one module is permitted. Otherwise progress is cleared and
                // a permission alert is shown.
                LoginRole.setLoginRole(outletInfo.role) {
                    if (EmployeePreference(FenviZaWaitApplication.getInstance()).isAtleastOneModulePermitted()) {
                        RestaurantPrefrence(FenviZaWaitApplication.getInstance()).setRestId(
                            outletInfo.outlet.get_id())
                        mInteractor.fetchRestaurantConfig(mActivity)
                    } else {
                        showProgress(false)
                        showAlertDialog(
                            mActivity,
                            mActivity.getString(R.string.auth_failure_title),
                            mActivity.getString(R.string.no_permission),
                            0
                        )
                    }
                }
            }
        } else {
            ToastHelper.showFailToast(
                mActivity,
                mActivity.getString(R.string.internet_error)
            )
        }
    }

    override fun onYesSelected(type: AlertDialogType) {
        // The base handling runs before the dashboard-specific branches.
        super.onYesSelected(type)
        mHandler?.also {
            when (type) {
                AlertDialogType.LOGOUT -> {
                    // Logout runs inside the progress dialog's callback, so the message is shown
                    // while the interactor handles logout.
                    it.showProgressDialog(mActivity.resources.getString(R.string.logging_out)) {
                        mInteractor.handleLogout(mActivity)
                    }
                }
                AlertDialogType.EMP_LOGOUT -> {
                    mInteractor.onEmployeeSignoutRequested(mActivity)
                }
                else -> {
                }
            }
        }
    }


    fun showProgress(show: Boolean) {
        // isFinalized is the inverse of show, so it is true only while no progress is displayed.
        // The options menu is then invalidated so it is rebuilt for the new state.
        this.mInteractor.isFinalized = !show
        showProgress(this.mActivity, show)
        this.mActivity.invalidateOptionsMenu()
    }

}
