/*
 * Lists additional guests in a RecyclerView. Tapping a row expands it to show its question answers
 * and, when guest temperature capture is enabled, a temperature field with a save button. Each
 * view holder owns one TextWatcher. The watcher writes typed text into the shared mValues item at
 * the position set during binding, recomputes isModified and posts a partial update carrying that
 * flag. The partial bind only toggles the save button, so typing never causes a full rebind. Save
 * passes a GuestTemperatureUpdate to the callback.
 */
package com.app.inreswait.admin.common.addlguestdetails

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.FenviZaWaitApplication
import com.app.inreswait.admin.common.DecimalDigitsInputFilter
import com.app.inreswait.admin.common.InRestaurantCommonResultData
import com.app.inreswait.admin.keyboard.KeyboardUtils

class AdditionalGuestDetailsAdapter(private val mValues: List<AdditionalGuestDetails>, private val rv: RecyclerView,
                                    private val callback: (updateTempQuest: GuestTemperatureUpdate) -> Unit):
    RecyclerView.Adapter<AdditionalGuestDetailsAdapter.AdditionalGuestViewHolder>(){

    /**
     * Both values are read once when the adapter is built, so a settings change reaches only a new
     * adapter.
     */
    val isGuestTemperatureEnabled: Boolean = FenviZaWaitApplication.getInstance().isGuestTemperatureEnabled()
    val guestTemperatureQuestion = FenviZaWaitApplication.getInstance().getSharedPreferenceItem(InRestaurantCommonResultData.GUEST_TEMPERATURE_QUESTION)

    override fun getItemCount(): Int {
        return mValues.size
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalGuestViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.additional_guest_item, parent, false)
        val listener = TemperatureEditTextListener()
        return AdditionalGuestViewHolder(view, listener)
    }

    /**
     * A Boolean payload comes from the text watcher and only enables or disables save, leaving the
     * edit text and its cursor alone. Other non-empty payloads are ignored, and an empty list
     * falls back to the full bind.
     */
    override fun onBindViewHolder(holder: AdditionalGuestViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            if(payloads[0] is Boolean) {
                holder.save.isEnabled = payloads[0] as Boolean
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AdditionalGuestViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val addlGuestDetails = mValues[holder.adapterPosition]
        // Numbering is one-based: position 0 shows 1.
        holder.tvGuestNumber.text = (holder.adapterPosition+1).toString()
        holder.tvGuestName.text = addlGuestDetails.guestname
        holder.tvPhoneNo.text = addlGuestDetails.guestphoneno
        holder.rvQuesAns.visibility = if (addlGuestDetails.isExpanded) View.VISIBLE else View.GONE
        holder.arrow.setImageResource(if(addlGuestDetails.isExpanded) R.drawable.ic_up_arrow else R.drawable.ic_arrow_drop_down)
        if(isGuestTemperatureEnabled && addlGuestDetails.isExpanded) {
            holder.temperatureGroup.visibility = View.VISIBLE
            holder.temperatureLabel.text = guestTemperatureQuestion
            // This must come before setText below, because setText fires the watcher, which would
            // otherwise write into the row this holder showed last.
            holder.editTextListener?.updatePosition(holder.adapterPosition)
            // The temperature question is edited in its own field, so it is left out of the list
            (holder.rvQuesAns.adapter as QuestionAnswerAdapter).setList(addlGuestDetails.quests.filter { it.isTemp != 1 })
            // "0" marks an empty field (see onTextChanged), so it is shown blank rather than as a
            // zero.
            if (addlGuestDetails.temperature != "0") {
                holder.temperature.setText(addlGuestDetails.temperature)
                holder.temperature.setSelection(addlGuestDetails.temperature.length)
            } else {
                holder.temperature.setText("")
            }
            holder.save.isEnabled = addlGuestDetails.isModified
            // The lambda reads temperature when clicked, not when bound, so the update carries the
            // latest typed value.
            holder.save.setOnClickListener {
                callback.invoke(GuestTemperatureUpdate(addlGuestDetails._id, guestTemperatureQuestion, addlGuestDetails.temperature,
                    1, addlGuestDetails.entryId))
            }
        } else {
            holder.temperatureGroup.visibility = View.GONE
            (holder.rvQuesAns.adapter as QuestionAnswerAdapter).setList(addlGuestDetails.quests)
        }

        // Only one row stays expanded: the old state is saved, all rows collapse, then this row
        // takes the opposite state. Tapping the open row closes it, and tapping another row moves
        // the expansion there.
        holder.itemView.setOnClickListener {
            val value = addlGuestDetails.isExpanded
            resetExpanded()
            addlGuestDetails.isExpanded = !value
            KeyboardUtils().hideKeyBoard(it)
            notifyDataSetChanged()
        }

    }

    private fun resetExpanded() {
        mValues.forEach {
            it.isExpanded = false
        }
    }

    /**
     * Built once per inflated view, so the nested adapter, layout manager, input filter and
     * watcher are attached once and reused across binds.
     */
    inner class AdditionalGuestViewHolder(view: View, listener: TemperatureEditTextListener): RecyclerView.ViewHolder(view) {
        val tvGuestNumber: TextView = view.findViewById(R.id.tvGuest_Number)
        val tvGuestName: TextView = view.findViewById(R.id.tvGuest_name)
        val tvPhoneNo: TextView = view.findViewById(R.id.tvPhoneNo)
        val rvQuesAns: RecyclerView = view.findViewById(R.id.questionAnswerList)
        val arrow: AppCompatImageView = view.findViewById(R.id.arrow)
        val temperatureGroup: Group = view.findViewById(R.id.temperatureGroup)
        val temperatureLabel: TextView = view.findViewById(R.id.tempLabel)
        val temperature: AppCompatEditText = view.findViewById(R.id.temperature)
        val save: AppCompatButton = view.findViewById(com.app.inrestoreserveind.R.id.save)

        var editTextListener: TemperatureEditTextListener? = null

        init {
            rvQuesAns.adapter  = QuestionAnswerAdapter()
            rvQuesAns.layoutManager  = LinearLayoutManager(rvQuesAns.context, LinearLayoutManager.VERTICAL, false)
            temperature.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(4,1))
            editTextListener = listener
            temperature.addTextChangedListener(editTextListener)
        }
    }

    inner class TemperatureEditTextListener: TextWatcher {

        /**
         * Starts at 0 and changes only through updatePosition, which runs only for expanded rows
         * with temperature enabled.
         */
        private var position: Int = 0

        fun updatePosition(position: Int) {
            this.position = position
        }

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            val guestData = mValues[position]
            // An empty field is stored as "0", the same marker onBindViewHolder shows as blank.
            val temperature = if(charSequence.toString().isNotEmpty()) charSequence.toString() else "0"
            guestData.temperature = temperature
            // Clearing the field leaves isModified as it was. Otherwise it is true when there is
            // no temperature question or the text differs from its answer: with answer "98.6",
            // text "98.7" gives true and "98.6" gives false.
            if (mValues[position].temperature != "0") {
                val tempQuestion = mValues[position].quests.find { q->q.isTemp == 1}
                mValues[position].isModified = tempQuestion == null || mValues[position].temperature != tempQuestion.answer
            }
            // Posting defers the notify, because this also runs from setText inside
            // onBindViewHolder, and RecyclerView throws if notified while computing a layout.
            rv.let {
                it.post {
                    notifyItemChanged(position, mValues[position].isModified )
                }
            }
        }

        override fun afterTextChanged(editable: Editable?) = Unit

    }

}
