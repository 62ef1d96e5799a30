/*
 * Binds each doctor entry in the list owned by DoctorslistActivity to a row view, and opens that
 * doctor's profile when a row is tapped. The adapter reads the same list instance that the
 * activity fills, so the item count and the bound rows pick up new entries once the activity
 * notifies. Pictures load through the app-wide Volley ImageLoader from a URL built from each
 * doctor's picture name.
 */
package com.Welvolia.patients.doctorslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Welvolia.patients.DocProfile.DoctorsprofileActivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.Listclass;
import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DoctorslistAdapter extends RecyclerView.Adapter<DoctorslistHolder> {
    Context context;
    List<Listclass> list_doctors;
    /**
     * Scratch fields written on each tap just before the profile screen opens; they hold the
     * values of the last doctor tapped.
     */
    String doc_id, doc_name, doc_spectiality, doc_expe, doc_qualification, doc_payment, doc_pic, doc_location;
    /**
     * Taken from the application controller once, when the adapter is created.
     */
    ImageLoader imageLoader = Application_Controller.getInstance().getImageLoader();

    public DoctorslistAdapter(DoctorslistActivity doctorslistActivity, List<Listclass> list_doctorslist) {
        this.context = doctorslistActivity;
        this.list_doctors = list_doctorslist;
    }

    @Override
    public DoctorslistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_doctorslist, null);
        // The holder looks up its child views once here, so binding only has to set values.
        return new DoctorslistHolder(itemView, list_doctors);
    }

    @Override
    public void onBindViewHolder(final DoctorslistHolder holder, final int position) {
        holder.text_doctorslistname.setText(list_doctors.get(position).getDoc_name());
        holder.text_doctorstlistdepartment.setText(list_doctors.get(position).getDoc_speciality());
        holder.text_doctolistlocation.setText(list_doctors.get(position).getDoc_district());
        holder.text_doctorsliststate.setText(list_doctors.get(position).getDoc_state());
        //calling image get function
        makeImageRequest(holder, position);
        holder.relative_doclist.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the value captured at bind time, so the tap opens the doctor
                        // that was at that index when the row was last bound.
                        fun_doctorslist(position);

                    }
                }
        );


    }



    /*
    * Intent call to the next page
    * */
    public void fun_doctorslist(int position) {
        doc_id = list_doctors.get(position).getDoc_id();
        doc_name = list_doctors.get(position).getDoc_name();
        doc_expe = list_doctors.get(position).getDoc_experience();
        doc_spectiality = list_doctors.get(position).getDoc_speciality();
        doc_qualification = list_doctors.get(position).getDoc_qualification();
        doc_payment = list_doctors.get(position).getDoc_payment();
        doc_pic = list_doctors.get(position).getDoc_picture();
        // District and state are joined with a space, so "X" and "Y" give "X Y".
        doc_location = list_doctors.get(position).getDoc_district() + " " + list_doctors.get(position).getDoc_state();
        // The values go to IntentcallsClass.intentCall in this order, with DoctorsprofileActivity
        // as the target screen.
        IntentcallsClass.intentCall(context, DoctorsprofileActivity.class, doc_id, doc_name, doc_spectiality, doc_expe, doc_qualification, doc_location, doc_pic, doc_payment);
    }

    /*
    * calling doctors image
    * */
    private void makeImageRequest(DoctorslistHolder holder, int position) {
        // The picture name is appended after a slash, so "a.jpg" gives docImageurl followed by
        // "/a.jpg".
        String image_url = ConstantValues.docImageurl + "/" + list_doctors.get(position).getDoc_picture();
        holder.circleimage_doctorslist.setImageUrl(image_url, imageLoader);
        Cache cache = Application_Controller.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(image_url);
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public int getItemCount() {
        // Counts the shared list, so rows the activity appends show up once it notifies.
        return list_doctors.size();
    }
}
