/*
 * Starts the app: onCreate opens the static database and, on its first open, fills it from the
 * bundled SQL asset. It then reads each distinct make with its logo into makes and lists them
 * through ItemAdapter. A tap passes that make's name to ModelActivity under the extra "strMake".
 * The database field is static, so later screens query the same connection; openDatabase must run
 * before loadMakes.
 */
package drarito.com.remotekey.keysetup.keyprogramprocedure;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import unnamed.ItemAdapter;
import unnamed.ListItem;

/**
 * The start. Opens the app's database, lists each make with its logo and forwards the chosen make
 * to ModelActivity.
 */
public class MainActivity extends AppCompatActivity {
    public static final String DATABASE_NAME = "keyprocedure.db";
    public static final String DATA_FILE = "keyprocedure.sql";

    /** The app's database, queried by every screen. */
    public static SQLiteDatabase database;

    public ArrayList<ListItem> makes;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before loadMakes, which queries the static database. When the screen is
        // recreated, this closes and reopens the database, and the script is not run again because
        // the version is already 1.
        openDatabase();
        makes = new ArrayList<ListItem>();
        loadMakes();
        listView = findViewById(R.id.lvMake);
        // The adapter holds this same makes list, so the row position i in the click handler
        // indexes makes directly.
        listView.setAdapter(new ItemAdapter(this, R.layout.item_model, makes));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, ModelActivity.class);
                intent.putExtra("strMake", makes.get(i).getName());
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    /**
     * Opens the database. A new one (version 0) is filled from the shipped SQL script, whose
     * statements each end with ";" at the end of a line. A database opened before is closed first.
     */
    public final void openDatabase() {
        if (database != null) {
            database.close();
        }
        database = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
        if (database.getVersion() != 0) {
            return;
        }
        // The script and setVersion(1) share one transaction. If any statement throws,
        // endTransaction rolls everything back, the version stays 0, and the next open runs the
        // whole script again.
        database.beginTransaction();
        try {
            for (String statement : readDataFile().split(";\n")) {
                // Splitting leaves a blank piece after the final ";\n", and that piece is skipped
                // here.
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
            database.setVersion(1);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final String readDataFile() {
        try (InputStream in = getAssets().open(DATA_FILE); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // asset as one token; an empty asset makes next() throw NoSuchElementException, which
            // is not caught.
            return scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }

    public final void loadMakes() {
        // A distinct query on the make column, so a make that sits on many ymme rows appears once;
        // no sort order is given.
        Cursor c = database.query(true, "ymme", new String[] { "make" }, null, null, null, null, null, null);
        while (c.moveToNext()) {
            ListItem make = new ListItem();
            make.setName(c.getString(0));
            make.setImage(loadLogo(make.getName()));
            makes.add(make);
        }
        c.close();
    }

    /**
     * Returns the make's logo from makelogo, or null when it has none.
     */
    public Bitmap loadLogo(String make) {
        Bitmap img = null;
        Cursor c = database.query("makelogo", new String[] { "img" }, "make = ?", new String[] { make }, null, null, null);
        // Only the first matching row is used; decodeByteArray returns null for bytes it cannot
        // decode, so img is null in that case too.
        if (c.moveToFirst()) {
            byte[] imgbyte = c.getBlob(0);
            img = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
        }
        c.close();
        return img;
    }
}
