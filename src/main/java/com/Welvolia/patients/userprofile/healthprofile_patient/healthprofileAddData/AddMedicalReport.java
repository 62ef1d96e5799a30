/*
 * Lets the user enter a medical test result, pick a date and attach an image or PDF, then uploads
 * all of it as one multipart request. onCreateView binds the views, asks for storage read access
 * at once and sends clicks to onClick. Attach opens a system chooser filtered by the radio
 * selection, and onActivityResult keeps the returned Uri in filePath. Submit goes through
 * fieldcheck and then fun_chaeck_permission. uploadMultipart_medicalreport runs only when read
 * access is held: it resolves the Uri to a file path and starts the upload with the form values
 * and the stored user id.
 */
package com.Welvolia.patients.userprofile.healthprofile_patient.healthprofileAddData;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.FilePath;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.userprofile.UserprofileActivity;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

public class AddMedicalReport extends Fragment implements View.OnClickListener {

    EditText text_testresult, text_medicalrepotdate, edit_noteMedicalreport, edit_docMedicalreport;
    Button btn_attachfile, btn_submit_medicatreport, btn_cancel_medicatreport;
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendar;
    TextView text_filepath_medtrpt;
    View view;
    String filetype = "application/pdf";
    RadioGroup radiogrup_filetype;
    RadioButton radiobtn_filetype;
    /**
     * Form values. fieldcheck fills the text ones, test_date is set only by the date listener, and
     * test_filetype only when attach is pressed.
     */
    String test_result = "", test_date = "", test_docname = "", test_note = "", test_filetype = "";
    /**
     * onRequestPermissionsResult matches this code to recognise the answer to this fragment's own
     * storage request.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * The content Uri returned by the chooser. It stays null until a pick succeeds, and it is what
     * the upload resolves to a path.
     */
    Uri filePath;
    /**
     * Built from the Uri's path part and used only to display that path; the upload reads filePath
     * instead.
     */
    File fileselected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_medicalreport, container, false);
        text_filepath_medtrpt = (TextView) view.findViewById(R.id.text_filepath_medtrpt);
        text_testresult = (EditText) view.findViewById(R.id.text_testresult);
        text_medicalrepotdate = (EditText) view.findViewById(R.id.text_medicalrepotdate);
        edit_noteMedicalreport = (EditText) view.findViewById(R.id.edit_noteMedicalreport);
        edit_docMedicalreport = (EditText) view.findViewById(R.id.edit_docMedicalreport);
        btn_attachfile = (Button) view.findViewById(R.id.btn_attachfile);
        btn_submit_medicatreport = (Button) view.findViewById(R.id.btn_submit_medicatreport);
        btn_cancel_medicatreport = (Button) view.findViewById(R.id.btn_cancel_medicatreport);
        radiogrup_filetype = (RadioGroup) view.findViewById(R.id.radiogrup_filetype);
        btn_attachfile.setOnClickListener(this);
        btn_cancel_medicatreport.setOnClickListener(this);
        btn_submit_medicatreport.setOnClickListener(this);
        // Asked for as soon as the view exists so the chosen file can be read at upload time. The
        // answer arrives in this fragment's onRequestPermissionsResult under STORAGE_PERMISSION_CODE.
        requestStoragePermission();
        // Creates the calendar and listener that the date field's click handler passes to the
        // picker.
        calenderinitiate();
        text_medicalrepotdate.setOnClickListener(this);
        return view;
    }

    private void calenderinitiate() {

        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                int day_select = myCalendar.get(Calendar.DAY_OF_MONTH);
                int mth_select = myCalendar.get(Calendar.MONTH);
                // Calendar months are zero-based, so one is added: day 9 of month index 11 in year
                // Y gives "9-12-Y".
                mth_select = mth_select + 1;

                int year_select = myCalendar.get(Calendar.YEAR);

                test_date = day_select + "-" + mth_select + "-" + year_select;
                // The text is shown with a label; fieldcheck tests test_date, not this field.
                text_medicalrepotdate.setText("Diagnosed On :" + test_date);

            }
        };
    }

    public void fun_choosefile() {

        int selectedId = radiogrup_filetype.getCheckedRadioButtonId();
        radiobtn_filetype = (RadioButton) view.findViewById((selectedId));
        test_filetype = radiobtn_filetype.getText().toString();
        Log.e("login", test_filetype);
        Intent intent = new Intent();
        if (test_filetype.equals("Image")) {
            intent.setType("image/*");
        } else {
            intent.setType("application/pdf");
        }

        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the one onActivityResult checks. The chooser title is the same for
        // both file types.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a reply with no data, keeps the earlier selection, if there was
        // one.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            fileselected = new File(filePath.getPath());
            text_filepath_medtrpt.setText(fileselected.toString());
        }
    }

    public void fun_medicalreportsubmit() {
        // Permission is checked only after the form passes, so an incomplete form never raises a
        // permission dialog.
        if (fieldcheck()) {
            fun_chaeck_permission();

        }
    }

    private void fun_chaeck_permission() {
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS=new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_SMS,
                Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS};

        // The upload needs only storage read access. When it is missing, all of these are requested
        // and nothing is uploaded. This fragment handles no result for code 1, so submit has to be
        // pressed again after granting.
        if (!hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        }
        else if(hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            uploadMultipart_medicalreport();
        }
    }

    /**
     * Varargs check that returns false at the first permission not granted. Below Android M, or
     * with a null context or array, it returns true, since those versions grant permissions at
     * install time.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    private boolean fieldcheck() {
        // Same all-fields pass as the allergy form: each empty value gets its own error marker
        // before false is returned, and test_date comes from the picker rather than from a field.
        boolean fieldvalue = true;
        test_result = text_testresult.getText().toString();
        test_docname = edit_docMedicalreport.getText().toString();
        test_note = edit_noteMedicalreport.getText().toString();
        if (test_result.equals("")) {
            text_testresult.setError("field missing");
            fieldvalue = false;
        }
        if (test_date.equals("")) {
            text_medicalrepotdate.setError("field missing");
            fieldvalue = false;
        }
        if (test_note.equals("")) {
            edit_noteMedicalreport.setError("field missing");
            fieldvalue = false;
        }
        if (test_docname.equals("")) {
            edit_docMedicalreport.setError("field missing");
            fieldvalue = false;
        }


        return fieldvalue;

    }

    public void uploadMultipart_medicalreport() {
        //getting the actual path of the file
        String path = FilePath.getPath(getContext(), filePath);
        String userid = SharedPrefHelper.getStringVal(getContext(), ConstantValues.useridkey, "");
        if (path == null) {
            Toast.makeText(getContext(), "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            try {
                // A random id names this upload inside the upload library, so each submit is
                // tracked as a separate job.
                String uploadId = UUID.randomUUID().toString();
                //Creating a multi part request
                new MultipartUploadRequest(getContext(), uploadId, ConstantValues.add_medicalreport)
                        .addFileToUpload(path, "file") //Adding file
                        .addParameter("user_id", userid)
                        .addParameter("date", test_date)
                        .addParameter("docname", test_docname)
                        .addParameter("testresult", test_result)
                        .addParameter("notes", test_note)
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                // The screen moves on as soon as the upload is queued. The library reports
                // progress and outcome through its notification, with up to two retries, not
                // through this fragment.
                IntentcallsClass.intentCall(getActivity(), UserprofileActivity.class);

            } catch (Exception exc) {
                // Any exception from building or starting the request is shown as its message, and
                // the user stays on this form.
                Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void requestStoragePermission() {
        // Returns early when read access is already held, so the dialog appears only when the
        // permission is missing.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }

        // The fragment's own requestPermissions is used, so the answer comes back to
        // onRequestPermissionsResult below with STORAGE_PERMISSION_CODE.
        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grant array, as when the dialog is dismissed, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {


        // The checks are separate ifs on view identity, and each of the four registered views
        // matches one branch.
        if (v == text_medicalrepotdate) {
            new DatePickerDialog(getActivity(), date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        if (v == btn_submit_medicatreport) {
            fun_medicalreportsubmit();
        }
        if (v == btn_cancel_medicatreport) {
            // Closes the host activity without keeping anything entered on this form.
            getActivity().finish();
        }
        if (v == btn_attachfile) {
            Log.e("test", "attachclecickedef");
            fun_choosefile();
        }
    }
}
