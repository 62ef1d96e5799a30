/*
 * Tests the search screen's symptom, disease and specialist tabs and the doctor list they open.
 * Before each test, the splash screen's login path runs until Loginactivity is started, which
 * fills the suggestion database. search() launches Searchactivity with keysubcat choosing the
 * opening tab. The tests reach each tab's field and suggestion list through static fields on
 * SymptomsSearch, DiseaseSearch and SpecialistSearch. typed() and tap() drive those suggestions,
 * and searched() presses a search button and launches the DoctorslistActivity it must start.
 */
package com.Welvolia.patients.searchactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.Welvolia.patients.AppTest;
import com.Welvolia.patients.DocProfile.DoctorsprofileActivity;
import com.Welvolia.patients.Loginactivity;
import com.Welvolia.patients.R;
import com.Welvolia.patients.Splashscreen;
import com.Welvolia.patients.doctorslist.DoctorslistActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTest {

    /** Fills the suggestion database as the app does: the splash screen's download while logged out. */
    @Before
    public void suggestionsDownloaded() {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        splash.Loginbutton();
        // The tests wait for Loginactivity to start so that later queries find the downloaded
        // suggestions.
        assertEquals(Loginactivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    private static Searchactivity search(String keysubcat) {
        return launch(new Intent(context(), Searchactivity.class).putExtra("keysubcat", keysubcat));
    }

    /** Types into the tab's field and returns the suggestions the list then shows. */
    private static List<String> typed(android.support.v7.widget.SearchView field, ListView list, String text, int expected) {
        // The false flag sets the query without submitting it, so only the suggestion filter runs.
        field.setQuery(text, false);
        ListAdapter a = list.getAdapter();
        // The adapter is read once, and the test polls until its count equals expected. A wrong
        // count therefore times out in waitFor instead of failing at an assert.
        waitFor(() -> a.getCount() == expected);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) out.add((String) a.getItem(i));
        return out;
    }

    /** Taps the suggestion row as the list shows it. */
    private static void tap(ListView list, int position) {
        // getView with a null convertView builds a fresh row view and clicks it, so the row's own
        // listener runs without the ListView being laid out.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static DoctorslistActivity searched(Searchactivity a, View button) {
        button.performClick();
        Intent i = nextStarted(a);
        assertEquals(DoctorslistActivity.class.getName(), i.getComponent().getClassName());
        return launch(i);
    }

    @Test
    public void symptomSuggestionPickedFindsDoctorsAndOpensProfile() {
        Searchactivity a = search("0");
        // "PAIN" finds "Chest pain", "Joint pain" and "Ear pain", so matching ignores case and
        // matches words inside the suggestion.
        List<String> found = typed(SymptomsSearch.searchview_symptoms, SymptomsSearch.list_viewsymptoms, "PAIN", 3);
        assertEquals(Arrays.asList("Chest pain", "Joint pain", "Ear pain"), found);
        tap(SymptomsSearch.list_viewsymptoms, 0);
        assertEquals("Chest pain", SymptomsSearch.searchview_symptoms.getQuery().toString());
        assertEquals(View.GONE, SymptomsSearch.list_viewsymptoms.getVisibility());
        ((Spinner) a.findViewById(R.id.spinner_location)).setSelection(10);   // Thiruvananthapuram

        DoctorslistActivity list = searched(a, a.findViewById(R.id.btn_symptomssearch));
        Intent sent = list.getIntent();
        assertEquals("symptom", sent.getStringExtra("keytype"));
        assertEquals("Thiruvananthapuram", sent.getStringExtra("keydist"));
        RecyclerView rows = list.findViewById(R.id.recycle_doctorslist);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.progressBar_doclist).getVisibility());
        // The RecyclerView only creates child views once measured and laid out, here at 480 by
        // 800; without this, getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        View row = rows.getChildAt(0);
        assertTrue(visibleTexts(row).containsAll(Arrays.asList("Meera Nair", "Cardiologist", "Thiruvananthapuram", "Kerala")));

        row.findViewById(R.id.relative_doclist).performClick();
        Intent profile = nextStarted(list);
        assertEquals(DoctorsprofileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("keyid"));
        assertEquals("Meera Nair", profile.getStringExtra("keyn"));
        // keylocation joins the city and state with a single space.
        assertEquals("Thiruvananthapuram Kerala", profile.getStringExtra("keylocation"));
        assertEquals("doc2.png", profile.getStringExtra("keypic"));
    }

    @Test
    public void specialistAndDiseaseTabsSuggestTheirOwnListsAndSearchByTheirType() {
        Searchactivity a = search("2");
        TabLayout tabs = a.findViewById(R.id.tabLayout_search);
        // keysubcat "2" opens the screen on tab position 2, the specialist tab.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(Arrays.asList("Cardiologist"),
            typed(SpecialistSearch.searchview_specialist, SpecialistSearch.list_viewspecialist, "cardio", 1));
        tap(SpecialistSearch.list_viewspecialist, 0);
        DoctorslistActivity list = searched(a, a.findViewById(R.id.btn_specsearch));
        assertEquals("speciality", list.getIntent().getStringExtra("keytype"));
        assertEquals("Cardiologist", list.getIntent().getStringExtra("keyitem"));
        RecyclerView rows = list.findViewById(R.id.recycle_doctorslist);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        tabs.getTabAt(1).select();
        // The disease field is only usable once that tab's view exists and is attached, so the
        // test waits for both.
        waitFor(() -> DiseaseSearch.searchview_disease != null && DiseaseSearch.searchview_disease.isAttachedToWindow());
        assertEquals(Arrays.asList("Migraine"),
            typed(DiseaseSearch.searchview_disease, DiseaseSearch.list_viewdisease, "graine", 1));
        tap(DiseaseSearch.list_viewdisease, 0);
        list = searched(a, a.findViewById(R.id.btn_dissearch));
        assertEquals("disease", list.getIntent().getStringExtra("keytype"));
        assertEquals("Migraine", list.getIntent().getStringExtra("keyitem"));
        // No district was picked on the disease tab, so keydist is sent as an empty string.
        assertEquals("", list.getIntent().getStringExtra("keydist"));
        RecyclerView found = list.findViewById(R.id.recycle_doctorslist);
        waitFor(() -> found.getAdapter().getItemCount() == 1);   // the neurologist
    }

    @Test
    public void emptySearchToastsAndUnknownSymptomShowsNoDoctor() {
        Searchactivity a = search("0");
        a.findViewById(R.id.btn_symptomssearch).performClick();
        assertEquals("Select a Symptom", lastToast());
        TabLayout tabs = a.findViewById(R.id.tabLayout_search);
        tabs.getTabAt(1).select();
        waitFor(() -> a.findViewById(R.id.btn_dissearch) != null);
        a.findViewById(R.id.btn_dissearch).performClick();
        // The tests expect each tab's empty-search toast to use that tab's own wording, and none
        // of the three empty searches may start an activity.
        assertEquals("Select a DiseaseSearch", lastToast());
        tabs.getTabAt(2).select();
        waitFor(() -> a.findViewById(R.id.btn_specsearch) != null);
        a.findViewById(R.id.btn_specsearch).performClick();
        assertEquals("Select a SpecialistSearch", lastToast());
        assertNull(nextStarted(a));

        tabs.getTabAt(0).select();
        // A typed query that was never picked from the suggestions still searches. With no
        // matching doctor, text_nodoc is shown and the list is made invisible.
        SymptomsSearch.searchview_symptoms.setQuery("Toothache", false);
        DoctorslistActivity list = searched(a, a.findViewById(R.id.btn_symptomssearch));
        View nodoc = list.findViewById(R.id.text_nodoc);
        waitFor(() -> nodoc.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.findViewById(R.id.recycle_doctorslist).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.progressBar_doclist).getVisibility());
    }

    @Test
    public void failedDoctorSearchStopsTheSpinnerAndSaysSo() {
        // The search fails while the server fails, and the spinner must still end up GONE.
        whileServerFails(() -> {
            DoctorslistActivity list = launch(new Intent(context(), DoctorslistActivity.class)
                .putExtra("keytype", "symptom").putExtra("keyitem", "Fever").putExtra("keydist", ""));
            waitFor(() -> "Network error try again".equals(lastToast()));
            assertEquals(View.GONE, list.findViewById(R.id.progressBar_doclist).getVisibility());
        });
    }
}
