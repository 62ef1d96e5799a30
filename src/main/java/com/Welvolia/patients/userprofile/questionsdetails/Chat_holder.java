/*
 * Holds one conversation row's three text views, looked up once when the holder is created so that
 * each bind only sets their text.
 */
package com.Welvolia.patients.userprofile.questionsdetails;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.Welvolia.patients.R;

class Chat_holder extends RecyclerView.ViewHolder {
    /**
     * Sender label, reply date and message text, in that order, all filled by Chat_adapter.
     */
    TextView text_nameconversation,text_datetime_conversation,text_msg_conversation;


    public Chat_holder(View itemView) {
        super(itemView);

        text_nameconversation=(TextView)itemView.findViewById(R.id.text_nameconversation);
        text_datetime_conversation=(TextView)itemView.findViewById(R.id.text_datetime_conversation);
        text_msg_conversation=(TextView)itemView.findViewById(R.id.text_msg_conversation);
    }
}
