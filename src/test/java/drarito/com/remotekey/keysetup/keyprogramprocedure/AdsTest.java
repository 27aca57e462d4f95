/*
 * Checks how the model, year and procedure screens handle ads under Robolectric. Online, the
 * banner shows; offline, the store link shows instead. The link falls back from the store app to
 * the web page to a toast. The full-screen ad appears on the third list pick, counted across
 * screens in shared preferences. FullScreenAd.showFailure is static, so tests that set it rely on
 * the reset after each test.
 */
package drarito.com.remotekey.keysetup.keyprogramprocedure;

import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.follow;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.openScreens;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.pick;
import static drarito.com.remotekey.keysetup.keyprogramprocedure.Screens.openModels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import unnamed.AdFailure;
import unnamed.FullScreenAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void showAdsAgain() {
        // showFailure outlives a test, so leaving it set would make the interstitials of every
        // later test fail to show.
        FullScreenAd.showFailure = null;
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the screens see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void assertAds(Activity screen, int adsLayoutId, boolean online) {
        assertEquals(online ? View.VISIBLE : View.GONE, screen.findViewById(adsLayoutId).getVisibility());
        assertEquals(online ? View.GONE : View.VISIBLE, screen.findViewById(R.id.txtAdsPro).getVisibility());
        // The banner text is "Ad" only after loadAd has run, so an empty text shows that no ad was
        // requested offline.
        assertEquals(online ? "Ad" : "", ((AdView) screen.findViewById(R.id.adView)).getText().toString());
    }

    private static int pressCount(Activity screen) {
        // Returns -1 when no screen has stored the count yet.
        return screen.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).getInt("numberPress", -1);
    }

    @Test
    public void onlineScreensShowTheBanner() {
        Activity[] screens = openScreens("Altair", "Comet", "2015");
        assertAds(screens[0], R.id.lnAds, true);
        assertAds(screens[1], R.id.lnAds, true);
        assertAds(screens[2], R.id.adsLayout, true);
        assertTrue(((AdView) screens[2].findViewById(R.id.adView)).isResumed());
    }

    @Test
    public void offlineScreensShowTheStoreLinkAndEveryPickOpensAtOnce() {
        goOffline();
        ModelActivity models = openModels("Altair");
        assertAds(models, R.id.lnAds, false);
        assertNull(models.interstitialAd);
        for (int i = 1; i <= 3; i++) {
            pick(models, R.id.lvModel, "Nova");
            // The stored count climbs to 1, then 2, then holds: on the third pick min(3, 2) is 2.
            // That pick still opens the year screen directly, since no interstitial was loaded.
            assertEquals(Math.min(i, 2), pressCount(models));
            assertAds(follow(models, YearActivity.class), R.id.lnAds, false);
        }
    }

    @Test
    public void storeLinkTriesTheStoreThenTheWebThenShowsAToast() {
        goOffline();
        ModelActivity models = openModels("Brenner");
        TextView storeLink = (TextView) models.findViewById(R.id.txtAdsPro);
        // With this set, starting an intent that no activity resolves throws as it would on a
        // device, so the first click finds neither a store nor a web handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        storeLink.performClick();
        assertEquals("Could not open Play Store, please install the Play Store.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(models).getNextStartedActivity());

        String web = "http://play.google.com/store/search?q=com.example.keyprocedurepro";
        handle(web);
        storeLink.performClick();
        assertEquals(Uri.parse(web), shadowOf(models).getNextStartedActivity().getData());

        String market = "market://details?id=com.example.keyprocedurepro";
        // Once both handlers exist, the market link is the one started, so the store app is tried
        // before the web page.
        handle(market);
        storeLink.performClick();
        assertEquals(Uri.parse(market), shadowOf(models).getNextStartedActivity().getData());
    }

    /**
     * Registers a view handler for exactly this URI, so only view intents carrying that data
     * resolve.
     */
    private static void handle(String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void thirdPickShowsTheInterstitialBeforeOpeningTheChosenRow() {
        Activity[] screens = openScreens("Altair", "Comet", "2015");
        YearActivity years = (YearActivity) screens[1];
        assertNotNull("the first two picks opened their screens without an ad",
                ((ModelActivity) screens[0]).interstitialAd);
        assertNotNull(years.interstitialAd);
        // Picks on both screens add to one stored count: one pick on the model screen and one on
        // the year screen make 2.
        assertEquals(2, pressCount(years));

        pick(years, R.id.lvYear, "2016");
        // The third pick shows the ad, FullScreenAd reports it dismissed at once, and then the
        // chosen row is opened.
        assertNull("the interstitial was shown and dismissed", years.interstitialAd);
        assertEquals(0, years.pressCount);
        assertEquals("the reset is stored, so a reopened screen counts from zero", 0, pressCount(years));
        assertEquals("2016", follow(years, ProcedureActivity.class).year);
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheChosenRow() {
        FullScreenAd.showFailure = new AdFailure();
        Activity[] screens = openScreens("Altair", "Comet", "2015");
        YearActivity years = (YearActivity) screens[1];
        // show reports the failure instead of a dismissal, and the year 2016 must still open.
        pick(years, R.id.lvYear, "2016");
        assertEquals("2016", follow(years, ProcedureActivity.class).year);

        ModelActivity models = (ModelActivity) screens[0];
        // Two more picks on the model screen must each open the year screen, whatever the count
        // reached after the failed show.
        pick(models, R.id.lvModel, "Nova");
        follow(models, YearActivity.class);
        pick(models, R.id.lvModel, "Nova");
        assertEquals("Nova", follow(models, YearActivity.class).model);
    }
}
