/*
 * Holds one record's values as mutable String fields that are written through setters and read
 * back through getters, with no logic in between. One type serves several kinds of records,
 * grouped by field prefix, and a caller may fill only the group it needs while the rest stay null.
 * Nothing is validated or converted: empty, null or number-like text is kept exactly as passed,
 * and any parsing is up to the caller. There is no equals or hashCode override, so two instances
 * with identical fields still compare unequal, and collections tell them apart only by reference.
 */
package com.Welvolia.patients.Utilities;

public class Listclass {

    /**
     * None of the doc_ fields is set by either constructor; they change only through their
     * setters.
     */
    private String doc_name;
    private String doc_id;
    private String doc_speciality;
    private String doc_experience;
    private String doc_payment;
    private String doc_picture;
    private String doc_qualification;
    private String doc_state;
    private String doc_district;
    /**
     * These four fields are the only ones the four-argument constructor fills. id_appoint,
     * declared beside them, must still be set separately.
     */
    private String date_appoint;
    private String time_appoint;
    private String docname_appoint;
    private String location_appoint;
    private String id_appoint;
    private String Prescriiption_note;
    /**
     * The question_ group continues with question_replyby further down. All five are independent
     * Strings, so nothing ensures they describe the same question unless the caller sets them
     * together.
     */
    private String question_id;
    private String question_sub;
    private String question_datetime;
    private String question_docid;
    /**
     * The health_pro_ fields are split into sub-groups by the word after the prefix. Date fields
     * among them are plain text, and no format is enforced or parsed here.
     */
    private String health_pro_vacci_for;
    private String health_pro_vacci_reason;
    private String health_pro_vacci_date;
    private String health_pro_vacci_details;
    private String health_pro_vacci_lotnum;
    private String health_pro_vacci_note;
    private String health_pro_aller_triggered;
    private String health_pro_aller_ocuurance;
    private String health_pro_aller_date;
    private String health_pro_aller_note;
    private String health_pro_condi_date;
    private String health_pro_condi_status;
    private String health_pro_condi_doc;
    private String health_pro_condi_note;
    private String health_pro_name;
    private String health_pro_medica_dosage;
    private String health_pro_medica_note;

    /**
     * health_pro_medireport_resultfile is stored only as text; this class never opens, checks or
     * reads any file.
     */
    private String health_pro_medireport_result;
    private String health_pro_medireport_resultfile;
    private String health_pro_medireport_date;
    private String health_pro_medireport_prescribeddoc;
    private String health_pro_medireport_note;

    /**
     * These tracker values are Strings, not numbers. Code that compares, sums or charts them must
     * parse them first and handle null or non-numeric text.
     */
    private String health_pro_tracker_bldpressure;
    private String health_pro_tracker_bldsugar;
    private String health_pro_tracker_pulse;
    private String health_pro_tracker_cholestrol;

    private String health_pro_surgery_doc;
    private String health_pro_surgery_date;
    private String health_pro_surgery_note;

    private String question_replyby;

    /**
     * The prescription_ group also includes prescription_deisease declared below and the
     * separately named Prescriiption_note. All of them are filled only through setters.
     */
    private String prescription_doc;
    private String prescription_medicinename;
    private String prescription_medi_form;
    private String prescription_dosage;


    /**
     * Like every other field, the uploaded_ pair is left null until set. Code that joins folder
     * and file name must check both for null first.
     */
    private String uploaded_foldername;
    private String uploaded_filename;
    private String prescription_deisease;
    /**
     * Leaves every field null, so each getter returns null until its matching setter has run.
     * Display code has to allow for that.
     */
    public Listclass() {

    }

    /**
     * No constructor sets prescription_deisease, so this getter returns null until
     * setPrescription_deisease is called.
     */
    public String getPrescription_deisease() {
        return prescription_deisease;
    }

    public void setPrescription_deisease(String prescription_deisease) {
        this.prescription_deisease = prescription_deisease;
    }

    /**
     * Fills only date_appoint, time_appoint, docname_appoint and location_appoint, in that
     * argument order. Because all four are Strings, passing them in the wrong order compiles and
     * silently stores each value in the wrong field. Every other field, including id_appoint,
     * remains null.
     */
    public Listclass(String date_appoint, String time_appoint, String docname_appoint, String location_appoint){
        this.date_appoint = date_appoint;
        this.time_appoint = time_appoint;
        this.docname_appoint = docname_appoint;
        this.location_appoint = location_appoint;
    }

