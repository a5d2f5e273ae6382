/*
 * Lists free-time choices. A row whose time is "Custom" shows an edit field and a save button, and
 * every other row shows a label that reports its item when tapped. Each view holder owns a text
 * watcher that writes typed text into the item at the position it was last bound to. The watcher
 * then posts a partial update whose Boolean payload only toggles the save button. Because the
 * payload bind leaves the text alone, the edit field is not reset while the user types.
 */
package com.app.inreswait.admin.table.view

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.app.inrestowait.R

class ExpFreeTimeAdapter(
        private val mValues: List<ExpFreeTime>,
        private val rv: RecyclerView,
        private val callback: (ExpFreeTime) -> Unit) : RecyclerView.Adapter<ExpFreeTimeAdapter.ViewHolder>() {

    inner class ExpFreeTimeEditTextListener : TextWatcher {
        /**
         * Changed only when a Custom row is bound, so it starts at 0.
         */
        private var position: Int = 0

        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // Cleared text is stored as "0". For example, typing "15" stores "15" and sends
            // payload true, while clearing it stores "0" and sends false, disabling save.
            mValues[position].custom = if (charSequence.toString().isNotEmpty()) charSequence.toString() else "0"
            // The watcher also fires from setText inside onBindViewHolder. Posting moves
            // notifyItemChanged out of that bind and layout pass.
            rv.post(Runnable {
                notifyItemChanged(position, mValues[position].custom.isNotEmpty() && mValues[position].custom != "0")
            })
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    inner class ViewHolder(view: View, editTextListener: ExpFreeTimeEditTextListener) : RecyclerView.ViewHolder(view) {
        val time: AppCompatTextView = view.findViewById(R.id.time)
        val customTime: AppCompatEditText = view.findViewById(R.id.custom_time)
        val save: AppCompatButton = view.findViewById(R.id.save)
        var editTextListener: ExpFreeTimeEditTextListener? = editTextListener

        init {
            customTime.addTextChangedListener(editTextListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.exp_free_time_item, parent, false)
        return ViewHolder(view, ExpFreeTimeEditTextListener())
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: List<Any>) {
        // Only a Boolean payload has an effect, and it changes just the save button. An empty
        // payload list falls through to the full bind.
        if (payloads.isNotEmpty()) {
            if (payloads[0] is Boolean)
                holder.save.isEnabled = payloads[0] as Boolean
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val expFreeTime = mValues[holder.adapterPosition]
        if (expFreeTime.time == "Custom") {
            holder.time.text = "Custom"
            holder.editTextListener?.updatePosition(holder.adapterPosition)
            // "0" means cleared and is shown as empty text. The setText calls here fire the
            // watcher, which stores the value again and posts a payload update.
            if (expFreeTime.custom != "0") {
                holder.customTime.setText(expFreeTime.custom)
                holder.customTime.setSelection(expFreeTime.custom.length)
            } else {
                holder.customTime.setText("")
            }
            holder.save.isEnabled = expFreeTime.custom.isNotEmpty()
            holder.customTime.visibility = View.VISIBLE
            holder.save.visibility = View.VISIBLE
        } else {
            // Every label except the current_free string gets a suffix, for example "30" becomes
            // "30 Minutes".
            holder.time.text = if (expFreeTime.time != holder.itemView.context.getString(R.string.current_free)) expFreeTime.time + " Minutes" else expFreeTime.time
            holder.customTime.visibility = View.GONE
            holder.save.visibility = View.GONE
        }
        // A tap on the Custom row does nothing. That row reports only through save, sending
        // whatever custom text is stored.
        holder.itemView.setOnClickListener {
            if (expFreeTime.time != "Custom") callback.invoke(expFreeTime)
        }
        holder.save.setOnClickListener { callback.invoke(expFreeTime) }
    }

    override fun getItemCount(): Int {

        return mValues.size
    }

}
