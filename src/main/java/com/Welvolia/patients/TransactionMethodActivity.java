/*
 * Lets the user choose a credit or a debit card and passes the chosen label and the payment kind
 * from the "keysubcat" extra to CardPayment_Activity. onCreate sets paymentamont from that kind:
 * "scnd" takes ConstantValues.scnd_pay, "I" gives 2500, "F" gives 7500, and any other value keeps
 * 200. fun_transactioncardpay reads the radio buttons, forwards to the card screen and closes this
 * one. The menu offers logout or home.
 */
package com.Welvolia.patients;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Welvolia.patients.Utilities.Commoner;
import com.Welvolia.patients.Utilities.ConstantValues;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.Utilities.SharedPrefHelper;

public class TransactionMethodActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_cardmethod;
    RadioButton radiobtn_creditcard, radiobtn_debitcard;
    RadioGroup rado_grp_cardtype;
    RelativeLayout relative_back_transaction;
    /**
     * The default amount, kept when the payment kind matches none of the three cases in onCreate.
     */
    String paymentamont = "200";
    ProgressBar progressBar_transaction;
    String userfname, userlname, username, user_email, user_mobile, paymentfor = "", responce = "";
    String userid = "";
    String card_type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_method);

        Commoner.settaskbarcolor(this);
        Toolbar toolbar_transaction = (Toolbar) findViewById(R.id.toolbar_transaction);
        setSupportActionBar(toolbar_transaction);
        relative_back_transaction = (RelativeLayout) findViewById(R.id.relative_back_transaction);
        relative_back_transaction.setOnClickListener(this);

        radiobtn_creditcard = (RadioButton)findViewById(R.id.radiobtn_creditcard);
        radiobtn_debitcard = (RadioButton)findViewById(R.id.radiobtn_debitcard);
        rado_grp_cardtype= (RadioGroup) findViewById(R.id.rado_grp_cardtype);
        // Credit is checked from the start, so card_type is normally filled when pay is pressed.
        rado_grp_cardtype.check(R.id.radiobtn_creditcard);

        progressBar_transaction = (ProgressBar) findViewById(R.id.progressBar_transaction);
        // The launching intent must carry "keysubcat"; a null value would throw at the equals call
        // below.
        paymentfor = getIntent().getStringExtra("keysubcat");
        if (paymentfor.equals("scnd"))
            paymentamont = ConstantValues.scnd_pay;
        else if (paymentfor.equals("I"))
            paymentamont = "2500";
        else if (paymentfor.equals("F"))
            paymentamont = "7500";
    }
    public void fun_transactioncardpay(View V)
    {
        // The checks run in order, so if both buttons were checked the debit label would win; the
        // label is the radio button's visible text.
        if(radiobtn_creditcard.isChecked())
            card_type = radiobtn_creditcard.getText().toString();
        if(radiobtn_debitcard.isChecked())
            card_type = radiobtn_debitcard.getText().toString();
        // Stays "" only if neither button is checked; in that case a toast asks for a choice and
        // the user stays on this screen.
        if(card_type.equals(""))
            Toast.makeText(getApplicationContext(),"Select a card type",Toast.LENGTH_SHORT).show();
        else
        {
            Toast.makeText(getApplicationContext(),card_type,Toast.LENGTH_SHORT).show();
            // card_type and paymentfor are passed to IntentcallsClass.intentCall for
            // CardPayment_Activity, and finishing keeps this chooser off the back stack.
            IntentcallsClass.intentCall(TransactionMethodActivity.this,CardPayment_Activity.class, card_type,paymentfor);
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.homndlogout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //check if the item is home or logout.
        if (id == R.id.action_logout) {
            // Writing the logged-out value before leaving makes the next launch go through the
            // login path.
            SharedPrefHelper.putStringVal(getApplicationContext(), ConstantValues.logkey, ConstantValues.loggedout);
            IntentcallsClass.intentCallfinish(TransactionMethodActivity.this, Loginactivity.class);
            finish();
        }else if (id == R.id.action_home) {
            IntentcallsClass.intentCallfinish(TransactionMethodActivity.this, Homeactivity.class);
        }else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    public void onClick(View v) {
        // The back area just closes this chooser without forwarding anything.
        if (v == relative_back_transaction)
            finish();
    }
}
