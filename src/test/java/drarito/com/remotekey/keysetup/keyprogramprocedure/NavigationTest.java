/*
 * Walks the app's screens under Robolectric with the Screens helpers and checks them against the
 * shipped data. It covers the makes, a make's models, a model's years, the procedure text, the up
 * arrow, a type with no procedure, and the info screen. Each test builds its screens from
 * MainActivity, which opens the database file. Rows a test inserts therefore stay visible to
 * screens opened later in that test.
 */
package drarito.com.remotekey.keysetup.keyprogramprocedure;

import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.follow;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.openModels;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.openProcedure;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.openScreens;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.pick;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.ListItem;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private static String names(ArrayList<ListItem> items) {
        StringBuilder names = new StringBuilder();
        for (ListItem item : items) {
            // Besides joining the names, this requires every item to carry an image; trim drops
            // the final space, and an empty list gives "".
            assertNotNull(item.getName() + " has no image", item.getImage());
            names.append(item.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void startListsEachMakeOnceAndOpensItsModels() {
        MainActivity main = start();
        // Each make appears once, even though ymme holds many rows per make.
        assertEquals("Altair Brenner", names(main.makes));

        pick(main, R.id.lvMake, "Brenner");
        // The transition is read from the start screen, which set it right after starting the
        // model screen.
        assertEquals(R.anim.pull_in_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        ModelActivity models = follow(main, ModelActivity.class);
        assertEquals("SELECT MODEL", models.getSupportActionBar().getTitle());
        assertEquals("Ridge", names(models.models));
    }

    @Test
    public void upArrowClosesEachScreen() {
        Activity[] screens = openScreens("Altair", "Nova", "2018");
        String[] titles = { "SELECT MODEL", "SELECT YEAR", "KEY PROCEDURE" };
        for (int i = 0; i < screens.length; i++) {
            ActionBar bar = ((AppCompatActivity) screens[i]).getSupportActionBar();
            assertEquals(titles[i], bar.getTitle());
            assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

            // clickMenuItem returns true only if the screen handled home, and the screen must then
            // finish with the opposite slide of the forward transition.
            assertTrue(shadowOf(screens[i]).clickMenuItem(android.R.id.home));
            assertTrue(screens[i].isFinishing());
            assertEquals(R.anim.pull_in_left, shadowOf(screens[i]).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.push_out_right, shadowOf(screens[i]).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void modelsListEachModelOfTheMakeOnce() {
        ModelActivity models = openModels("Altair");
        assertEquals("Comet Nova", names(models.models));

        Intent unknown = new Intent(models, ModelActivity.class).putExtra("strMake", "Nobody");
        // A make with no ymme rows gives an empty model list rather than a failure.
        assertTrue(Robolectric.buildActivity(ModelActivity.class, unknown).setup().get().models.isEmpty());
    }

    @Test
    public void yearsListTheModelsYearsAndOpenTheProcedure() {
        Activity[] screens = openScreens("Altair", "Comet", "2016");
        assertEquals("2015 2016", names(((YearActivity) screens[1]).years));
        // The procedure screen receives all three picks as extras, including the make carried from
        // the start screen.
        Intent procedure = screens[2].getIntent();
        assertEquals("2016", procedure.getStringExtra("strYear"));
        assertEquals("Comet", procedure.getStringExtra("strModel"));
        assertEquals("Altair", procedure.getStringExtra("strMake"));
    }

    @Test
    public void procedureShowsTheVehicleAndOneStepALine() {
        ProcedureActivity procedure = openProcedure("Altair", "Comet", "2016");
        assertEquals("KEY PROCEDURE", procedure.getSupportActionBar().getTitle());
        assertEquals("Make: Altair\nModel: Comet\nYear: 2016", procedure.vehicleText.getText().toString());
        // The steps for the 2016 Comet are five lines, numbered from 1.
        String[] steps = procedure.procedureText.getText().toString().split("\n");
        assertEquals(5, steps.length);
        assertTrue(steps[0].startsWith("Step 1: "));
        assertTrue(steps[4].startsWith("Step 5: "));
    }

    @Test
    public void typeWithoutProcedureShowsOnlyTheVehicle() {
        // start runs first so that MainActivity.database is open and filled before the insert.
        // openProcedure then starts the app again; since the version is already 1, the script is
        // not rerun and the new row stays.
        start();
        // The type Z9 is expected to have no procedure, so the screen shows only the vehicle,
        // writes at least one log entry under the tag below, and stays open.
        MainActivity.database.execSQL("INSERT INTO ymme (year, make, model, type) VALUES (?, ?, ?, ?)",
                new Object[] { "2021", "Brenner", "Ridge", "Z9" });
        ProcedureActivity procedure = openProcedure("Brenner", "Ridge", "2021");
        assertEquals("Make: Brenner\nModel: Ridge\nYear: 2021", procedure.vehicleText.getText().toString());
        assertEquals("", procedure.procedureText.getText().toString());
        assertFalse(ShadowLog.getLogsForTag("Lỗi giaiMaDatabase:").isEmpty());
        assertFalse(procedure.isFinishing());
    }

    @Test
    public void infoItemOpensTheInfoScreen() {
        ProcedureActivity procedure = openProcedure("Altair", "Comet", "2015");
        ArrayList<View> found = new ArrayList<View>();
        // Exactly one view in the window carries the text Info, so a click on it can be tested
        // directly.
        procedure.getWindow().getDecorView().findViewsWithText(found, "Info", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        found.get(0).performClick();
        assertEquals(R.anim.pull_in_right, shadowOf(procedure).getPendingTransitionEnterAnimationResourceId());
        InfoActivity info = follow(procedure, InfoActivity.class);
        found.clear();
        // The expected text is read from the string resource, so the check keeps working if its
        // wording changes.
        info.getWindow().getDecorView().findViewsWithText(found, info.getString(R.string.info_text),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
    }
}
