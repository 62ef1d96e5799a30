/*
 * Lets a user pick a specialty and a location and pass them on to the doctor list screen.
 * onCreateView binds the views, fills the location spinner with a fixed list of districts, and
 * loads specialty suggestions from Dbhelper into a filterable list under the SearchView. Typing
 * filters that list and shows it, and an empty query hides it. Pressing the search button reads
 * the current query and the spinner choice and hands them, tagged "speciality", to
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

public class SpecialistSearch extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares these two views, and each call to onCreateView replaces
     * them with the views from the newest layout.
     */
    public static ListView list_viewspecialist;
    public static SearchView searchview_specialist;
    SearchlistBaseadapter adapter;
    ArrayAdapter<String> arrylist_specialist;
    Spinner spinner_locationspec;
    Button btn_specsearch;
    Dbhelper dbhelper;
    ArrayAdapter<String> locationspec;

    public SpecialistSearch() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_specialist, container, false);
        list_viewspecialist = (ListView) view.findViewById(R.id.list_viewspecialist);
        searchview_specialist = (SearchView) view.findViewById(R.id.searchview_specialist);

        spinner_locationspec = (Spinner) view.findViewById(R.id.spinner_locationspec);

        btn_specsearch = (Button) view.findViewById(R.id.btn_specsearch);

        // Must exist before search_specialist runs, because that method reads its suggestion list
        // from it.
        dbhelper = new Dbhelper(getContext());

        // Both setup methods attach adapters and listeners to the views found above, so they must
        // run after those lookups.
        search_location();

        search_specialist();

        btn_specsearch.setOnClickListener(this);

        return view;
    }

    /**
     * Loads the "_specialist" items from the database as suggestions and wires the SearchView so
     * that every text change refilters them.
     */
    private void search_specialist() {
        List<String> list_specialist;
        list_specialist = dbhelper.getdropboxItems("_specialist");
        adapter = new SearchlistBaseadapter(list_specialist, getContext(), 2);
        list_viewspecialist.setAdapter(adapter);

        // Expanding the SearchView and turning off iconified mode shows the text field at once,
        // and clearFocus then leaves it unfocused when the fragment appears.
        searchview_specialist.setActivated(true);
        searchview_specialist.setQueryHint("Type your keyword here");
        searchview_specialist.onActionViewExpanded();
        searchview_specialist.setIconified(false);
        searchview_specialist.clearFocus();


        searchview_specialist.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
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
                    list_viewspecialist.setVisibility(View.GONE);
                } else {
                    adapter.getFilter().filter(newText);
                    list_viewspecialist.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });


    }

    /**
     * Uses the raw query text as the specialty, not a row chosen from the list. The placeholder
     * "Select location" becomes an empty district. For example, query "Cardiology" with no
     * location chosen calls intentCall with "Cardiology", "speciality" and "". An empty query only
     * shows a toast.
     */
    public void fun_searchdocsspec() {
        String selected_speciality = searchview_specialist.getQuery().toString();
        String selected_district = spinner_locationspec.getSelectedItem().toString();
        if (selected_district.equals("Select location")) {
            selected_district = "";
        }
        if (selected_speciality.equals("")) {
            Toast.makeText(getContext(), "Select a SpecialistSearch", Toast.LENGTH_SHORT).show();
        } else {
            IntentcallsClass.intentCall(getActivity(), DoctorslistActivity.class, selected_speciality, "speciality", selected_district);

        }
    }

    public void search_location() {

        // The first entry is a placeholder whose text must match the check in fun_searchdocsspec,
        // which turns it into an empty district.
        locationspec = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        locationspec.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationspec.add("Select location");
        locationspec.add("Alappuzha");
        locationspec.add("Ernakulam");
        locationspec.add("Idukki");
        locationspec.add("Kannur");
        locationspec.add("Kasaragod");
        locationspec.add("Kollam");
        locationspec.add("Malapuram");
        locationspec.add("Palakkad");
        locationspec.add("Pathanamthita");
        locationspec.add("Thiruvananthapuram");
        locationspec.add("Thrissur");
        locationspec.add("Wayanad");

        spinner_locationspec.setAdapter(locationspec);
        spinner_locationspec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (spinner_locationspec.getSelectedItem().equals("Spring")) {

                }
                if (spinner_locationspec.getSelectedItem().equals("Fall")) {

                }
                if (spinner_locationspec.getSelectedItem().equals("Summer")) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Compares by reference, so only the bound search button starts the search.
        if (v == btn_specsearch) {

            fun_searchdocsspec();

        }
    }
}
