/*
 * Shows a mixed list in a grid: String entries are city headers that fill a whole row, and
 * Restaurant or OutletInfo entries are single-cell items that report clicks through Callback. The
 * span lookup, the view type and the bind step all use the same String test, so they stay in step.
 */
package com.app.inreswait.admin.login.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.fenviza.feedback.database.roomentity.OutletInfo
import com.fenviza.feedback.database.roomentity.Restaurant

/**
 * Headers take mDefaultSpanCount cells, so a header fills the row only when this equals the
 * manager's span count.
 */
class RestaurantGridAdapter(private var mData:ArrayList<Any>,gridLayoutManager: GridLayoutManager,private val mDefaultSpanCount:Int,private val mCallback: Callback) : RecyclerView.Adapter<RestaurantGridAdapter.Holder>() {

    init {
        // group headers span the full row, children take a single cell
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (isGroupItem(position)) mDefaultSpanCount else 1
            }
        }
    }

    /**
     * Replaces the whole list and redraws every row, without working out which items changed.
     */
    fun setData(data: ArrayList<Any>){
        mData = data
        notifyDataSetChanged()
    }


    private fun isGroupItem(position: Int) = mData[position] is String


    interface Callback{
        fun onItemClicked(item:Any)
    }



    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {

        // Type 0 from getItemViewType means a header layout, and anything else gets the child
        // layout.
        val view = if (viewType == 0){
            LayoutInflater.from(viewGroup.context).inflate(R.layout.restaurant_group_item,viewGroup,false)
        }else{
            LayoutInflater.from(viewGroup.context).inflate(R.layout.restaurant_child_item,viewGroup,false)
        }

        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {

        if (isGroupItem(position))
            bindRestaurantGroupItem(holder, position)
        else
            bindRestaurantChildItem(holder,position)


    }

    private fun bindRestaurantChildItem(holder: Holder, position: Int) {

        val itemView = holder.itemView
        val titleText = itemView.findViewById<TextView>(R.id.restaurant_name_text)

        if (mData[position] is Restaurant)
            titleText.text = (mData[position] as Restaurant).restaurantName
        else if (mData[position] is OutletInfo)
            // An OutletInfo shows the restaurantName of its outlet.
            titleText.text = (mData[position] as OutletInfo).outlet.restaurantName


        // The click passes the raw list entry, so the callback has to check its type itself.
        itemView.setOnClickListener {
            mCallback.onItemClicked(mData[position])
        }
    }

    private fun bindRestaurantGroupItem(holder: Holder, position: Int) {
        val city = mData[position] as String
        val itemView = holder.itemView
        val cityText = itemView.findViewById<TextView>(R.id.restaurant_city_text)
        cityText.text = city

    }


    override fun getItemViewType(position: Int): Int = if (isGroupItem(position)) 0 else 1

    /**
     * Headers count as items: two cities with three restaurants each give 8.
     */
    override fun getItemCount(): Int = mData.size

    inner class Holder(itemView: View):RecyclerView.ViewHolder(itemView)
}
