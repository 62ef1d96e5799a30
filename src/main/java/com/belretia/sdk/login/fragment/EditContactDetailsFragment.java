/*
 * Shows a form with email and phone fields and hands both values to a ContactDetailsListener when
 * the confirm button is clicked. A text watcher on the phone field enables that button only while
 * the field holds exactly 10 characters, so the listener never receives a phone of another length.
 * The listener is set through setListener and may be null, in which case submissions are dropped;
 * it is also told when the fragment detaches.
 */
package com.belretia.sdk.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belretia.library.R;
import com.belretia.sdk.login.PasswordType;
import com.belretia.sdk.response.CitrusError;

/**
 * Fragment in which the user can edit the contact details (email and phone number).
 * The confirm button is enabled only when a 10 digit phone number is entered.
 **/

public class EditContactDetailsFragment extends BaseLoginFragment {

    /**
     * Receives submitted details and the detach event; it is null until setListener is called, and
     * every use checks for null.
     */
    private ContactDetailsListener listener;

    /**
     * Create a new instance of {@link EditContactDetailsFragment}.
     *
     * @return New instance of {@link EditContactDetailsFragment}
     */
    public static EditContactDetailsFragment newInstance() {
        return new EditContactDetailsFragment();
    }
    /**
     * Listener to get notified when user has entered the details.
     **/

    public interface ContactDetailsListener {

        void onDetailsSubmitted(String email, String phone);

        void onFragmentDetached();

    }

    /**
     * Errors are ignored here; this screen has no error state of its own.
     */
    @Override
    public void onError(PasswordType passwordType, CitrusError error) {
    }

    /**
     * Set click listener on the buttons in this fragment
     *
     * @param contactDetailsListener implemented {@link ContactDetailsListener},
     *                               can handle click action on the button.
     */
    public void setListener(ContactDetailsListener contactDetailsListener) {
        this.listener = contactDetailsListener;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_contact_details_layout, container, false);
        final AppCompatButton confirmButton = (AppCompatButton) view.findViewById(R.id.btn_get_me_started_with_edited_details);
        final AppCompatEditText emailEditText = (AppCompatEditText) view.findViewById(R.id.edit_change_email);
        final AppCompatEditText phoneEditText = (AppCompatEditText) view.findViewById(R.id.edit_change_mobile);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 10 characters enables the button, so 9 or 11 disables it. Only the
                // length is checked, not whether the characters are digits.
                if (!TextUtils.isEmpty(s) && s.length() == 10) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        // The watcher fires only when the phone text changes, so this sets the state for the field
        // before anything is typed.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are sent as typed; the email is not checked and may be empty.
                String email = emailEditText.getText().toString();
                String phone = phoneEditText.getText().toString();
                if (listener != null) listener.onDetailsSubmitted(email, phone);
            }
        });

        view.findViewById(R.id.img_wallet_branding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView poweredByPayuView = (TextView) view.findViewById(R.id.txt_title_citrus_wallet_now_powered_by_payu_with_tnc);
        // Lets links inside this text respond to taps.
        poweredByPayuView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the listener this screen is gone, after the framework's own detach has run.
        if (listener != null) {
            listener.onFragmentDetached();
        }
    }
}
