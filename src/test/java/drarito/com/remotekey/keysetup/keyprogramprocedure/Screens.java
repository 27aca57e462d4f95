package drarito.com.remotekey.keysetup.keyprogramprocedure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;

/** Drives the screens as a user does: starts the app, taps list rows, follows started intents. */
final class Screens {
    private Screens() {
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void pick(Activity screen, int listId, String text) {
        shadowOf((ListView) screen.findViewById(listId)).clickFirstItemContainingText(text);
    }

    /** Opens the screen that the last started intent of the given screen names. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    static ModelActivity openModels(String make) {
        MainActivity main = start();
        pick(main, R.id.lvMake, make);
        return follow(main, ModelActivity.class);
    }

    /** Returns the model, year and procedure screens that the picks open from the start. */
    static Activity[] openScreens(String make, String model, String year) {
        ModelActivity models = openModels(make);
        pick(models, R.id.lvModel, model);
        YearActivity years = follow(models, YearActivity.class);
        pick(years, R.id.lvYear, year);
        return new Activity[] { models, years, follow(years, ProcedureActivity.class) };
    }

    static ProcedureActivity openProcedure(String make, String model, String year) {
        return (ProcedureActivity) openScreens(make, model, year)[2];
    }
}
