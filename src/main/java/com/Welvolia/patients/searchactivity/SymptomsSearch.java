/*
 * Lets a user pick a symptom and a location and pass them on to the doctor list screen.
 * onCreateView binds the views, fills the state and location spinners with fixed entries, and
 * loads symptom suggestions from Dbhelper into a filterable list under the SearchView. Typing
 * filters that list and shows it, and an empty query hides it. Pressing the search button reads
 * the query and the location choice and hands them, tagged "symptom", to
 * IntentcallsClass.intentCall together with DoctorslistActivity.
 */
package com.Welvolia.patients.searchactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.Welvolia.patients.R;
import com.Welvolia.patients.Utilities.Dbhelper;
import com.Welvolia.patients.Utilities.IntentcallsClass;
import com.Welvolia.patients.doctorslist.DoctorslistActivity;

import java.util.List;

public class SymptomsSearch extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares these two views, and each call to onCreateView replaces
     * them with the views from the newest layout.
     */
    public static ListView list_viewsymptoms;
    public static SearchView searchview_symptoms;
    SearchlistBaseadapter adapter;
    ArrayAdapter<String> arrylist_symptom;
    Spinner spinner_location, spinner_state;
    Button btn_symptomssearch;
    Dbhelper dbhelper;
    ArrayAdapter<String> list_state;
    ArrayAdapter<String> list_location;

    public SymptomsSearch() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_symptoms, container, false);

        list_viewsymptoms = (ListView) view.findViewById(R.id.list_viewsymptoms);

        searchview_symptoms = (SearchView) view.findViewById(R.id.searchview_symptoms);

        spinner_state = (Spinner) view.findViewById(R.id.spinner_state);
        spinner_location = (Spinner) view.findViewById(R.id.spinner_location);
        btn_symptomssearch = (Button) view.findViewById(R.id.btn_symptomssearch);
        // Must exist before search_symptom runs, because that method reads its suggestions from
        // it.
        dbhelper = new Dbhelper(getContext());

        btn_symptomssearch.setOnClickListener(this);

        // These calls attach adapters and listeners to the views found above, so they must come
        // after the lookups.
        search_location();
        search_state();
        search_symptom();

        return view;
    }

    private void search_symptom() {
        List<String> list_symptom;
        list_symptom = dbhelper.getdropboxItems("_symptom");
        // Builds the suggestion list from the "_symptom" items in the database.
        adapter = new SearchlistBaseadapter(list_symptom, getContext(), 0);
        list_viewsymptoms.setAdapter(adapter);

        // Expanding the SearchView and turning off iconified mode shows the text field at once,
        // and clearFocus then leaves it unfocused when the fragment appears.
        searchview_symptoms.setActivated(true);
        searchview_symptoms.setQueryHint("Type your keyword here");
        searchview_symptoms.onActionViewExpanded();
        searchview_symptoms.setIconified(false);
        searchview_symptoms.clearFocus();

        searchview_symptoms.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves a submit to the SearchView's default handling, so the
                // doctor search itself starts only from the button.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the field hides the suggestions instead of filtering them. Filtering
                // runs asynchronously, so the list is made visible before the filtered rows
                // arrive.
                if (newText.equals("")) {
                    list_viewsymptoms.setVisibility(View.GONE);
                } else {
                    adapter.getFilter().filter(newText);
                    list_viewsymptoms.setVisibility(View.VISIBLE);
                }

                return false;
            }

        });
    }

    /**
     * Uses the raw query text as the symptom, not a row chosen from the list. The placeholder
     * "Select location" becomes an empty district. For example, query "Fever" with no location
     * chosen calls intentCall with "Fever", "symptom" and "". An empty query only shows a toast.
     */
    public void fun_searchdocssymp() {
        String selected_symptom = searchview_symptoms.getQuery().toString();
        String selected_symp_district = spinner_location.getSelectedItem().toString();
        if (selected_symp_district.equals("Select location")) {
            selected_symp_district = "";
        }
        if (selected_symptom.equals("")) {
            Toast.makeText(getContext(), "Select a Symptom", Toast.LENGTH_SHORT).show();
        } else {
            IntentcallsClass.intentCall(getActivity(), DoctorslistActivity.class, selected_symptom, "symptom", selected_symp_district);

        }
    }

    public void search_state() {
        // Holds a "Select State" placeholder followed by a single state.
        list_state = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        list_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list_state.add("Select State");
        list_state.add("Kerala");


        spinner_state.setAdapter(list_state);
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_state.getSelectedItem().equals("Kerala")) {

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void search_location() {

        // The first entry is a placeholder whose text must match the check in fun_searchdocssymp,
        // which turns it into an empty district.
        list_location = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        list_location.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list_location.add("Select location");
        list_location.add("Alappuzha");
        list_location.add("Ernakulam");
        list_location.add("Idukki");
        list_location.add("Kannur");
        list_location.add("Kasaragod");
        list_location.add("Kollam");
        list_location.add("Malapuram");
        list_location.add("Palakkad");
        list_location.add("Pathanamthita");
        list_location.add("Thiruvananthapuram");
        list_location.add("Thrissur");
        list_location.add("Wayanad");


        spinner_location.setAdapter(list_location);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference, so only the bound search button starts the search.
        if (v == btn_symptomssearch) {

            fun_searchdocssymp();

        }
    }
}
