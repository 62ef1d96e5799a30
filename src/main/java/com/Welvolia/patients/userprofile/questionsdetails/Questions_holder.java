/*
 * Looks up the three text views of a question row once, so the adapter can fill them on every bind
 * without searching again.
 */
package com.Welvolia.patients.userprofile.questionsdetails;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Welvolia.patients.R;

class Questions_holder extends RecyclerView.ViewHolder{
    /**
     * Each id must exist in the inflated row layout, or the matching field is null.
     */
    TextView text_questionrecycler,text_datetimerecyclerquestions,text_replayrecyclerquestions;
    public Questions_holder(View itemView) {
        super(itemView);
        text_questionrecycler = (TextView)itemView.findViewById(R.id.text_questionrecycler);
        text_datetimerecyclerquestions = (TextView)itemView.findViewById(R.id.text_datetimerecyclerquestions);
        text_replayrecyclerquestions = (TextView)itemView.findViewById(R.id.text_replayrecyclerquestions);

    }
}
