/*
 * Shows a list of tags as selectable chips in a RecyclerView, keeping each tag's selection state
 * on the Tag objects themselves. A click flips a tag's selected flag and redraws every row.
 * setSelectedData marks tags from an array of names, and getSelectedData reads back whichever tags
 * are selected. setDataCount limits how many rows are shown, and getItemCount caps that limit at
 * the list size, so a caller can collapse the list to its first few tags without changing the
 * data.
 */
package com.app.inreswait.admin.common.tag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R
import com.app.inreswait.roomdatabase.entity.Tag

class TagAdapter(private var mDataset: List<Tag>) :
    RecyclerView.Adapter<TagAdapter.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    /**
     * Starts at the full list size, so every tag shows until setDataCount lowers it.
     */
    private var mDataCount = mDataset.size

    fun setSelectedData(tags: Array<String>?) {
        // Matching is by exact tagName. A null array deselects every tag, because the comparison
        // with true fails.
        mDataset.forEach { it.apply { selected = tags?.contains(tagName) == true } }
        notifyDataSetChanged()
    }

    fun getSelectedData(): List<Tag> {
        return mDataset.filter { it.selected }
    }

    fun setDataCount(dataCount: Int) {
        mDataCount = dataCount
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tag_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val t = mDataset[holder.adapterPosition]
        holder.itemView.findViewById<TextView>(R.id.tag_name).text = t.tagName

        // Only tag types 1 and 2 set backgrounds. With any other type, a recycled row keeps the
        // drawables it had before.
        when (t.tagType) {
            1 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.tag_chip).background =
                    (ContextCompat.getDrawable(
                        holder.itemView.context,
                        if (t.selected) R.drawable.customer_tag_selected
                        else R.drawable.customer_tag_unselected
                    ))
                holder.itemView.findViewById<RelativeLayout>(R.id.tag_selected).background =
                    (ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.customer_tag_round
                    ))
            }
            2 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.tag_chip).background =
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        if (t.selected) R.drawable.tag_selected
                        else R.drawable.tag_unselected
                    )
                holder.itemView.findViewById<RelativeLayout>(R.id.tag_selected).background =
                    ContextCompat.getDrawable(holder.itemView.context, R.drawable.tag_round)
            }
        }

        holder.itemView.setOnClickListener {
            // Toggling changes the shared Tag object, so getSelectedData sees the change at once.
            if (t.blockSelection) return@setOnClickListener
            t.selected = !t.selected
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // The collapsed count may exceed the number of available tags
        return minOf(mDataCount, mDataset.size)
    }
}
