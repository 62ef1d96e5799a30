/*
 * Holds the views of one doctor row, found once by id when the row is inflated, so that
 * DoctorslistAdapter can set the name, speciality, district, state and picture and attach the tap
 * listener without looking the views up again.
 */
package com.Welvolia.patients.doctorslist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Listclass;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

class DoctorslistHolder extends RecyclerView.ViewHolder {
    /**
     * A Volley NetworkImageView, so the adapter loads the picture by giving it a URL together with
     * the shared ImageLoader.
     */
    NetworkImageView circleimage_doctorslist;
    TextView text_doctorslistname, text_doctorstlistdepartment, text_doctolistlocation, text_doctorsliststate;
    /**
     * The clickable container of the row; the adapter attaches to it the tap listener that opens
     * the profile.
     */
    RelativeLayout relative_doclist;

    public DoctorslistHolder(View itemView, List<Listclass> list_doctors) {
        super(itemView);
        text_doctorslistname = (TextView) itemView.findViewById(R.id.text_doctorslistname);
        text_doctorstlistdepartment = (TextView) itemView.findViewById(R.id.text_doctorstlistdepartment);
        text_doctolistlocation = (TextView) itemView.findViewById(R.id.text_doctolistlocation);
        text_doctorsliststate = (TextView) itemView.findViewById(R.id.text_doctorsliststate);
        circleimage_doctorslist = (NetworkImageView) itemView.findViewById(R.id.circleimage_doctorslist);
        relative_doclist = (RelativeLayout) itemView.findViewById(R.id.relative_doclist);
    }
}
