/*
 * Shows a read-only list of question and answer pairs, inflating one additional_ques_ans_item row
 * per Quests entry. setList swaps the backing list, getItemCount follows its size, and
 * onBindViewHolder copies quest and answer text into the holder's two views.
 */
package com.app.inreswait.admin.common.addlguestdetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.inrestowait.R
import com.app.inreswait.admin.database.Quests

class QuestionAnswerAdapter :
    RecyclerView.Adapter<QuestionAnswerAdapter.QuestionAnswerViewHolder>() {

    private var mValues: List<Quests> = emptyList()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): QuestionAnswerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.additional_ques_ans_item, parent, false)
        return QuestionAnswerViewHolder(view)
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Replaces the list without calling any notify method. A list set after the adapter is
     * attached appears only after the adapter is notified.
     */
    fun setList(list: List<Quests>) {
        mValues = list
    }

    override fun onBindViewHolder(holder: QuestionAnswerViewHolder, position: Int) {
        val quests = mValues[position]
        holder.tvQuestion.text = quests.quest
        holder.tvAnswer.text = quests.answer
    }

    /**
     * Looks up both text views once, when the row is created, so binding only sets their text.
     */
    inner class QuestionAnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvQuestion: TextView = view.findViewById(R.id.tvQuestion)
        val tvAnswer: TextView = view.findViewById(R.id.tvAnswer)
    }
}
