/*
 * Builds a tabbed history screen: a ViewPager whose pages are history child fragments, picked by
 * enabled-tab settings and emulator mode, with page titles kept in a parallel list. Search,
 * stop-search, data reload and window-focus calls from outside are passed on to whichever child
 * fragments exist. A shared refresh flag in the companion object is read in onResume to choose
 * which children reload, and is then reset to NONE. The public refresh helpers also reset that
 * flag.
 */
package com.app.inreswait.admin.history.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerTabStrip
import androidx.viewpager.widget.ViewPager

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.common.FenviZaWaitConstants.HISTORY_REFRESH
import com.app.inreswait.admin.common.InResturantUtility
import com.app.inreswait.admin.common.Preferences
import com.app.inreswait.admin.common.ThemeUtils

import java.util.ArrayList

class HistoryParentViewPagerFragment : Fragment(){

    /**
     * Each child reference stays null unless its tab was enabled when onViewCreated ran, and every
     * forwarding method uses ?. so absent tabs are skipped.
     */
    var mWaitingHistoryFragment: WaitingHistoryFragment? = null
    var mReservationHistoryFragment: ReservationHistoryFragment? = null
    var mUnifiedHistoryFragment: UnifiedHistoryFragment? = null
    var mDeliveryHistoryFragment: DeliveryHistoryFragment? = null
    var mOrdersHistoryFragment: OrdersHistoryFragment? = null

    var mTakeAwayHistoryFragment: TakenAwayHistoryFragment? = null


