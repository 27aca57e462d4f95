/*
 * Shows the key procedure for the year, make and model passed in from the year screen. The
 * vehicle's procedure type comes from the ymme table; that type, encrypted with TextCipher, is the
 * key into the Data table, whose procedure text is decrypted, decoded and unescaped before
 * display. onCreate must run readExtras before loadProcedureType and that before showProcedure,
 * since each uses fields the previous one sets, and setupViews must create decoder first. Only a
 * banner ad is loaded here; there is no interstitial or press counter.
 */
package drarito.com.remotekey.keysetup.keyprogramprocedure;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import unnamed.TextCipher;

public class ProcedureActivity extends AppCompatActivity {
    /**
     * Vehicle keys from the intent extras, used together as the ymme filter.
     */
    public String make, model, year;
    /**
     * Created in setupViews; showProcedure uses it both to build the lookup key and to recover the
     * stored text.
     */
    public TextCipher decoder;
    public TextView procedureText, vehicleText, adsText;
    /**
     * First type returned for the vehicle, set by loadProcedureType.
     */
    public String procedureType;
    public ActionBar actionBar;
    public AdView adView;
    public AdRequest adRequest;
    public LinearLayout adsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procedure);
        setupActionBar();
        setupViews();
        loadAd();
        readExtras();
        loadProcedureType();
        showProcedure();
        setupAdsClick();
    }

    public final void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("KEY PROCEDURE");
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_keyboard_arrow_left_white_24dp);
    }

    public final void setupViews() {
        procedureText = findViewById(R.id.txtProcedure);
        vehicleText = findViewById(R.id.txtYMME);

        decoder = new TextCipher();

        adsText = findViewById(R.id.txtAdsPro);
        adsLayout = findViewById(R.id.adsLayout);
        // Both ad views start hidden, and connectivity at creation picks which one appears.
        adsText.setVisibility(View.GONE);
        adsLayout.setVisibility(View.GONE);
        if (isNetworkAvailable(ProcedureActivity.this)) {
            adsLayout.setVisibility(View.VISIBLE);
        } else {
            adsText.setVisibility(View.VISIBLE);
        }
    }

    public final void setupAdsClick() {
        adsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStore();
            }
        });
    }

    /**
     * Unlike the list screens, only the banner is requested; adView stays null when offline, which
     * onResume checks.
     */
    public final void loadAd() {
        if (isNetworkAvailable(ProcedureActivity.this)) {
            adView = findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public final void openStore() {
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

    public final boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            this.finish();
            this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return true;
        }
        if (id == R.id.action_info) {
            openInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void openInfo() {
        startActivity(new Intent(this, InfoActivity.class));
        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Only the first type is used. With no matching ymme row the list is empty and get(0) throws,
     * and nothing in onCreate catches it.
     */
    public final void loadProcedureType() {
        ArrayList<String> listType = queryTypes(year, make, model);
        procedureType = listType.get(0).toString();
    }

    /**
     * Any exception along the chain is logged, and procedureText then keeps the text it already
     * had.
     */
    public final void showProcedure() {
        try {
            // Procedures are stored encrypted and looked up by the encrypted type
            String str = decoder.encrypt(procedureType.trim());
            str = queryProcedure(str);
            str = decoder.decrypt(str);
            str = decoder.decode(str);
            // The stored text carries escapes as two characters, so a backslash followed by n
            // becomes a real line break; for example, stored "Step 1\nStep 2" is shown as two
            // lines.
            str = str.replace("\\n", "\n").replace("\\t", "\t").replace("\\r", "\r");
            procedureText.setText(str);
        } catch (Exception e) {
            Log.e("Lỗi giaiMaDatabase:", e.toString());
        }
    }

    /**
     * Returns the procedure column of the first row whose type equals the trimmed argument, or
     * null when no row matches. The column is found by name, so the query can select every column.
     */
    public String queryProcedure(String _type) {
        String procedure = null;
        String query = "select * from Data where type = ?";
        String[] args = { _type.trim() };
        Cursor c = MainActivity.database.rawQuery(query, args);
        int colProcedureIndex;

        if (c.getCount() > 0) {

            colProcedureIndex = c.getColumnIndex("procedure");

            c.moveToFirst();
            procedure = c.getString(colProcedureIndex);
        }
        c.close();
        return procedure;
    }

    /**
     * Returns each distinct type for the exact year, make and model. On an empty cursor
     * moveToFirst leaves it after the last row, so the loop is skipped and the list is empty.
     */
    public ArrayList<String> queryTypes(String _year, String _make, String _model) {
        ArrayList<String> typeList = new ArrayList<String>();
        String[] args = { _year, _make, _model };

        Cursor c = MainActivity.database.query(true, "ymme", new String[] { "type" },
                "year = ? AND make = ? AND model = ?", args, null, null, null, null);
        c.moveToFirst();

        while (!c.isAfterLast()) {

            String strType = c.getString(0);

            typeList.add(strType);

            c.moveToNext();
        }
        c.close();
        return typeList;
    }

    /**
     * Expects the extras set by YearActivity.openProcedure. A missing key yields null, which
     * string concatenation shows as "null" in the header; an intent with no extras at all makes b
     * null and the next line throws.
     */
    public final void readExtras() {
        Bundle b = getIntent().getExtras();
        make = b.getString("strMake");
        model = b.getString("strModel");
        year = b.getString("strYear");

        String vehicle = "Make: " + make + "\nModel: " + model + "\nYear: " + year;
        vehicleText.setText(vehicle);
    }

    /**
     * adView is only set when the banner was requested in onCreate, so a screen created offline
     * skips the resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * True only when an active network exists and is connected; decides the visible ad area and
     * whether the banner loads.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
