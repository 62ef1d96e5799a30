/*
 * Binds each question entry to a row that shows its text and date. Tapping the row's reply view
 * opens Chat_Activity for that question's id. All data comes from the list passed to the
 * constructor, so row count and content follow whatever the owning fragment puts in it.
 */
package com.Welvolia.patients.userprofile.questionsdetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.Listclass;

import java.util.List;

public class Questions_adapter extends RecyclerView.Adapter<Questions_holder> {
    Context context;
    List<Listclass> list_questions;
    /**
     * Keeps a reference to the caller's list, not a copy, so later adds show after a notify call.
     */
    public Questions_adapter(Context context, List<Listclass> list_questions) {
        this.context = context;
        this.list_questions = list_questions;
    }
    @Override
    public Questions_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_questions, null);
        return new Questions_holder(view);
    }
    @Override
    public void onBindViewHolder(Questions_holder holder, final int position) {
        holder.text_questionrecycler.setText(list_questions.get(position).getQuestion_sub());
        holder.text_datetimerecyclerquestions.setText(list_questions.get(position).getQuestion_datetime());
        // Rows are recycled, so each bind sets a new listener that replaces the one from the row's
        // previous item.
        holder.text_replayrecyclerquestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id when the tap happens, using the position captured at bind time.
                String question_id = list_questions.get(position).getQuestion_id();
                // The context, the target Chat_Activity class and the question id all go to
                // IntentcallsClass.intentCall.
                IntentcallsClass.intentCall(context,Chat_Activity.class,question_id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list_questions.size();
    }
}
