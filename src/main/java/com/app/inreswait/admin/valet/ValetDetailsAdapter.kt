/*
 * Shows a list of Valet entries in a RecyclerView, one inflated row per item with its car number,
 * customer name and phone. mData and mValetIdsList are kept parallel by index: addData appends to
 * both, and a delete click removes the same position from both and reports the removed id through
 * mCallback. When mMode is 1 the delete icon is hidden, otherwise it is shown. mCallback is
 * lateinit, so it must be assigned before any delete icon is clicked.
 */
package com.app.inreswait.admin.valet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R

class ValetDetailsAdapter(var mData: ArrayList<Valet>) :
    RecyclerView.Adapter<ValetDetailsAdapter.ViewHolder>(){

    var mMode: Int = 0 // 1?viewonly 0?editable
    lateinit var mCallback: Callback
    val mValetIdsList: ArrayList<String> = ArrayList<String>()

    fun addData(dataItem: Valet) {
        mData.add(dataItem)
        mValetIdsList.add(dataItem.mValetId)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context);
        val view = inflater.inflate(R.layout.valet_details_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Valet = getItem(position)

        holder.itemView.findViewById<TextView>(R.id.valet_car_number).text = item.mCarNumber
        holder.itemView.findViewById<TextView>(R.id.valet_customer_name).text = item.mCustomerName
        holder.itemView.findViewById<TextView>(R.id.valet_customer_phone).text = item.mCustomerPhone
        holder.itemView.findViewById<ImageView>(R.id.delete_valet_icon).visibility = if (mMode == 1) View.GONE else View.VISIBLE
        holder.itemView.findViewById<ImageView>(R.id.delete_valet_icon).setOnClickListener {
            // Uses the position captured at bind time; the id is read before mValetIdsList drops
            // that index, and notifyDataSetChanged rebinds every row so later rows get their
            // shifted positions.
            mData.removeAt(position)
            mCallback.onDataRemoved(mValetIdsList[position])
            mValetIdsList.removeAt(position)
            notifyDataSetChanged()
        }
    }

    private fun getItem(position: Int): Valet {
        return mData[position]
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    interface Callback {
        fun onDataRemoved(id: String)
    }
}
