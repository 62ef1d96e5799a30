/*
 * Holds the two views of one prescription grid cell, found once per holder so that each bind only
 * sets text.
 */
package com.Welvolia.patients.userprofile.prescriptiondetails;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Welvolia.patients.R;

class Prescription_holder extends RecyclerView.ViewHolder {
    TextView img_prescription_recylecr;
    Button btn_priscription;
    public Prescription_holder(View itemView,Context context) {
        super(itemView);
        img_prescription_recylecr=(TextView)itemView.findViewById(R.id.img_prescription_recylecr);
        btn_priscription=(Button)itemView.findViewById(R.id.btn_priscription) ;

        // The icon font is loaded from the app's assets each time a holder is created, and the
        // TextView then draws its text as glyphs from that font. If the asset file is missing,
        // createFromAsset throws.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        img_prescription_recylecr.setTypeface(font);
    }
}
