/*
 * Shows one prescription by writing four string extras from the launching intent into four text
 * views; tapping the back layout closes the screen. All setup happens once in Initialize, which
 * onCreate calls after setContentView so that the lookups find the inflated views.
 */
package com.Welvolia.patients.userprofile.prescriptiondetails;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Commoner;

public class Prescription_details extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout relative_prescri_back;

    TextView  text_prescrip_medi,text_prescri_mediform,text_prescri_doc,text_prescri_note;

    String medicine_name,medicine_form,medicine_doc,medicine_note;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_details);
        // Must run after setContentView, because the findViewById lookups inside need the inflated
        // layout.
        Initialize();



    }

    private void Initialize() {
        relative_prescri_back=(RelativeLayout)findViewById(R.id.relative_prescri_back);

        relative_prescri_back.setOnClickListener(this);

        text_prescri_mediform=(TextView)findViewById(R.id.text_prescri_mediform);
        text_prescrip_medi=(TextView)findViewById(R.id.text_prescrip_medi);
        text_prescri_doc=(TextView)findViewById(R.id.text_prescri_doc);
        text_prescri_note=(TextView)findViewById(R.id.text_prescri_note);

        // A missing extra yields null, and TextView.setText shows null as empty text, so the
        // screen still opens with that field blank.
        medicine_name=getIntent().getStringExtra("keyitem");
        medicine_form=getIntent().getStringExtra("keytype");
        medicine_doc=getIntent().getStringExtra("keydoc");
        medicine_note=getIntent().getStringExtra("keynote");

        text_prescrip_medi.setText(medicine_name);
        text_prescri_mediform.setText(medicine_form);
        text_prescri_doc.setText(medicine_doc);
        text_prescri_note.setText(medicine_note);


    Commoner.settaskbarcolor(this);
    }

    @Override
    public void onClick(View v) {

        // Views are compared by reference, so only the back layout found in Initialize finishes
        // the activity, and clicks on other views are ignored.
        if(v==relative_prescri_back)
        {
            finish();
        }
    }
}
