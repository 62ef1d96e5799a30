/*
 * Holds one row's name button and icon text view, and gives the icon view the Font Awesome
 * typeface from the app's assets.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Welvolia.patients.R;

class Viewhealth_holder extends RecyclerView.ViewHolder {
    Button btn_health_name;
    TextView img_viewhealth_recylecr;

    public Viewhealth_holder(View itemView, Context context) {
        super(itemView);
        this.img_viewhealth_recylecr = (TextView) itemView.findViewById(R.id.img_viewhealth_recylecr);
        this.btn_health_name = (Button) itemView.findViewById(R.id.btn_health_name);
        // The font file is read from assets each time a holder is built, so every new row view
        // creates its own Typeface.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        this.img_viewhealth_recylecr.setTypeface(font);
    }
}
