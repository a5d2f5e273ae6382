package com.app.inreswait.admin.common.agegroup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R

/**
 * Keeps at most one row selected. selectedPos -1 means nothing is selected.
 */
class AgeGroupAdapter(private val mDataset: List<String>, private val callback:((String) -> Unit)) : RecyclerView.Adapter<AgeGroupAdapter.ViewHolder>(), View.OnClickListener {
    private var selectedPos: Int = -1

    /**
     * A valid pos highlights that row and passes its string to callback. Any other value must lie
     * within the dataset, or mDataset[pos] throws.
     */
    fun setSelectedPos(pos: Int) {
        if (pos != -1) {
            val oldPos = selectedPos
            selectedPos = pos
            notifyItemChanged(oldPos)
            if (selectedPos < itemCount)
                notifyItemChanged(selectedPos)
            callback.invoke(mDataset[pos])
        } else {
            // Clearing the selection refreshes every row and does not invoke callback.
            selectedPos = -1
            notifyDataSetChanged()
        }
    }

    val data:List<String>
    get() = mDataset

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder(v: TextView) : RecyclerView.ViewHolder(v)

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): AgeGroupAdapter.ViewHolder {
        // create a new view
        val textView = LayoutInflater.from(parent.context)
                .inflate(R.layout.age_group_view, parent, false) as TextView

        return ViewHolder(textView)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.itemView.findViewById<TextView>(R.id.age_group_view).text = mDataset[holder.adapterPosition]
        // Both branches are needed because views are recycled and may still carry the previous
        // row's highlight.
        if (selectedPos == position) {
            holder.itemView.findViewById<TextView>(R.id.age_group_view).setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.lg));
        } else {
            holder.itemView.findViewById<TextView>(R.id.age_group_view).setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white));
        }
        // The bound position is stored on the view so that the shared click handler can tell which
        // row was tapped.
        holder.itemView.findViewById<TextView>(R.id.age_group_view).setTag(com.app.inrestoreserveind.R.id.age_group_view, position)
        holder.itemView.findViewById<TextView>(R.id.age_group_view).setOnClickListener(this)
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = mDataset.size

    /**
     * Tapping a row that is already selected still invokes callback again.
     */
    override fun onClick(v: View) {
        setSelectedPos(v.getTag(com.app.inrestoreserveind.R.id.age_group_view) as Int)
    }
}