    /**
     * Each getter returns the stored reference directly. Strings are immutable, so a caller cannot
     * change this object's state through the returned value.
     */
    public String getPrescription_medicinename() {
        return prescription_medicinename;
    }

    /**
     * Setters overwrite without any check. Calling one twice keeps only the last value, and
     * passing null clears the field again.
     */
    public void setPrescription_medicinename(String prescription_medicinename) {
        this.prescription_medicinename = prescription_medicinename;
    }

    public String getPrescription_medi_form() {
        return prescription_medi_form;
    }

    public void setPrescription_medi_form(String prescription_medi_form) {
        this.prescription_medi_form = prescription_medi_form;
    }

    public String getUploaded_foldername() {
        return uploaded_foldername;
    }

    public void setUploaded_foldername(String uploaded_foldername) {
        this.uploaded_foldername = uploaded_foldername;
    }

    public String getUploaded_filename() {
        return uploaded_filename;
    }

    public void setUploaded_filename(String uploaded_filename) {
        this.uploaded_filename = uploaded_filename;
    }

    public String getQuestion_replyby() {
        return question_replyby;
    }

    public void setQuestion_replyby(String question_replyby) {
        this.question_replyby = question_replyby;
    }

    /**
     * Only set through this setter, never by the appointment constructor. Code that later looks an
     * appointment up by id needs setId_appoint called first.
     */
    public String getId_appoint() {
        return id_appoint;
    }

