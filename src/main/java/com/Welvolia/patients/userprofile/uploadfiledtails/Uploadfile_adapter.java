/*
 * Turns each uploaded-file entry into a grid tile whose button shows the folder name and opens the
 * file's web address when tapped. The address is built from a fixed base, the folder and the file
 * name. The adapter reads straight from the list given by its owner and passes its own context to
 * each holder for font loading.
 */
package com.Welvolia.patients.userprofile.uploadfiledtails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.Listclass;

import java.util.List;

public class Uploadfile_adapter extends RecyclerView.Adapter<Upload_holder> {
    Context context;
    List<Listclass> list_uploadfiles;
    /**
     * Stores the caller's list by reference, so items added later appear once the owner calls
     * notify.
     */
    public Uploadfile_adapter(Context context, List<Listclass> list_uplodfiles) {
        this.context = context;
        this.list_uploadfiles =  list_uplodfiles;
    }
    @Override
    public Upload_holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyler_uploadedfile, null);
        // The adapter's context, not the parent's, is passed on for the holder's asset lookup.
        return new Upload_holder(view,context);
    }
    @Override
    public void onBindViewHolder(Upload_holder holder, final int position) {
        final String foldername = list_uploadfiles.get(position).getUploaded_foldername();
        // Joined with slashes: folder "reports" and file "a.pdf" give the base, then
        // "/reports/a.pdf".
        final String url = ConstantValues.uploadedfiles_baseurl+"/"+foldername+"/"+list_uploadfiles.get(position).getUploaded_filename();
        // The folder name serves as both the visible label and the middle part of the path.
        holder.btn_uploadedfiles.setText(foldername);
        holder.btn_uploadedfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("url",url);
                // ACTION_VIEW with the parsed URI lets the system choose an app that can open the
                // address.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Launched from the context given at construction, which the fragment supplies
                // through getContext().
                context.startActivity(browserIntent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return list_uploadfiles.size();
    }
}
