/*
 * Shows a dialog where the user picks an image or PDF through a system chooser, or takes a photo
 * with the camera, and then sends that file as a multipart upload with the stored user id and a
 * typed folder name. Clicks are routed through onClick to picking, the camera, submit or cancel.
 * onActivityResult stores the local file path in path, and uploadMultipartfiles later reads it.
 * Submit first requires non-empty mobile and folder fields, then storage read permission, and only
 * then starts the upload. path and outputfilepath are kept across a recreation through
 * onSaveInstanceState and onCreateDialog.
 */
package com.Welvolia.patients.facilitiespage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class UploadFragment extends DialogFragment implements View.OnClickListener{
    Button btn_upload,btn_upload_subit,btn_upload_cancel;
    ImageView btn_campic_upfile;
    TextView text_upfiles_path;
    EditText edit_upload_mobnum,edit_upload_folder;
    /**
     * Set while the camera is being launched and cleared in onActivityResult, so a second tap
     * before any result comes back opens no second camera.
     */
    boolean cambtn_upfileclicked=false;
    View view;
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Set by dispatchTakePictureIntent before the camera starts; onActivityResult reads it only
     * when a capture succeeds.
     */
    private File outputfilepath=null;
    /**
     * path has no initial value, so it stays null until a file is picked or a photo is taken;
     * uploadMultipartfiles treats null as nothing to send.
     */
    String up_mobnumber="",up_foldername="",up_filetype="",path;
    RadioGroup readiobtn_upload_filetype;
    RadioButton radiobtn_filetype;
    Uri filePath;
    /**
     * Camera requests use this code, and the file chooser uses 1, so onActivityResult can tell the
     * two results apart.
     */
    private static final int CONTENT_REQUEST=1337;

    File fileselected;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A recreation while the camera is open keeps the photo's file and the file picked before.
        if (savedInstanceState != null) {
            outputfilepath = (File) savedInstanceState.getSerializable("outputfilepath");
            path = savedInstanceState.getString("path");
        }



        // Inflated with no parent because the AlertDialog supplies the container through setView
        // below.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_uploadfile, null);

        // Prefills the mobile field from preferences; the default is empty, so fieldcheck flags
        // the field when nothing is stored.
        String user_mobile= SharedPrefHelper.getStringVal(getContext(),ConstantValues.usermobilekey,"");
        btn_campic_upfile=(ImageView)view.findViewById(R.id.btn_campic_upfile);
        edit_upload_folder=(EditText)view.findViewById(R.id.edit_upload_folder);
        edit_upload_mobnum=(EditText)view.findViewById(R.id.edit_upload_mobnum);
        edit_upload_mobnum.setText(user_mobile);
        btn_upload=(Button) view.findViewById(R.id.btn_upload);
        btn_upload_subit=(Button) view.findViewById(R.id.btn_upload_subit);
        btn_upload_cancel=(Button) view.findViewById(R.id.btn_upload_cancel);
        text_upfiles_path=(TextView)view.findViewById(R.id.text_upfiles_path);
        readiobtn_upload_filetype=(RadioGroup) view.findViewById(R.id.readiobtn_upload_filetype);


        btn_campic_upfile.setOnClickListener(this);
        btn_upload_cancel.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        btn_upload_subit.setOnClickListener(this);

        TextView text_usernameuploadfile=(TextView)view.findViewById(R.id.text_usernameuploadfile);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        text_usernameuploadfile.setTypeface(font);



        builder.setView(view)

                .setTitle("Upload File");


        // Read permission is requested when the dialog is built, before any file is chosen.
        requestStoragePermission();

        return builder.create();


    }

    /**
     * Submit handler: if validation passes, it goes on to the permission check, which may start
     * the upload.
     */
    public void fun_uploadfiles(){
        if(fieldcheck())
        {
            fun_chaeck_permission();
        }
    }

    /**
     * If storage read access is missing, this only asks for the permissions. The user has to tap submit again after
     * granting, because the permission result does not start the upload.
     */
    private void fun_chaeck_permission(){
        // Request code 1 covers all seven permissions asked for together below.
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_SMS,android.Manifest.permission.CAMERA,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.CALL_PHONE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS};

        // The upload only reads the file, so only storage read access is checked.
        if (!hasPermissions(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
        }

        else if(hasPermissions(getActivity(),android.Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            uploadMultipartfiles();
        }

    }
    /**
     * Returns true below API 23, where there are no runtime permissions, and also when context or
     * permissions is null; otherwise it returns false at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null)
        {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks both fields before returning, so both errors can show at once. It also stores
     * up_foldername, which the upload sends as folder_name.
     */
    private boolean fieldcheck(){
        boolean fieldvalue=true;
        up_mobnumber=edit_upload_mobnum.getText().toString();
        up_foldername=edit_upload_folder.getText().toString();

        if(up_mobnumber.equals(""))
        {
            edit_upload_mobnum.setError("field missing");
            fieldvalue=false;
        }
        if(up_foldername.equals(""))
        {
            edit_upload_folder.setError("field missing");
            fieldvalue=false;
        }
        return  fieldvalue;
    }

    /**
     * Only the first tap while cambtn_upfileclicked is false starts the camera.
     */
    public void fun_cambtnscn(){
        if(cambtn_upfileclicked==false){
            cambtn_upfileclicked=true;
            dispatchTakePictureIntent();
        }

    }

    /**
     * Builds the output name from the current time. For day 5, Calendar.MONTH 2 (zero-based, so
     * March), HOUR_OF_DAY 15, minute 4 and second 9, the name is "Image5020150409.jpeg" in the
     * public DCIM folder.
     */
    private void dispatchTakePictureIntent() {
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File    dir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String filename="Image"+date+"0"+month+"0"+hour+"0"+minute+"0"+second+".jpeg";
         outputfilepath = new File(dir,filename);


        // The camera writes to EXTRA_OUTPUT. onActivityResult puts this file in path only once a
        // photo was taken, so a cancelled capture keeps the file picked before.
        Log.e("outputfilepath",outputfilepath.getPath());

        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(outputfilepath));
        startActivityForResult(intent, CONTENT_REQUEST);

    }

    public void fun_choosefile(){
        int selectedId = readiobtn_upload_filetype.getCheckedRadioButtonId();
        radiobtn_filetype = (RadioButton)view.findViewById(selectedId);
        up_filetype=radiobtn_filetype.getText().toString();
        Log.e("login",up_filetype);

        Intent intent = new Intent();


        if(up_filetype.equals("Image"))
        intent.setType("image/*");
        else
        intent.setType("application/pdf");

        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser result comes back with request code 1.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }
    @Override
    public void onActivityResult(int request_code,int result_code,Intent data)
    {
        super.onActivityResult(request_code, result_code, data);
        // Cleared for every result, including a cancel, so the camera button works again.
        cambtn_upfileclicked=false;

        // Needs a returned URI. The label shows a File built from the raw URI path, while path
        // gets the path that FilePath resolves, which can be null.
        if (request_code == 1 && result_code == Activity.RESULT_OK && data != null && data.getData() != null)
        {
            filePath = data.getData();

                fileselected=new File(filePath.getPath());
            text_upfiles_path.setText(fileselected.toString());

            path= FilePath.getPath(getContext(),filePath);

        }else if(request_code==CONTENT_REQUEST && result_code==Activity.RESULT_OK){
            Toast.makeText(getContext(),"image captured",Toast.LENGTH_SHORT).show();


            path=outputfilepath.getPath();
            // Shows only the part after the last "/", for example ".../DCIM/Image5020150409.jpeg"
            // becomes "Image5020150409.jpeg".
            String newimgname=path.substring(path.lastIndexOf("/") + 1);
              text_upfiles_path.setText(newimgname);



        }

    }



    /**
     * These keys match the ones read back in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("outputfilepath", outputfilepath);
        outState.putString("path", path);
    }

    /**
     * With a null path it only shows a toast. Otherwise it posts the file under part name "file"
     * along with user_id and folder_name, using a random UUID as the upload id and up to 2
     * retries, then opens the profile screen. An exception from building or starting the request
     * shows its message and skips the navigation.
     */
    public void uploadMultipartfiles() {


        // Empty string when no user id is stored.
        String userid=SharedPrefHelper.getStringVal(getContext(),ConstantValues.useridkey,"");

        if (path == null) {

            Toast.makeText(getContext(), "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            try {
                String uploadId = UUID.randomUUID().toString();
                new MultipartUploadRequest(getContext(), uploadId, ConstantValues.uploadfile_url)
                        .addFileToUpload(path,"file" ) //Adding file
                        .addParameter("user_id", userid)
                        .addParameter("folder_name", up_foldername)
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                IntentcallsClass.intentCall(getActivity(), UserprofileActivity.class);


            } catch (Exception exc) {
                Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }




    /**
     * Returns early if read access is already granted; otherwise it requests read access alone,
     * with code 123.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;


        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {

        }


        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only code 123 is handled here, so the code-1 request from fun_chaeck_permission shows no
        // toast.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty result array, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(getContext(), "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {

                Toast.makeText(getContext(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Compares view references to decide which action runs; each button matches one branch.
     */
    @Override
    public void onClick(View v) {
        if(v==btn_campic_upfile){
            fun_cambtnscn();
        }
        if(v==btn_upload){
            fun_choosefile();
        }
        if(v==btn_upload_subit){
            fun_uploadfiles();
        }
        if(v==btn_upload_cancel){
            dismiss();
        }
    }
}