    public void setId_appoint(String id_appoint) {
        this.id_appoint = id_appoint;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_sub() {
        return question_sub;
    }

    public void setQuestion_sub(String question_sub) {
        this.question_sub = question_sub;
    }

    public String getQuestion_datetime() {
        return question_datetime;
    }

    public void setQuestion_datetime(String question_datetime) {
        this.question_datetime = question_datetime;
    }

    public String getQuestion_docid() {
        return question_docid;
    }

    public void setQuestion_docid(String question_docid) {
        this.question_docid = question_docid;
    }

    public String getHealth_pro_surgery_doc() {
        return health_pro_surgery_doc;
    }

    public void setHealth_pro_surgery_doc(String health_pro_surgery_doc) {
        this.health_pro_surgery_doc = health_pro_surgery_doc;
    }

    public String getHealth_pro_surgery_date() {
        return health_pro_surgery_date;
    }

    public void setHealth_pro_surgery_date(String health_pro_surgery_date) {
        this.health_pro_surgery_date = health_pro_surgery_date;
    }

    public String getHealth_pro_surgery_note() {
        return health_pro_surgery_note;
    }

    public void setHealth_pro_surgery_note(String health_pro_surgery_note) {
        this.health_pro_surgery_note = health_pro_surgery_note;
    }

    public String getHealth_pro_tracker_bldpressure() {
        return health_pro_tracker_bldpressure;
    }

    public void setHealth_pro_tracker_bldpressure(String health_pro_tracker_bldpressure) {
        this.health_pro_tracker_bldpressure = health_pro_tracker_bldpressure;
    }

    public String getHealth_pro_tracker_bldsugar() {
        return health_pro_tracker_bldsugar;
    }

    public void setHealth_pro_tracker_bldsugar(String health_pro_tracker_bldsugar) {
        this.health_pro_tracker_bldsugar = health_pro_tracker_bldsugar;
    }

    public String getHealth_pro_tracker_pulse() {
        return health_pro_tracker_pulse;
    }

    public void setHealth_pro_tracker_pulse(String health_pro_tracker_pulse) {
        this.health_pro_tracker_pulse = health_pro_tracker_pulse;
    }

    public String getHealth_pro_tracker_cholestrol() {
        return health_pro_tracker_cholestrol;
    }

    public void setHealth_pro_tracker_cholestrol(String health_pro_tracker_cholestrol) {
        this.health_pro_tracker_cholestrol = health_pro_tracker_cholestrol;
    }

    public String getHealth_pro_medireport_result() {
        return health_pro_medireport_result;
    }

    public void setHealth_pro_medireport_result(String health_pro_medireport_result) {
        this.health_pro_medireport_result = health_pro_medireport_result;
    }

    /**
     * Stored only as a name or path string; nothing here resolves or validates it.
     */
    public String getHealth_pro_medireport_resultfile() {
        return health_pro_medireport_resultfile;
    }

    public void setHealth_pro_medireport_resultfile(String health_pro_medireport_resultfile) {
        this.health_pro_medireport_resultfile = health_pro_medireport_resultfile;
    }

    public String getHealth_pro_medireport_date() {
        return health_pro_medireport_date;
    }

    public void setHealth_pro_medireport_date(String health_pro_medireport_date) {
        this.health_pro_medireport_date = health_pro_medireport_date;
    }

    public String getHealth_pro_medireport_prescribeddoc() {
        return health_pro_medireport_prescribeddoc;
    }

    public void setHealth_pro_medireport_prescribeddoc(String health_pro_medireport_prescribeddoc) {
        this.health_pro_medireport_prescribeddoc = health_pro_medireport_prescribeddoc;
    }

    /**
     * Shares no link with the other medireport fields apart from the prefix. Setting a note does
     * not require a result, date or doctor value to be present.
     */
    public String getHealth_pro_medireport_note() {
        return health_pro_medireport_note;
    }

    public void setHealth_pro_medireport_note(String health_pro_medireport_note) {
        this.health_pro_medireport_note = health_pro_medireport_note;
    }

    public String getHealth_pro_vacci_for() {
        return health_pro_vacci_for;
    }

    public void setHealth_pro_vacci_for(String health_pro_vacci_for) {
        this.health_pro_vacci_for = health_pro_vacci_for;
    }

    public String getHealth_pro_vacci_reason() {
        return health_pro_vacci_reason;
    }

    public void setHealth_pro_vacci_reason(String health_pro_vacci_reason) {
        this.health_pro_vacci_reason = health_pro_vacci_reason;
    }

    public String getHealth_pro_vacci_date() {
        return health_pro_vacci_date;
    }

    public void setHealth_pro_vacci_date(String health_pro_vacci_date) {
        this.health_pro_vacci_date = health_pro_vacci_date;
    }

    public String getHealth_pro_vacci_details() {
        return health_pro_vacci_details;
    }

    public void setHealth_pro_vacci_details(String health_pro_vacci_details) {
        this.health_pro_vacci_details = health_pro_vacci_details;
    }

    public String getHealth_pro_vacci_lotnum() {
        return health_pro_vacci_lotnum;
    }

    public void setHealth_pro_vacci_lotnum(String health_pro_vacci_lotnum) {
        this.health_pro_vacci_lotnum = health_pro_vacci_lotnum;
    }

    public String getHealth_pro_vacci_note() {
        return health_pro_vacci_note;
    }

    public void setHealth_pro_vacci_note(String health_pro_vacci_note) {
        this.health_pro_vacci_note = health_pro_vacci_note;
    }

    public String getHealth_pro_aller_triggered() {
        return health_pro_aller_triggered;
    }

    public void setHealth_pro_aller_triggered(String health_pro_aller_triggered) {
        this.health_pro_aller_triggered = health_pro_aller_triggered;
    }

    public String getHealth_pro_aller_ocuurance() {
        return health_pro_aller_ocuurance;
    }

    public void setHealth_pro_aller_ocuurance(String health_pro_aller_ocuurance) {
        this.health_pro_aller_ocuurance = health_pro_aller_ocuurance;
    }

    public String getHealth_pro_aller_date() {
        return health_pro_aller_date;
    }

    public void setHealth_pro_aller_date(String health_pro_aller_date) {
        this.health_pro_aller_date = health_pro_aller_date;
    }

    public String getHealth_pro_aller_note() {
        return health_pro_aller_note;
    }

    public void setHealth_pro_aller_note(String health_pro_aller_note) {
        this.health_pro_aller_note = health_pro_aller_note;
    }

    public String getHealth_pro_condi_date() {
        return health_pro_condi_date;
    }

    public void setHealth_pro_condi_date(String health_pro_condi_date) {
        this.health_pro_condi_date = health_pro_condi_date;
    }

    public String getHealth_pro_condi_status() {
        return health_pro_condi_status;
    }

    public void setHealth_pro_condi_status(String health_pro_condi_status) {
        this.health_pro_condi_status = health_pro_condi_status;
    }

    public String getHealth_pro_condi_doc() {
        return health_pro_condi_doc;
    }

    public void setHealth_pro_condi_doc(String health_pro_condi_doc) {
        this.health_pro_condi_doc = health_pro_condi_doc;
    }

    public String getHealth_pro_condi_note() {
        return health_pro_condi_note;
    }

    public void setHealth_pro_condi_note(String health_pro_condi_note) {
        this.health_pro_condi_note = health_pro_condi_note;
    }

    /**
     * health_pro_name belongs to none of the prefixed sub-groups, so any of them may use it.
     * Callers must not assume which record kind filled it.
     */
    public String getHealth_pro_name() {
        return health_pro_name;
    }

    public void setHealth_pro_name(String health_pro_name) {
        this.health_pro_name = health_pro_name;
    }

    public String getHealth_pro_medica_dosage() {
        return health_pro_medica_dosage;
    }

    public void setHealth_pro_medica_dosage(String health_pro_medica_dosage) {
        this.health_pro_medica_dosage = health_pro_medica_dosage;
    }

    public String getHealth_pro_medica_note() {
        return health_pro_medica_note;
    }

    public void setHealth_pro_medica_note(String health_pro_medica_note) {
        this.health_pro_medica_note = health_pro_medica_note;
    }

    public String getDoc_qualification() {
        return doc_qualification;
    }

    public void setDoc_qualification(String doc_qualification) {
        this.doc_qualification = doc_qualification;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getDoc_speciality() {
        return doc_speciality;
    }

    public void setDoc_speciality(String doc_speciality) {
        this.doc_speciality = doc_speciality;
    }

    public String getDoc_experience() {
        return doc_experience;
    }

    public void setDoc_experience(String doc_experience) {
        this.doc_experience = doc_experience;
    }

    public String getDoc_payment() {
        return doc_payment;
    }

    public void setDoc_payment(String doc_payment) {
        this.doc_payment = doc_payment;
    }

    public String getDoc_picture() {
        return doc_picture;
    }

    public void setDoc_picture(String doc_picture) {
        this.doc_picture = doc_picture;
    }

    public String getDoc_state() {
        return doc_state;
    }

    public void setDoc_state(String doc_state) {
        this.doc_state = doc_state;
    }

    public String getDoc_district() {
        return doc_district;
    }

    public void setDoc_district(String doc_district) {
        this.doc_district = doc_district;
    }

    public String getLocation_appoint() {
        return location_appoint;
    }

    public void setLocation_appoint(String location_appoint) {
        this.location_appoint = location_appoint;
    }

    public String getDocname_appoint() {
        return docname_appoint;
    }

    public void setDocname_appoint(String docname_appoint) {
        this.docname_appoint = docname_appoint;
    }

    public String getTime_appoint() {
        return time_appoint;
    }

    public void setTime_appoint(String time_appoint) {
        this.time_appoint = time_appoint;
    }

    /**
     * Holds whatever text was passed to the constructor or setter. Sorting appointments by this
     * field compares text, not dates, unless the caller parses it.
     */
    public String getDate_appoint() {
        return date_appoint;
    }

    public void setDate_appoint(String date_appoint) {
        this.date_appoint = date_appoint;
    }

    public String getPrescription_dosage() {
        return prescription_dosage;
    }

    public void setPrescription_dosage(String prescription_dosage) {
        this.prescription_dosage = prescription_dosage;
    }

    public String getPrescription_doc() {
        return prescription_doc;
    }

    public void setPrescription_doc(String prescription_doc) {
        this.prescription_doc = prescription_doc;
    }

    public String getPrescriiption_note() {
        return Prescriiption_note;
    }

    /**
     * The field name starts with a capital letter while the parameter does not. Java names are
     * case-sensitive, so the parameter does not shadow the field and the assignment needs no
     * "this.".
     */
    public void setPrescriiption_note(String prescriiption_note) {
        Prescriiption_note = prescriiption_note;
    }
}
