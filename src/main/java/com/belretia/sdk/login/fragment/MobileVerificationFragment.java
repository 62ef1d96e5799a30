/*
 * Screen where the user confirms a mobile number. newInstance puts an initial number in the
 * arguments, onCreate reads it, and onCreateView prefills the input. When the verify button is
 * tapped, the typed text goes to the MobileVerificationListener. The number is sent as typed, even
 * when it is empty, and onError shows nothing.
 */
package com.belretia.sdk.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretia.library.R;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;

public class MobileVerificationFragment extends BaseLoginFragment {


    private AppCompatEditText mobileNoField = null;
    private AppCompatButton verifyButton = null;
    private String mobileNo = null;

    /**
     * Set by the host. It is null before setListener and after onDetach, and taps on verify are
     * ignored while it is null.
     */
    private MobileVerificationListener listener;

    public interface MobileVerificationListener {
        void onMobileNoSubmitted(String mobileNo);
    }


    public static MobileVerificationFragment newInstance(String mobileNo) {
        MobileVerificationFragment mobileVerificationFragment = new MobileVerificationFragment();
        Bundle argument = new Bundle();
        argument.putString("INTENT_EXTRA_MOBILE_NO", mobileNo);
        mobileVerificationFragment.setArguments(argument);
        return mobileVerificationFragment;
    }


    @Override
    public void onError(PasswordType passwordType, CitrusError error) {

    }

    public void setListener(MobileVerificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobileNo = getArguments().getString("INTENT_EXTRA_MOBILE_NO");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_verification, container, false);
        mobileNoField = (AppCompatEditText) view.findViewById(R.id.edit_mobile_no_for_verification);
        verifyButton = (AppCompatButton) view.findViewById(R.id.btn_verify_number_screen_next);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the button is tapped, so any edits to the prefilled
                // number are what get submitted.
                if (listener != null) {
                    String mobileNo = mobileNoField.getText().toString();
                    listener.onMobileNoSubmitted(mobileNo);
                }
            }
        });

        // A null or empty initial number leaves the field blank.
        if (!TextUtils.isEmpty(mobileNo)) {
            mobileNoField.setText(mobileNo);
        } else {
            mobileNoField.setText("");
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // onCreate reads mobileNo from the arguments again, so a recreated fragment still prefills
        // the number.
        mobileNo = null;
    }
}
