/*
 * Lists the distinct years recorded for one make and model and opens the procedure screen for the
 * year that is tapped. onCreate sets up the action bar, the list and ad area, ads, the saved press
 * counter and the make and model extras before the year query fills the list the adapter wraps.
 * The press counter lives under the same preference file and key as ModelActivity's, so it is read
 * here in onCreate with whatever the model screen last saved. When the count has reached 2 and an
 * interstitial is loaded, a tap shows the ad, and the ad's content callback opens the procedure
 * for the stored selectedIndex.
 */
package drarito.com.remotekey.keysetup.keyprogramprocedure;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.AdFailure;
import unnamed.ContentCallback;
import unnamed.FullScreenAd;
import unnamed.FullScreenAdLoadCallback;
import unnamed.ItemAdapter;
import unnamed.ListItem;
import unnamed.LoadFailure;

public class YearActivity extends AppCompatActivity {
    /**
     * Shared with the adapter, so list positions are indexes into it.
     */
    public ArrayList<ListItem> years;
    /**
     * Remembered for the ad callbacks, which navigate after the click handler has returned.
     */
    public int selectedIndex;
    public ItemAdapter adapter;
    public ListView listView;
    /**
     * Filters for the year query, forwarded unchanged to ProcedureActivity.
     */
    public String make, model;
    public AdView adView;
    public AdRequest adRequest;
    public ActionBar actionBar;
    public TextView adsText;
    public LinearLayout adsLayout;
    /**
     * Starts from the value last saved by either list screen and reaches at most 2 before the ad
     * path resets it.
     */
    public int pressCount;
    /**
     * Null unless an ad has loaded and has not yet been shown or failed.
     */
    public FullScreenAd interstitialAd;

