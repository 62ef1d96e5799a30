/*
 * Binds a list of Listclass prescription records to grid cells, one button per record, labelled
 * with its disease text. Tapping a button reads four fields of that record and passes them, with
 * the context given to the constructor, to IntentcallsClass.intentCall to open
 * Prescription_details. The list is held by reference. The fragment that owns it fills it later
 * and calls notifyDataSetChanged to refresh what is shown.
 */
package com.Welvolia.patients.userprofile.prescriptiondetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.Listclass;

import java.util.List;

public class Prescription_adapter extends RecyclerView.Adapter<Prescription_holder> {

    /**
     * Passed to each holder for asset loading and used as the launching context for the details
     * screen.
     */
    Context context;
    List<Listclass> list_priscription;
    public Prescription_adapter(Context context, List<Listclass> list_priscription){
        this.context=context;
        this.list_priscription=list_priscription;

    }
    @Override
    public Prescription_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.recycle_priscription, null);

        return new Prescription_holder(view,context);
    }

    @Override
    public void onBindViewHolder(Prescription_holder holder, final int position) {

        // Only the disease field is shown on the button; the other fields are read only when it is
        // tapped.
        holder.btn_priscription.setText(list_priscription.get(position).getPrescription_deisease());

        holder.btn_priscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are read from the list at click time, using the position captured when
                // this row was bound.
                String medicine=list_priscription.get(position).getPrescription_medicinename();
                String dosage=list_priscription.get(position).getPrescription_dosage();
                String docname=list_priscription.get(position).getPrescription_doc();
                String note=list_priscription.get(position).getPrescriiption_note();

                IntentcallsClass.intentCall(context, Prescription_details.class,medicine,dosage,docname,note);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Size of the shared list, which stays zero until the owner has added records, so an empty
        // response shows no cells.
        return list_priscription.size();
    }
}