    /**
     * Titles are appended in the same order as fragments go into fragmentList, so mTitle[i] names
     * page i. Both the adapter's titles and the search routing depend on this alignment.
     */
    var mTitle: ArrayList<String> = ArrayList()
    var mThemeUtils: ThemeUtils? = null
    var viewPager: ViewPager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_parent_viewpager, container, false)
        // Created here because onViewCreated, which runs after this, uses it for the tab strip
        // background.
        mThemeUtils = ThemeUtils(activity as Context)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        viewPager = view.findViewById<View>(R.id.viewPager) as ViewPager
        val pagerTabStrip = view.findViewById<View>(R.id.pagerTabStrip) as PagerTabStrip
        pagerTabStrip.background = mThemeUtils?.generateStateListDrawable()
        // The colour comes from a shared-preference string, and Color.parseColor throws
        // IllegalArgumentException if that string is not a parsable colour.
        pagerTabStrip.setTextColor(
                Color.parseColor(FenviZaWaitApplication.getInstance().getSharedPreferenceItem
    (InRestaurantCommonResultData.GUEST_PREF_ACTION_BAR_TITLE_COLOR) ))
        pagerTabStrip.setTabIndicatorColor(Color.WHITE)

        var fragmentList: ArrayList<Fragment> = arrayListOf()
        // The == null checks make each child get created only once per instance of this fragment.
        // The order of these blocks sets the tab order: with reservation and waiting enabled,
        // Reservation is page 0 and Walk-In is page 1.
        if (InResturantUtility.isTabEnabled("reservation") && mReservationHistoryFragment == null) {
            mReservationHistoryFragment = ReservationHistoryFragment.newInstance()
            mReservationHistoryFragment?.let { fragmentList.add(it) }
            mTitle.add("Reservation")
        }
        if (InResturantUtility.isTabEnabled("waiting") && mWaitingHistoryFragment == null) {
            mWaitingHistoryFragment = WaitingHistoryFragment.newInstance()
            mWaitingHistoryFragment?.let { fragmentList.add(it) }
            mTitle.add("Walk-In")
        }


        if (InResturantUtility.isTabEnabled("online_orders") && mOrdersHistoryFragment == null) {
            mOrdersHistoryFragment = OrdersHistoryFragment.newInstance()
            mOrdersHistoryFragment?.let { fragmentList.add(it) }
            mTitle.add("Order")
        }


        // This tab is gated by emulator mode rather than by a tab flag.
        if (Preferences.getEmulatorMode() && mUnifiedHistoryFragment == null) {
            mUnifiedHistoryFragment = UnifiedHistoryFragment.newInstance()
            mUnifiedHistoryFragment?.let { fragmentList.add(it) }
            mTitle.add("Unified History")
        }
        // Both this tab and the take-away tab below depend on the same "delivery" flag, so they
        // always appear or disappear together.
        if (InResturantUtility.isTabEnabled("delivery") &&
                mDeliveryHistoryFragment == null) {
            mDeliveryHistoryFragment = DeliveryHistoryFragment.newInstance()
            mDeliveryHistoryFragment?.let { fragmentList.add(it) }
            mTitle.add("Delivery History")
        }

        if (InResturantUtility.isTabEnabled("delivery") &&
                mTakeAwayHistoryFragment == null) {
            mTakeAwayHistoryFragment = TakenAwayHistoryFragment.newInstance()
            mTakeAwayHistoryFragment?.let { fragmentList.add(it) }
            mTitle.add("Take Away History")
        }






        viewPager?.adapter = null
        val pagerAdapter = PagerAdapter(childFragmentManager, fragmentList)
        viewPager?.adapter = pagerAdapter
        // The limit equals the page count, so no page is destroyed for being offscreen and every
        // child stays available for getData and search. For example, with 3 pages the limit is 3.
        viewPager?.offscreenPageLimit = fragmentList.size
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {


            }


            // Selecting any page reloads every existing child through getData, not only the page
            // just shown.
            override fun onPageSelected(arg0: Int) {
                getData()


            }

            override fun onPageScrollStateChanged(arg0: Int) {

            }
        })


        // The font is applied only to the TextView children the strip holds at this moment.
        val tf: Typeface = Typeface.createFromAsset(activity?.assets,
                "Montserrat-Regular.ttf")

        (0 until pagerTabStrip.childCount)
                .map { pagerTabStrip.getChildAt(it) }
                .filterIsInstance<TextView>()
                .forEach { it.setTypeface(tf) }
    }


    /**
     * Only the visible tab's fragment is searched, found by looking up the title at currentItem.
     * For example, with titles [Reservation, Walk-In] and currentItem 1, the key goes to the
     * waiting fragment. The orders fragment gets every search whatever tab is shown. getOrNull
     * gives null for an out-of-range index, so then no branch runs.
     */
    fun search(searchKey: String?){
        viewPager ?: return
        val currentItem = viewPager?.currentItem

        mOrdersHistoryFragment?.search(searchKey)
        when(currentItem?.let { mTitle.getOrNull(it) }){
            "Walk-In"-> mWaitingHistoryFragment?.search(searchKey)
            "Reservation"-> mReservationHistoryFragment?.search(searchKey)
            "Delivery History"-> mDeliveryHistoryFragment?.search(searchKey)
            "Take Away History"-> mTakeAwayHistoryFragment?.search(searchKey)
            "Unified History"-> {}
            "Order"-> {}
        }



    }

    /**
     * Unlike search, stopping goes to all children, so no tab is left filtered.
     */
    fun stopSearch(){
        mWaitingHistoryFragment?.stopSearch()
        mReservationHistoryFragment?.stopSearch()
        mDeliveryHistoryFragment?.stopSearch()
       mTakeAwayHistoryFragment?.stopSearch()
        mUnifiedHistoryFragment?.stopSearch()
        mOrdersHistoryFragment?.stopSearch()
    }

    /**
     * The initial ALL value matches none of these branches and is left unchanged. Walk-in and
     * reservation refreshes also reload unified history. Each handled branch resets the flag to
     * NONE so the next resume does not reload again.
     */
    override fun onResume() {
        super.onResume()

        if(mHistoryRefresh == HISTORY_REFRESH.WAITINGLIST){
            mWaitingHistoryFragment?.getData()
            mUnifiedHistoryFragment?.getData()
            mHistoryRefresh = HISTORY_REFRESH.NONE
        }else if(mHistoryRefresh == HISTORY_REFRESH.RESERVATION){
            mReservationHistoryFragment?.getData()
            mUnifiedHistoryFragment?.getData()
            mHistoryRefresh = HISTORY_REFRESH.NONE
        }else if(mHistoryRefresh  == HISTORY_REFRESH.DELIVERY){
            mDeliveryHistoryFragment?.getData()
            mHistoryRefresh = HISTORY_REFRESH.NONE
        }else if(mHistoryRefresh  == HISTORY_REFRESH.TAKEAWAY){
            mTakeAwayHistoryFragment?.getData()
            mHistoryRefresh = HISTORY_REFRESH.NONE
        }else if(mHistoryRefresh  == HISTORY_REFRESH.ORDER){
            mOrdersHistoryFragment?.getData()
            mHistoryRefresh = HISTORY_REFRESH.NONE
        }
    }

    /**
     * Guarded by viewPager, so calls made before onViewCreated do nothing.
     */
    fun getData(){
        if(viewPager != null) {
            mWaitingHistoryFragment?.getData()
            mReservationHistoryFragment?.getData()
            mDeliveryHistoryFragment?.getData()
            mTakeAwayHistoryFragment?.getData()
            mUnifiedHistoryFragment?.getData()
            mOrdersHistoryFragment?.getData()
        }
    }

    /**
     * These helpers match the onResume branches, and they clear the flag so a pending refresh is
     * not repeated on the next resume.
     */
    fun refreshWalkinView(){
        mWaitingHistoryFragment?.getData()
        mUnifiedHistoryFragment?.getData()
        mHistoryRefresh = HISTORY_REFRESH.NONE
    }
    fun refreshReservationView(){
        mReservationHistoryFragment?.getData()
        mUnifiedHistoryFragment?.getData()
        mHistoryRefresh = HISTORY_REFRESH.NONE
    }
    fun refreshDeliveryView(){
        mDeliveryHistoryFragment?.getData()
        mHistoryRefresh = HISTORY_REFRESH.NONE
    }

    fun refreshTakeAwayView(){
        mTakeAwayHistoryFragment?.getData()
        mHistoryRefresh = HISTORY_REFRESH.NONE
    }
    fun refreshOrderView(){
        mOrdersHistoryFragment?.getData()
        mHistoryRefresh = HISTORY_REFRESH.NONE
    }




    override fun onPause() {
        super.onPause()


    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        // only forward focus changes to the child fragments that are currently visible

        if (mReservationHistoryFragment != null && mReservationHistoryFragment?.isVisible ?: false)
            mReservationHistoryFragment?.onWindowFocusChanged(hasFocus)

        if (mWaitingHistoryFragment != null && mWaitingHistoryFragment?.isVisible ?: false)
            mWaitingHistoryFragment?.onWindowFocusChanged(hasFocus)

        if (mOrdersHistoryFragment != null && mOrdersHistoryFragment?.isVisible ?: false)
            mOrdersHistoryFragment?.onWindowFocusChanged(hasFocus)



    }

    companion object {

        val TAG: String =  HistoryParentViewPagerFragment::class.java.name
        /**
         * Kept in the companion object, so the value is shared by all instances and outlives any
         * single fragment. Other code can set it before this fragment resumes.
         */
        var mHistoryRefresh: HISTORY_REFRESH = HISTORY_REFRESH.ALL
        fun newInstance(): HistoryParentViewPagerFragment {
            return HistoryParentViewPagerFragment()
        }
    }

    /**
     * Declared inner so getPageTitle can read the outer mTitle. getItem returns the prebuilt
     * instances rather than creating new ones. The page count comes from the fragment list, which
     * must be the same length as mTitle.
     */
    inner class PagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTitle[position]
        }
    }
}
