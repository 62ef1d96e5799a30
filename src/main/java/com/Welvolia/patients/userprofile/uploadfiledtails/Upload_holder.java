/*
 * Holds the views of one uploaded-file tile: a text view drawn with an icon font and a button that
 * the adapter labels and wires. The font is loaded from the app assets each time a holder is
 * built.
 */
package com.Welvolia.patients.userprofile.uploadfiledtails;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Welvolia.patients.R;

class Upload_holder extends RecyclerView.ViewHolder{

    TextView img_upload_recylecr;
    Button btn_uploadedfiles;
    public Upload_holder(View itemView, Context context) {
        super(itemView);

        img_upload_recylecr = (TextView)itemView.findViewById(R.id.img_upload_recylecr);
        btn_uploadedfiles = (Button) itemView.findViewById(R.id.btn_uploadedfiles);
        // The font file must be in the assets folder; createFromAsset runs once per new holder and
        // is not cached here.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        img_upload_recylecr.setTypeface(font);
    }
}
