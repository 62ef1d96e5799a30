package com.Welvolia.patients.Utilities;

import com.belretia.sdk.Environment;

/**
 * Shared static values: the backend URLs, the SharedPreferences key names and marker values, the
 * payment SDK settings, and the mutable slots one screen fills for another to read.
 * Every URL is built from baseurl, which comes from the system property "welvolia.backend"
 * (default http://127.0.0.1:8080, no trailing slash); each endpoint path is the field's own name.
 */
public class ConstantValues {

    public static final String baseurl = System.getProperty("welvolia.backend", "http://127.0.0.1:8080");

    // ---- login / registration ----
    public static final String dropboxitems_url = baseurl + "/dropboxitems_url";
    public static final String loginurl = baseurl + "/loginurl";
    public static final String signinurl = baseurl + "/signinurl";
    public static final String otpurl = baseurl + "/otpurl";

    // ---- doctors, questions, booking ----
    public static final String docsearchurl = baseurl + "/docsearchurl";
    public static final String askquestion_url = baseurl + "/askquestion_url";
    public static final String bookin_checkdate = baseurl + "/bookin_checkdate";
    public static final String booking_url = baseurl + "/booking_url";
    public static final String uservideocalbooking = baseurl + "/uservideocalbooking";
    public static final String userbloodbank_url = baseurl + "/userbloodbank_url";

    // ---- facilities ----
    public static final String usersecondopinion_url = baseurl + "/usersecondopinion_url";
    public static final String uploadfile_url = baseurl + "/uploadfile_url";
    public static final String userfeedback_url = baseurl + "/userfeedback_url";

    // ---- health card ----
    public static final String Hccheck_url = baseurl + "/Hccheck_url";
    public static final String Hcaddmembers_url = baseurl + "/Hcaddmembers_url";
    public static final String userHC_prodetails_url = baseurl + "/userHC_prodetails_url";

    // ---- payment: transaction records and the bill URL given to the payment SDK ----
    public static final String userbookingtransactionresponce = baseurl + "/userbookingtransactionresponce";
    public static final String uservidbookingtransactionresponce = baseurl + "/uservidbookingtransactionresponce";
    public static final String usersecndopiniontransactionresponce = baseurl + "/usersecndopiniontransactionresponce";
    public static final String userHealthCardtransactionresponce = baseurl + "/userHealthCardtransactionresponce";
    public static final String BILL_URL = baseurl + "/BILL_URL";

    // ---- user profile ----
    public static final String userprofileurl = baseurl + "/userprofileurl";
    public static final String userprofileedit_url = baseurl + "/userprofileedit_url";
    public static final String activeappointment_url = baseurl + "/activeappointment_url";
    public static final String cancelledappointment_url = baseurl + "/cancelledappointment_url";
    public static final String cancelbooking_url = baseurl + "/cancelbooking_url";
    public static final String prescription_url = baseurl + "/prescription_url";
    public static final String questionlist_url = baseurl + "/questionlist_url";
    public static final String conversation_url = baseurl + "/conversation_url";
    public static final String replaymessage_url = baseurl + "/replaymessage_url";
    public static final String uploadedfiles_url = baseurl + "/uploadedfiles_url";
    public static final String add_healthcondition = baseurl + "/add_healthcondition";
    public static final String add_allergy = baseurl + "/add_allergy";
    public static final String add_medication = baseurl + "/add_medication";
    public static final String add_medicalreport = baseurl + "/add_medicalreport";
    public static final String add_surgery = baseurl + "/add_surgery";
    public static final String add_tracker = baseurl + "/add_tracker";
    public static final String add_vaccines = baseurl + "/add_vaccines";

    // ---- image / file bases (callers append "/" + name) ----
    public static final String docImageurl = baseurl + "/docImageurl";
    public static final String patientimgurl = baseurl + "/patientimgurl";
    public static final String uploadedfiles_baseurl = baseurl + "/uploadedfiles_baseurl";
    public static final String medicalreport_baseurl = baseurl + "/medicalreport_baseurl";

    // ---- health profile path segments (the drawer builds baseurl + "/" + segment + "/") ----
    public static final String health_condition = "health_condition";
    public static final String health_medication = "health_medication";
    public static final String health_allergiy = "health_allergiy";
    public static final String health_vaccination = "health_vaccination";
    public static final String health_medical_report = "health_medical_report";
    public static final String health_surgery = "health_surgery";
    public static final String health_tracker = "health_tracker";

    // ---- SharedPreferences key names and the values stored under logkey ----
    public static final String logkey = "logkey";
    public static final String useridkey = "useridkey";
    public static final String usernamekey = "usernamekey";
    public static final String usermobilekey = "usermobilekey";
    public static final String useremailkey = "useremailkey";
    public static final String loginvalue = "loggedin";
    public static final String loggedout = "loggedout";

    // ---- payment SDK settings (test identifiers for the sandbox) ----
    public static final String SIGNUP_ID = "test-signup-id";
    public static final String SIGNUP_SECRET = "test-signup-secret";
    public static final String SIGNIN_ID = "test-signin-id";
    public static final String SIGNIN_SECRET = "test-signin-secret";
    public static final String VANITY = "testvanity";
    public static final Environment environment = Environment.SANDBOX;

    // ---- mutable slots ----
    /** Log state read by Splashscreen. */
    public static String logged = "";

    /** Health profile category chosen in the drawer; compared with equals, so never null. */
    public static String subcategry = "";
    public static String userhealth_profileurl = "";
    public static boolean flaggg = false;
    /** true while the cancelled appointments tab is shown. */
    public static boolean appoinmenttab = false;

    /** Entry picked in the health profile list, shown by the detail screens. */
    public static String health_profile_name;
    public static String health_profile_status;
    public static String health_profile_date;
    public static String health_profile_doc;
    public static String health_profile_note;
    public static String vaccine_details;

    /** Video call booking, filled before payment. */
    public static String vid_email_id;
    public static String vid_date;
    public static String vid_hr;
    public static String vid_min;
    public static String vid_section;

    /** Second opinion request, filled before payment. scnd_filepath stays null when no file was resolved. */
    public static String scnd_firstname;
    public static String scnd_lastname;
    public static String scnd_email_id;
    public static String scnd_number;
    public static String scnd_specialist;
    public static String scnd_note;
    public static String scnd_pay;
    public static String scnd_filepath;

    /** Booking sections available on the chosen date; cleared by Commoner.resetvalues(). */
    public static boolean morning = false;
    public static boolean noon = false;
    public static boolean evening = false;
    public static boolean night = false;
    public static String morning_id;
    public static String noon_id;
    public static String evening_id;
    public static String night_id;
    public static String morning_location;
    public static String noon_location;
    public static String evening_location;
    public static String night_location;
}