    /**
     * setupList must build years and the adapter before loadYears, and readIntentExtras must run
     * before loadYears reads make and model.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year);
        setupActionBar();
        setupList();
        loadAd();
        loadPressCount();
        readIntentExtras();
        loadYears();
        setupListeners();
    }

    public final void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("SELECT YEAR");
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_keyboard_arrow_left_white_24dp);
    }

    public final void setupList() {
        listView = findViewById(R.id.lvYear);
        years = new ArrayList<ListItem>();
        adapter = new ItemAdapter(this, R.layout.item_model, years);
        listView.setAdapter(adapter);

        adsText = findViewById(R.id.txtAdsPro);
        adsLayout = findViewById(R.id.lnAds);
        // Connectivity at creation decides whether the banner area or the store-link text is
        // visible; the other stays gone.
        adsText.setVisibility(View.GONE);
        adsLayout.setVisibility(View.GONE);
        if (isNetworkAvailable(YearActivity.this)) {
            adsLayout.setVisibility(View.VISIBLE);
        } else {
            adsText.setVisibility(View.VISIBLE);
        }
    }

    public final void setupListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex = i;
                // After two direct selections, a loaded interstitial is shown before moving on
                if (pressCount >= 2) {
                    // Saves the count unchanged. The ad path below resets it to 0 and saves that.
                    savePressCount(pressCount);
                    if (isNetworkAvailable(YearActivity.this) && interstitialAd != null) {
                        // The ad path opens nothing here. Navigation to the chosen year happens in
                        // onDismissed or onShowFailed.
                        pressCount = 0;
                        savePressCount(pressCount);
                        showInterstitial();
                    } else {
                        openProcedure(selectedIndex);
                    }
                } else {
                    // Below 2 the tap counts and navigates at once: starting from 0, two taps save
                    // 1 and then 2.
                    pressCount++;
                    savePressCount(pressCount);
                    openProcedure(selectedIndex);
                }
            }
        });

        adsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStoreListing();
            }
        });
    }

    /**
     * Falls back from the store app's market: URI to the web search URL, and only shows a toast
     * when both fail to resolve.
     */
    public final void openStoreListing() {
        String packageName = "com.example.keyprocedurepro";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (!tryStartActivity(intent)) {
            intent.setData(Uri.parse("http://play.google.com/store/search?q=" + packageName));
            if (!tryStartActivity(intent)) {
                Toast.makeText(this, "Could not open Play Store, please install the Play Store.", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Reports false only for ActivityNotFoundException; other failures propagate to the caller.
     */
    public final boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }

    }

    /**
     * Distinct query, so a year with several ymme rows, for example several types, is listed once.
     * On an exception the list keeps the years added before it and the error is logged.
     */
    public final void loadYears() {
        try {
            Cursor c = MainActivity.database.query(true, "ymme", new String[] { "year" }, "make = ? AND model = ?",
                    new String[] { make, model }, null, null, null, null);
            while (c.moveToNext()) {
                String strYear = c.getString(0);
                ListItem year = new ListItem();
                year.setName(strYear);
                // Each year item gets the image stored under the fixed "YearLogo" key, queried
                // once per row.
                year.setImage(loadMakeLogo("YearLogo"));
                years.add(year);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Lỗi:", e.toString());
        }
    }

    /**
     * Decodes each matching blob and returns the last one, or null when nothing matches or when
     * decoding or the query fails.
     */
    public Bitmap loadMakeLogo(String _id) {
        Bitmap img = null;
        try {
            byte[] imgbyte = null;
            Cursor c = MainActivity.database.query(true, "makelogo", new String[] { "img" }, "make = ?",
                    new String[] { _id }, null, null, null, null);
            while (c.moveToNext()) {
                imgbyte = c.getBlob(0);
                img = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Lỗi:", e.toString());
        }
        return img;
    }

    /**
     * The year at index plus the make and model become the three extras ProcedureActivity reads;
     * index must be within years.
     */
    public final void openProcedure(int index) {
        Intent i = new Intent(this, ProcedureActivity.class);
        i.putExtra("strYear", years.get(index).getName());
        i.putExtra("strModel", model);
        i.putExtra("strMake", make);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    /**
     * Home closes this screen with the backward slide and stops there; the info item opens
     * InfoActivity and then falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            this.finish();
            this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return true;
        }
        if (id == R.id.action_info) {
            startActivity(new Intent(this, InfoActivity.class));
            this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate too; asks for a fresh interstitial whenever none is held, such as after
     * one was dismissed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (interstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Offline, neither ad is requested and adView stays null. Online, the banner and the
     * interstitial reuse one AdRequest.
     */
    public final void loadAd() {
        if (isNetworkAvailable(YearActivity.this)) {
            adView = findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            String interstitialId = "ca-app-pub-0000000000000000/0000000000";
            FullScreenAd.load(this, interstitialId, adRequest, new FullScreenAdLoadCallback() {
                @Override
                public void onLoadFailed(LoadFailure loadAdError) {
                    super.onLoadFailed(loadAdError);
                    interstitialAd = null;
                }

                @Override
                public void onLoaded(FullScreenAd ad) {
                    super.onLoaded(ad);
                    interstitialAd = ad;
                    // Set once per loaded ad, so the selection deferred by the click handler is
                    // opened when this ad closes or cannot be shown, and the ad is dropped either
                    // way.
                    YearActivity.this.interstitialAd.setContentCallback(new ContentCallback() {
                        @Override
                        public void onDismissed() {
                            super.onDismissed();
                            interstitialAd = null;
                            // The saved value is already 0 from the click handler; this keeps the
                            // field in step.
                            pressCount = 0;
                            openProcedure(selectedIndex);
                        }

                        @Override
                        public void onShowFailed(AdFailure adError) {
                            super.onShowFailed(adError);
                            interstitialAd = null;
                            openProcedure(selectedIndex);
                        }
                    });
                }
            });
        }
    }

    /**
     * Either value is null when the launching intent lacks that extra.
     */
    public final void readIntentExtras() {
        Intent i = getIntent();
        make = i.getStringExtra("strMake");
        model = i.getStringExtra("strModel");
    }

    /**
     * A first run with no saved key starts at 0.
     */
    public final void loadPressCount() {
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        pressCount = sharedPreferences.getInt("numberPress", 0);
    }

    /**
     * commit returns only after writing, so the value is stored before the next screen's onCreate
     * reads it.
     */
    public void savePressCount(int numberPress) {
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("numberPress", numberPress);
        editor.commit();
    }

    /**
     * True only with an active, connected network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * With no ad it shows a toast and opens nothing; with one, navigation waits for the content
     * callback.
     */
    public final void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(YearActivity.this);
        } else {
            Toast.makeText(YearActivity.this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }
}
