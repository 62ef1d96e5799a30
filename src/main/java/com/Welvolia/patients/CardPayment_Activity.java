/*
 * Collects card details, charges an amount through the payment SDK client, reports the result to
 * the app's server, and then runs a follow-up step that depends on the kind of purchase. The
 * "keytype" intent extra sets that kind and drives three choices: the amount in onCreate, the
 * report URL in responccheck, and the follow-up in transactiondetails (appointment booking,
 * video-call booking, second-opinion upload or a health-card screen). A pay press runs fieldcheck,
 * the permission check, transactionRequest, responccheck, transactiondetails and then one
 * follow-up request. Transaction values pass between these steps through instance fields, and
 * booking data comes from static fields of other screens and ConstantValues, which must already be
 * set.
 */
package com.Welvolia.patients;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welvolia.patients.DocProfile.DoctorsprofileActivity;
import com.Welvolia.patients.Healthcard.FamlyHCDetailsActivity;
import com.Welvolia.patients.Healthcard.IndividualHCdetailsActivity;
import com.Welvolia.patients.Utilities.Application_Controller;
import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.CustomJsonobjrequest;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;
import com.Welvolia.patients.calenderpageactivity.BookingActivity;
import com.Welvolia.patients.calenderpageactivity.BookingSectionFragment;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belretia.sdk.Callback;
import com.belretia.sdk.CitrusClient;
import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.TransactionResponse;
import com.belretia.sdk.classes.Amount;
import com.belretia.sdk.classes.CitrusException;
import com.belretia.sdk.classes.Month;
import com.belretia.sdk.classes.Year;
import com.belretia.sdk.payment.CardOption;
import com.belretia.sdk.payment.CreditCardOption;
import com.belretia.sdk.payment.DebitCardOption;
import com.belretia.sdk.payment.PaymentType;
import com.belretia.sdk.response.CitrusError;
import com.belretia.widgets.CardNumberEditText;
import com.belretia.widgets.ExpiryDate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayment_Activity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout relative_back_cardpay;
    TextView text_paymenttoolbar;
    CardOption cardOption;

    Button btn_cardtranspay;
    CitrusClient citrusClient = null;
    PaymentType.PGPayment pgPayment;
    EditText edit_card_cvv, edit_card_name;
    CardNumberEditText edit_card_number;
    ExpiryDate cardExpiry;
    Month month;
    Year year;
    /**
     * Default charge, kept for "apt", "vid" and any other keytype that onCreate does not match; it
     * is a string because it goes straight into the SDK Amount constructor.
     */
    String paymentamont = "200";
    String cardname = "", card_number = "", card_cvv = "";
    /**
     * Only the exact text "Debit Card" selects a debit card option in transactionRequest; every
     * other value, null excepted, is charged as a credit card.
     */
    String selected_cardtype = "";
    String username, user_email, user_mobile, userfname, userlname;
    /**
     * Purchase kind from the "keytype" extra; compared with "apt", "vid", "scnd", "I" and "F" in
     * three places, so a new kind must be added to all three.
     */
    String paymentfor = "";

    /**
     * TxStatus through txnDateTime are filled by responccheck from the gateway's JSON and then
     * read by transactiondetails, so they hold values only after a successful charge.
     */
    String TxStatus = "";
    String TxId = "";
    String TxMsg = "";
    /**
     * This field has the same name as the SDK Amount class; where the name stands as a type, as in
     * transactionRequest, Java still resolves it to the class.
     */
    String Amount = "";
    String paymentMode = "";
    String Currency = "";
    String cardType = "";
    String cardHolderName = "";
    String firstName = "";
    String lastName = "";
    String mobileNo = "";
    String email = "";
    String txnDateTime = "";
    String userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        Toolbar toolbar_cardpayment = (Toolbar) findViewById(R.id.toolbar_cardpayment);
        setSupportActionBar(toolbar_cardpayment);
        Commoner.settaskbarcolor(this);

        // The client must be initialised with the merchant keys before transactionRequest calls
        // simpliPay, so citrusInitiate runs here, once per screen creation.
        citrusClient = CitrusClient.getInstance(getApplicationContext());
        citrusInitiate();

        text_paymenttoolbar = (TextView) findViewById(R.id.text_toolbar_cardpaymnt);

        btn_cardtranspay = (Button) findViewById(R.id.btn_cardtranspay);
        btn_cardtranspay.setOnClickListener(this);
        relative_back_cardpay = (RelativeLayout) findViewById(R.id.relative_back_cardpay);
        relative_back_cardpay.setOnClickListener(this);

        edit_card_number = (CardNumberEditText) findViewById(R.id.edit_card_number);
        edit_card_name = (EditText) findViewById(R.id.edit_card_name);
        edit_card_cvv = (EditText) findViewById(R.id.edit_card_cvv);
        cardExpiry = (ExpiryDate) findViewById(R.id.cardExpiry);

        // These preference keys are written at login (see FragOTP.loginReq); an empty string comes
        // back when a key was never stored.
        userid = SharedPrefHelper.getStringVal(getApplicationContext(),ConstantValues.useridkey,"");
        username = SharedPrefHelper.getStringVal(getApplicationContext(), ConstantValues.usernamekey,"");
        user_email = SharedPrefHelper.getStringVal(getApplicationContext(),ConstantValues.useremailkey,"");
        user_mobile = SharedPrefHelper.getStringVal(getApplicationContext(),ConstantValues.usermobilekey,"");
        // Splitting on one space, "Asha Rao Kumar" gives first name "Asha" and last name "Rao",
        // and the third part is dropped; a one-word or empty name gives an empty last name,
        // because split always returns at least one element.
        String[] usernameary = username.split(" ");
        userfname=usernameary[0];
        userlname=usernameary.length > 1 ? usernameary[1] : "";
        selected_cardtype = getIntent().getStringExtra("keyitem");
        paymentfor = getIntent().getStringExtra("keytype");
        // Amount by kind: "scnd" takes ConstantValues.scnd_pay, "I" is 2500, "F" is 7500, and any
        // other kind keeps the default 200.
        if(paymentfor.equals("scnd")){
            paymentamont=ConstantValues.scnd_pay;
        }else if(paymentfor.equals("I")){
            paymentamont="2500";
        }
        else if(paymentfor.equals("F")){
            paymentamont="7500";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The permission check, and with it the charge, is reached only when fieldcheck finds every
     * required field filled.
     */
    public void fun_payment() {
        if (fieldcheck()) {
            fun_chaeck_permission();
        }
    }

    /**
     * If any of the seven permissions is missing, the system dialog is shown and this call returns
     * without charging, so a payment starts only on a pay press made after all seven are granted.
     */
    private void fun_chaeck_permission() {
        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_SMS, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CALL_PHONE, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MODIFY_AUDIO_SETTINGS};
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            if (hasPermissions(this, PERMISSIONS)) {
                transactionRequest();
            }
        }
    }

    /**
     * Below API 23 (M) permissions are granted at install time, so this returns true; it also
     * returns true for a null context or array, and false at the first permission that is not
     * granted.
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

    /**
     * Reads every input into the fields that transactionRequest uses, so it must run first. All
     * three checks run, not just the first failing one, so every empty field shows its error at
     * once; the expiry month and year are read but not checked.
     */
    private boolean fieldcheck() {
        boolean fieldvalue = true;
        cardname = edit_card_name.getText().toString();
        card_number = edit_card_number.getText().toString();
        card_cvv = edit_card_cvv.getText().toString();
        month = cardExpiry.getMonth();
        year = cardExpiry.getYear();

        if (cardname.equals("")) {
            fieldvalue = false;
            edit_card_name.setError("field missing");
        }
        if (card_number.equals("")) {
            fieldvalue = false;
            edit_card_number.setError("field missing");
        }

        if (card_cvv.equals("")) {
            fieldvalue = false;
            edit_card_cvv.setError("field missing");
        }
        Log.e("testresponceerror", "" + fieldvalue);
        return fieldvalue;
    }

    private void transactionRequest() {
        // The SDK takes separate debit and credit option classes that are built from the same five
        // values.
        if (selected_cardtype.equals("Debit Card")) {
            cardOption = new DebitCardOption(cardname, card_number, card_cvv, month, year);
        } else {
            cardOption = new CreditCardOption(cardname, card_number, card_cvv, month, year);
        }
        Amount amount = new Amount(paymentamont);
        try {
            // The SDK posts back to BILL_URL and identifies the payer by the email and mobile
            // stored at login; a CitrusException thrown while building or sending is only printed,
            // and the user stays on this screen.
            pgPayment = new PaymentType.PGPayment(amount, ConstantValues.BILL_URL, cardOption, new CitrusUser(user_email, user_mobile));
            citrusClient.simpliPay(pgPayment, new Callback<TransactionResponse>() {
                @Override
                public void success(TransactionResponse transactionResponse) {
                    // Only the raw JSON string is passed on; all parsing and routing happens in
                    // responccheck.
                    responccheck(transactionResponse.getJsonResponse());
                }

                @Override
                public void error(CitrusError error) {
                    // A gateway error is only logged, so the card form stays open and the user can
                    // press pay again.
                    Log.e("testresponceerror", error.getMessage());
                }
            });
        } catch (CitrusException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the gateway reply and continues only when TxStatus is exactly "SUCCESS". A missing
     * key makes JSONObject.get throw JSONException, which is printed and stops the flow with no
     * message to the user.
     */
    private void responccheck(String transactionresponce) {
        try {
            JSONObject jsonObject = new JSONObject(transactionresponce);
            TxStatus = jsonObject.get("TxStatus").toString();
            if (TxStatus.equals("SUCCESS")) {
                TxId = jsonObject.get("TxId").toString();
                TxMsg = jsonObject.get("TxMsg").toString();
                Amount = jsonObject.get("amount").toString();
                paymentMode = jsonObject.get("paymentMode").toString();
                Currency = jsonObject.get("currency").toString();
                cardType = jsonObject.get("cardType").toString();
                cardHolderName = jsonObject.get("cardHolderName").toString();
                // First and last names come from the stored user name split in onCreate, not from
                // the gateway reply.
                firstName = userfname;
                lastName  =userlname;
                mobileNo = jsonObject.get("mobileNo").toString();
                email = jsonObject.get("email").toString();
                txnDateTime = jsonObject.get("txnDateTime").toString();
                // Selects the server URL for reporting: "I" and "F" share the health-card URL. Any
                // other kind stores the values but sends no report.
                if (paymentfor.equals("apt")) {
                    transactiondetails(ConstantValues.userbookingtransactionresponce);
                } else if (paymentfor.equals("vid")) {
                    transactiondetails(ConstantValues.uservidbookingtransactionresponce);
                } else if (paymentfor.equals("scnd")) {
                    transactiondetails(ConstantValues.usersecndopiniontransactionresponce);
                }else if (paymentfor.equals("I")) {
                    transactiondetails(ConstantValues.userHealthCardtransactionresponce);
                }
                else if(paymentfor.equals("F")){
                    transactiondetails(ConstantValues.userHealthCardtransactionresponce);
                }



            } else {

                // Any status other than "SUCCESS" shows a toast and replaces this screen with the
                // home screen.
                Toast.makeText(getApplicationContext(), "Transactions failed try agin", Toast.LENGTH_SHORT).show();
                IntentcallsClass.intentCallfinish(this, Homeactivity.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the stored transaction fields, with reg_id set to the user id, to the given URL. The
     * server's reply supplies the payid that each follow-up step sends.
     */
    private void transactiondetails(String usertransactionresponce) {
        Map<String, String> params = new HashMap<>();
        params.put("reg_id", userid);
        params.put("TxStatus", TxStatus);
        params.put("TxId", TxId);
        params.put("TxMsg", TxMsg);
        params.put("amount", Amount);
        params.put("paymentMode", paymentMode);
        params.put("currency", Currency);
        params.put("cardType", cardType);
        params.put("cardHolderName", cardHolderName);
        params.put("firstName", firstName);
        params.put("lastName", lastName);
        params.put("mobileNo", mobileNo);
        params.put("email", email);
        params.put("txnDateTime", txnDateTime);

        Log.e("paramtransaction", "" + params);
        Log.e("paramtransaction", "" + paymentfor);
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, usertransactionresponce, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject transactionresp) {
                        try {
                            Log.e("paramtransaction", "intry");
                            // payid is read before success is checked, so a reply without payid
                            // throws JSONException even when success is "1".
                            String user_payid = transactionresp.get("payid").toString();
                            // get returns an Object, so this matches only when the server sends
                            // the string "1"; a numeric 1 fails the check and leads to the home
                            // screen.
                            if (transactionresp.get("success").equals("1")) {
                                Toast.makeText(getApplicationContext(), "Transacti ", Toast.LENGTH_SHORT).show();
                                if (paymentfor.equals("apt")) {
                                    bookingReq(BookingSectionFragment.slot_id, user_payid);
                                } else if (paymentfor.equals("vid")) {
                                    videcallbookingReq(user_payid);
                                } else if (paymentfor.equals("scnd")) {
                                    SeconopinonReq(user_payid);
                                }else if (paymentfor.equals("I")) {
                                    IntentcallsClass.intentCallfinish(CardPayment_Activity.this, IndividualHCdetailsActivity.class);
                                }else if (paymentfor.equals("F")) {
                                    IntentcallsClass.intentCallfinish(CardPayment_Activity.this, FamlyHCDetailsActivity.class);
                                }

                            } else {
                                IntentcallsClass.intentCallfinish(CardPayment_Activity.this, Homeactivity.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is only logged, so the user stays on the payment
                // screen after being charged.
                Log.e("transactionresp", "" + error.getMessage());
            }
        });

        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "userprofile");
    }

    /**
     * Books the appointment with the doctor id, chosen date and slot held in static fields of the
     * profile and booking screens, plus the server payid. Only a reply with success "1" navigates
     * home; any other reply or an error leaves this screen open.
     */
    private void bookingReq(String slot_id, String user_payid) {

        Map<String, String> params = new HashMap<>();
        params.put("docid", DoctorsprofileActivity.doc_id);
        params.put("slot_id", slot_id);
        params.put("payment_id", user_payid);
        params.put("reg_id", userid);
        params.put("appBookdate", BookingActivity.selected_date);
        Log.e("parambooking", params.toString());
        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST,
                ConstantValues.booking_url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject bookingdate) {
                        try {
                            if (bookingdate.get("success").equals("1")) {
                                Log.d("bookingdate", "" + bookingdate.get("success"));
                                IntentcallsClass.intentCallfinish(CardPayment_Activity.this, Homeactivity.class);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "bookingdatecheck");
    }

    /**
     * Books a video call from values that ConstantValues holds for the video-call flow; as in
     * bookingReq, only success "1" moves to the home screen and errors are ignored.
     */
    private void videcallbookingReq(String user_payid) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userid);
        params.put("email_id", ConstantValues.vid_email_id);
        params.put("doc_id", DoctorsprofileActivity.doc_id);
        params.put("date", ConstantValues.vid_date);
        params.put("hr", ConstantValues.vid_hr);
        params.put("min", ConstantValues.vid_min);
        params.put("section", ConstantValues.vid_section);
        params.put("payid", user_payid);

        CustomJsonobjrequest jsonObjReq = new CustomJsonobjrequest(Request.Method.POST, ConstantValues.uservideocalbooking, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject videocallresponce) {
                        try {
                            Log.d("add_medicationresponce", "" + videocallresponce.get("success"));
                            if (videocallresponce.get("success").equals("1")) {
                                IntentcallsClass.intentCallfinish(CardPayment_Activity.this, Homeactivity.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        Application_Controller.getInstance().addToRequestQueue(jsonObjReq, "add_medicationapi");
    }

    /**
     * Uploads the second-opinion file at ConstantValues.scnd_filepath, together with the form
     * values and the server payid. A null path shows a toast and leaves the user here, after the
     * payment has already been reported.
     */
    public void SeconopinonReq(String user_payid) {
        final String path =  ConstantValues.scnd_filepath;
        if (path == null) {
            Toast.makeText(getApplicationContext(), "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        } else {
            try {
                // A random id labels this upload inside the upload service.
                String uploadId = UUID.randomUUID().toString();
                //Creating a multi part request
                new MultipartUploadRequest(getApplicationContext(), uploadId, ConstantValues.usersecondopinion_url)
                        .addFileToUpload(path, "File") //Adding file
                        .addParameter("User_id", userid)
                        .addParameter("Userfname", ConstantValues.scnd_firstname)
                        .addParameter("Userlname", ConstantValues.scnd_lastname)
                        .addParameter("Mobile", ConstantValues.scnd_number)
                        .addParameter("Email", ConstantValues.scnd_email_id)
                        .addParameter("Dept_id", ConstantValues.scnd_specialist)
                        .addParameter("Note", ConstantValues.scnd_note)
                        .addParameter("Type", ConstantValues.scnd_pay)
                        .addParameter("payid", user_payid)
                        .setNotificationConfig(new UploadNotificationConfig())
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                // startUpload hands the job to the library's background service and returns, so
                // the screen goes home without waiting for the upload to finish; a failed upload
                // is retried at most twice by the service.
                Log.e("Dept_id", ConstantValues.scnd_specialist);
                IntentcallsClass.intentCallfinish(this, Homeactivity.class);

            } catch (Exception exc) {
                // Errors thrown while building or starting the request are shown as a toast with
                // the exception message.
                Toast.makeText(getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void citrusInitiate() {
        // Registers the sign-up and sign-in key pairs, vanity name and environment from
        // ConstantValues with the shared client; onCreate calls this before any payment is
        // attempted.
        citrusClient.init(ConstantValues.SIGNUP_ID, ConstantValues.SIGNUP_SECRET, ConstantValues.SIGNIN_ID, ConstantValues.SIGNIN_SECRET, ConstantValues.VANITY, ConstantValues.environment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            // Logging out only overwrites the login flag in preferences; the stored user id, name,
            // email and mobile stay in place.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(this, Loginactivity.class);
        } else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(this, Homeactivity.class);
        } else {
            // Items other than logout and home go to the default handler, whose result is
            // returned.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        // Two separate checks rather than else-if; the views are different, so at most one matches
        // a click.
        if (v == relative_back_cardpay) {
            finish();
        }
        if (v == btn_cardtranspay) {
            fun_payment();
        }
    }
}
