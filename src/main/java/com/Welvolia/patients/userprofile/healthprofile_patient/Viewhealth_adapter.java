/*
 * Fills a RecyclerView with one button per health-profile entry, labelled with that entry's name,
 * and reports a button tap as the row's position through an optional callback. The list reference
 * is held as given, so the item count follows that list's size.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Listclass;

import java.util.List;

public class Viewhealth_adapter extends RecyclerView.Adapter<Viewhealth_holder> {
    /**
     * Set through setCallback; while it is null, taps are ignored.
     */
    AdapterInterface adapterInterface;
    Context context;
    List<Listclass> list_healthprofile;

    public interface AdapterInterface {
        void btnclicked(int position);
    }

    public Viewhealth_adapter(Context context, List<Listclass> list) {
        this.context = context;
        this.list_healthprofile = list;
    }

    @Override
    public Viewhealth_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_viewhealth, null);
        // The adapter's context is passed on so the holder can load its icon font from assets.
        return new Viewhealth_holder(view, this.context);
    }

    @Override
    public void onBindViewHolder(Viewhealth_holder holder, final int position) {
        holder.btn_health_name.setText(this.list_healthprofile.get(position).getHealth_pro_name());
        holder.btn_health_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Viewhealth_adapter.this.adapterInterface != null) {
                    // Sends the position captured when the row was bound; for example, the third
                    // row reports 2.
                    Viewhealth_adapter.this.adapterInterface.btnclicked(position);
                }
            }
        });
    }

    public void setCallback(AdapterInterface adapterInterface) {
        this.adapterInterface = adapterInterface;
    }

    @Override
    public int getItemCount() {
        return this.list_healthprofile.size();
    }
}
