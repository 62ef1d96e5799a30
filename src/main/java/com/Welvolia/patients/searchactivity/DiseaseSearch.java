/*
 * Tab page where the user types a disease name, picks a district and opens the doctor list for
 * them. onCreateView fills the location and state spinners and then the disease list. Typing
 * filters that list, and the search button reads the query and location. The search view and list
 * sit in static fields, so each new view of this fragment replaces the references held there.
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

public class DiseaseSearch extends Fragment implements View.OnClickListener{
/**
 * Static: each onCreateView overwrites these with the views of the newest instance.
 */
public static SearchView searchview_disease;
public static ListView list_viewdisease;
    ArrayAdapter<String> arrylist_diseas,state,location;
Button btn_dissearch;
Spinner spinner_statedis,spinner_locationdis;
    Dbhelper dbhelper;
    SearchlistBaseadapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disease, container, false);
        list_viewdisease=(ListView) view.findViewById(R.id.list_viewdisease);
        searchview_disease=(SearchView) view.findViewById(R.id.searchview_disease);
        spinner_statedis=(Spinner) view.findViewById(R.id.spinner_statedis);
        spinner_locationdis=(Spinner) view.findViewById(R.id.spinner_locationdis);
        dbhelper=new Dbhelper(getContext());
        btn_dissearch=(Button)view.findViewById(R.id.btn_dissearch);

        btn_dissearch.setOnClickListener(this);
        search_location();
        search_state();
        search_diseas();
        return view;
    }

    private void search_diseas(){

        // Suggestions are read from the local database through Dbhelper once, when the view is
        // created.
        List<String> list_diseas=dbhelper.getdropboxItems("_diseas");

        adapter = new SearchlistBaseadapter(list_diseas,getContext(),1);
        list_viewdisease.setAdapter(adapter);

        // Expands the search field so it shows open without a tap, then clears focus so the field
        // does not take focus when the page opens.
        searchview_disease.setActivated(true);
        searchview_disease.setQueryHint("Type your keyword here");
        searchview_disease.onActionViewExpanded();
        searchview_disease.setIconified(false);
        searchview_disease.clearFocus();

        searchview_disease.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text hides the list instead of filtering it, so suggestions show only
                // while typing. Returning false leaves the SearchView's default handling in place.
                if(newText.equals(""))
                {
                    list_viewdisease.setVisibility(View.GONE);
                }else{
                    adapter.getFilter().filter(newText);
                    list_viewdisease.setVisibility(View.VISIBLE);
                }

                return false;
            }
        });
    }

    /**
     * Sends whatever text is in the query, whether or not it matches a list entry. The "Select
     * location" placeholder becomes "", so the search then carries no district. Choosing "Kollam",
     * for example, passes "Kollam" unchanged.
     */
    public void fun_searchdocsdisease(){

        String selected_diseas=searchview_disease.getQuery().toString();
        String selected_dis_district=spinner_locationdis.getSelectedItem().toString();

        if(selected_dis_district.equals("Select location"))
            selected_dis_district = "";

        if(selected_diseas.equals("")) {
            Toast.makeText(getContext(), "Select a DiseaseSearch", Toast.LENGTH_SHORT).show();
        }
        else {
            IntentcallsClass.intentCall(getActivity(), DoctorslistActivity.class, selected_diseas, "disease",selected_dis_district);
        }
    }
    /**
     * Holds only the placeholder and "Kerala"; the chosen state is not read by
     * fun_searchdocsdisease.
     */
    public void search_state(){
        state = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.add("Select State");
        state.add("Kerala");
        spinner_statedis.setAdapter(state);
        spinner_statedis.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spinner_statedis.getSelectedItem().equals("Kerala")){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * The placeholder is added first, so it is the default selection, and fun_searchdocsdisease
     * maps it to an empty district.
     */
    public void search_location(){
       location = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        location.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        location.add("Select location");
        location.add("Alappuzha");
        location.add("Ernakulam");
        location.add("Idukki");
        location.add("Kannur");
        location.add("Kasaragod");
        location.add("Kollam");
        location.add("Malapuram");
        location.add("Palakkad");
        location.add("Pathanamthita");
        location.add("Thiruvananthapuram");
        location.add("Thrissur");
        location.add("Wayanad");
        spinner_locationdis.setAdapter(location);
        spinner_locationdis.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spinner_locationdis.getSelectedItem().equals("Spring")){

                }
                if(spinner_locationdis.getSelectedItem().equals("Fall")){
                    ;
                }
                if(spinner_locationdis.getSelectedItem().equals("Summer")){

                    ;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Only the search button is registered to this listener.
     */
    @Override
    public void onClick(View v) {

        if(v==btn_dissearch){
            fun_searchdocsdisease();
        }
    }
}
