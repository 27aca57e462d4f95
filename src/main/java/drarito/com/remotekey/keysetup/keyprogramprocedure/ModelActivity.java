/*
 * Lists the distinct models recorded for one make in the shared database and, when a model is
 * tapped, opens the year screen for that make and model. onCreate runs a fixed chain: action bar,
 * list and ad-area setup, ad loading, the saved press counter, the make from the launching intent,
 * then the model query that fills the list the adapter already holds. Taps are counted in a
 * preference value stored under the same file and key that YearActivity uses. Once the count has
 * reached 2 and an interstitial is loaded, a tap shows the ad instead, and the ad's callbacks
 * finish the navigation using the remembered selectedIndex.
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

public class ModelActivity extends AppCompatActivity {
    /**
     * Backing list handed to the adapter; positions match list rows, so a click position indexes
     * straight into it.
     */
    public ArrayList<ListItem> models;
    /**
     * Kept in a field because the ad callbacks open the year screen later, after the click handler
     * has returned.
     */
    public int selectedIndex;
    public ItemAdapter adapter;
    public ListView listView;
    /**
     * Make chosen on the previous screen, read from the "strMake" extra and used as the only
     * filter of the model query.
     */
    public String make;
    public AdView adView;
    public AdRequest adRequest;
    public ActionBar actionBar;
    public TextView adsText;
    public LinearLayout adsLayout;
    /**
     * Direct selections since the last interstitial; loaded from preferences in onCreate and saved
     * after each change.
     */
    public int pressCount;
    /**
     * Ready-to-show interstitial, or null when none has loaded or the last one was shown or
     * failed; the click handler checks it to choose the ad path.
     */
    public FullScreenAd interstitialAd;

    /**
     * Order matters: setupList must create models and the adapter before loadModels adds to them,
     * and readIntentMake must set make before the query uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        setupActionBar();
        setupList();
        loadAd();
        loadPressCount();
        readIntentMake();
        loadModels();
        setupListeners();
    }

    public final void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("SELECT MODEL");
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_keyboard_arrow_left_white_24dp);
    }

    public final void setupList() {
        listView = findViewById(R.id.lvModel);
        models = new ArrayList<ListItem>();
        adapter = new ItemAdapter(this, R.layout.item_model, models);
        listView.setAdapter(adapter);

        adsText = findViewById(R.id.txtAdsPro);
        adsLayout = findViewById(R.id.lnAds);
        // Both views start hidden and exactly one is then shown: the banner area when a network is
        // connected at creation, otherwise the text that links to the store listing.
        adsText.setVisibility(View.GONE);
        adsLayout.setVisibility(View.GONE);
        if (isNetworkAvailable(ModelActivity.this)) {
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
                    // Stores the count unchanged at 2 or more. The ad path below resets it to 0
                    // and stores that, so a recreated screen starts counting again.
                    savePressCount(pressCount);
                    if (isNetworkAvailable(ModelActivity.this) && interstitialAd != null) {
                        // For example, clicks one and two open a year list directly and save 1 and
                        // 2. With an ad ready, click three shows the ad instead, and the year list
                        // opens from onDismissed or onShowFailed.
                        pressCount = 0;
                        savePressCount(pressCount);
                        showInterstitial();
                    } else {
                        openYear(selectedIndex);
                    }
                } else {
                    pressCount++;
                    savePressCount(pressCount);
                    openYear(selectedIndex);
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
     * Tries the store app through a market: URI first, then reuses the same intent with a web
     * search URL; a toast appears only when neither resolves to an activity.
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
     * Only ActivityNotFoundException turns into false; any other exception from startActivity
     * still propagates to the caller.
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
     * Passing true makes the query distinct, so each model shows once even when ymme holds several
     * rows for it, such as one per year. Any exception is logged, and the list keeps the items
     * added before it.
     */
    public final void loadModels() {
        try {
            Cursor c = MainActivity.database.query(true, "ymme", new String[] { "model" }, "make = ?",
                    new String[] { make }, null, null, null, null);
            while (c.moveToNext()) {
                String strModel = c.getString(0);
                ListItem model = new ListItem();
                model.setName(strModel);
                // Every row gets the same image, fetched again from the database for each row
                // under the fixed "CarLogo" key rather than the make.
                model.setImage(loadMakeLogo("CarLogo"));
                models.add(model);
            }
            c.close();
        } catch (Exception e) {
            Log.e("Lỗi:", e.toString());
        }
    }

    /**
     * Returns the decoded image of the last matching row, or null when no row matches, the bytes
     * do not decode, or the query throws. A null blob makes imgbyte.length throw, which the catch
     * logs, returning whatever was decoded before it.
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
     * index must be a valid position in models; the make and model names travel as extras that
     * YearActivity reads back under the same keys.
     */
    public final void openYear(int index) {
        Intent i = new Intent(this, YearActivity.class);
        i.putExtra("strModel", models.get(index).getName());
        i.putExtra("strMake", make);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes this screen with the reverse slide and consumes the event; the info item
        // opens InfoActivity and then still falls through to the superclass.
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
     * onResume also runs straight after onCreate, so unless a load has already completed, loadAd
     * is repeated there. Later it requests a new interstitial after one was used up, since the
     * callbacks reset interstitialAd to null.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (interstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Nothing is requested when offline. The banner and the interstitial share one AdRequest, and
     * the interstitial is stored only once its load succeeds.
     */
    public final void loadAd() {
        if (isNetworkAvailable(ModelActivity.this)) {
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
                    // Installing the content callback here means the navigation deferred by the
                    // click handler happens after the ad closes or fails to show; both paths clear
                    // interstitialAd so that ad is not reused.
                    ModelActivity.this.interstitialAd.setContentCallback(new ContentCallback() {
                        @Override
                        public void onDismissed() {
                            super.onDismissed();
                            interstitialAd = null;
                            // Resets only the field; the click handler already saved 0 before
                            // showing the ad.
                            pressCount = 0;
                            openYear(selectedIndex);
                        }

                        @Override
                        public void onShowFailed(AdFailure adError) {
                            super.onShowFailed(adError);
                            interstitialAd = null;
                            // pressCount stays as the click handler left it, at 0, so the next two
                            // taps again open the year list directly.
                            openYear(selectedIndex);
                        }
                    });
                }
            });
        }
    }

    /**
     * Null when the launching intent carries no "strMake" extra.
     */
    public final void readIntentMake() {
        Intent i = getIntent();
        make = i.getStringExtra("strMake");
    }

    /**
     * Defaults to 0 when the key has never been written.
     */
    public final void loadPressCount() {
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        pressCount = sharedPreferences.getInt("numberPress", 0);
    }

    /**
     * commit writes synchronously on the calling thread, here the UI thread, before returning.
     */
    public void savePressCount(int numberPress) {
        SharedPreferences sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("numberPress", numberPress);
        editor.commit();
    }

    /**
     * True only when an active network exists and reports itself connected; the result decides
     * both ad loading and which ad area is visible.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows the ad and leaves navigation to its content callback; with no ad loaded it only shows
     * a toast and opens nothing.
     */
    public final void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.show(ModelActivity.this);
        } else {
            Toast.makeText(ModelActivity.this, "Ad did not load", Toast.LENGTH_SHORT).show();
        }
    }
}
