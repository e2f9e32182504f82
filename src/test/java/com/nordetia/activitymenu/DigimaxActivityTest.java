package com.nordetia.activitymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordetia.ActivityMain;
import com.nordetia.R;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import centre.Centre;

@RunWith(RobolectricTestRunner.class)
public class DigimaxActivityTest {

    private Centre centre;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        centre = new Centre(0, "stubs/centre/harga.txt", "1234", 100000);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("server", "http://localhost:" + centre.getPort() + "/").commit();
    }

    @After
    public void tearDown() {
        centre.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the Digimax screen from the launcher, as a user does. */
    private static ActivityController<DigimaxActivity> open() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.digimax).performClick();
        return Robolectric.buildActivity(DigimaxActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The rows of the product list, "product|price". */
    private static List<String> rows(DigimaxActivity d) {
        RecyclerView rv = d.findViewById(R.id.produk_rv);
        rv.measure(1000, 5000);
        rv.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i).findViewById(android.R.id.text1)).getText() + "|"
                    + ((TextView) rv.getChildAt(i).findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    /** Chooses a type with the saved PIN and waits for the centre's list. */
    private static List<String> check(DigimaxActivity d, int type) throws InterruptedException {
        ((PowerSpinnerView) d.findViewById(R.id.digi_switch)).selectItemByIndex(type);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return rows(d);
    }

    @Test
    public void launcherOpensDigimaxShowingRemarkAndTypes() {
        DigimaxActivity d = open().get();
        assertEquals(d.getString(R.string.remark), text(d, R.id.remark));
        PowerSpinnerView types = d.findViewById(R.id.digi_switch);
        assertEquals(2, types.getSpinnerRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void eachTypeShowsItsPriceListOnce() throws Exception {
        prefs.edit().putBoolean("simpan_pin", true).putString("pin", "1234").commit();
        DigimaxActivity d = open().get();
        assertEquals(Arrays.asList("S10 - Simpati 10rb|Rp 10500", "S20 - Simpati 20rb|Gangguan",
                "X10 - XL 10rb|Kosong"), check(d, 0));
        assertEquals(Arrays.asList("D1 - Data 1GB|Rp 15000", "D5 - Data 5GB|Rp 52000"), check(d, 1));
        assertEquals("Paket Data", ((PowerSpinnerView) d.findViewById(R.id.digi_switch)).getText().toString());
    }
}
