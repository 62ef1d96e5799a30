/*
 * Binds chat replies to rows. Each Listclass supplies a sender label, a reply date and a message
 * text, read through getQuestion_replyby, getQuestion_datetime and getQuestion_sub. The list is
 * shared with Chat_Activity, which appends to it and calls notifyDataSetChanged when a response
 * has been parsed.
 */
package com.Welvolia.patients.userprofile.questionsdetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Listclass;

import java.util.List;

public class Chat_adapter extends RecyclerView.Adapter<Chat_holder> {
    Context context;
    List<Listclass> list_chat;
    public Chat_adapter(Context applicationContext, List<Listclass> list_chat) {

        this.context=applicationContext;
        this.list_chat=list_chat;

    }

    @Override
    public Chat_holder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycler_coversation, null);

        return new Chat_holder(view);
    }

    @Override
    public void onBindViewHolder(Chat_holder holder, int position) {

        // The sender label is "Doctor:" or "You:", as set by Chat_Activity from the rp_by value.
        holder.text_nameconversation.setText(list_chat.get(position).getQuestion_replyby());

        holder.text_datetime_conversation.setText(list_chat.get(position).getQuestion_datetime());

        holder.text_msg_conversation.setText(list_chat.get(position).getQuestion_sub());


    }

    @Override
    public int getItemCount() {
        // Zero until the conversation response has been parsed into the shared list.
        return list_chat.size();
    }
}
