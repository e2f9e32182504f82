/*
 * Robolectric tests that drive the Digimax flow against a local Centre HTTP server. setUp starts
 * the server on a free port with the harga.txt list, PIN 1234 and balance 100000, then points the
 * "server" setting at it and saves that PIN. Each test opens the screen through the launcher.
 * Helpers choose a type, idle the main looper until the progress dialog closes, and read rows from
 * a RecyclerView laid out by hand. tearDown stops the server and destroys every screen opened
 * through start, so observers of the static view model do not carry over into the next test.
 */
package com.nordetia.activitymenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordetia.ActivityMain;
import com.nordetia.R;
import com.nordetia.activity.KirimActivity;
import com.nordetia.database.DBProduk;
import com.nordetia.database.Produk;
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import centre.Centre;

@RunWith(RobolectricTestRunner.class)
public class DigimaxActivityTest {

    private Centre centre;
    private SharedPreferences prefs;
    /** Screens that observe the app's one view model: destroyed after each test, as a user's are. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; getPort reads the one actually bound.
        centre = new Centre(0, "stubs/centre/harga.txt", "1234", 100000);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the screens see these values from their first read.
        prefs.edit().putString("server", "http://localhost:" + centre.getPort() + "/")
                .putBoolean("simpan_pin", true).putString("pin", "1234").commit();
    }

    @After
    public void tearDown() {
        centre.stop();
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s), idling the main looper each round so
     * posted replies and UI work run. On timeout it returns quietly and the next assertion fails
     * instead.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Opens the Digimax screen from the launcher, as a user does. */
    private ActivityController<DigimaxActivity> open() {
        // setup takes the launcher through create, start and resume, so its click listener exists.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.digimax).performClick();
        // The intent the launcher fired carries the REMARK extra that the screen shows.
        return start(DigimaxActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    /** The rows of the product list, "product|price". */
    private static List<String> rows(DigimaxActivity d) {
        RecyclerView rv = d.findViewById(R.id.produk_rv);
        // Robolectric does no layout on its own, so without this the list has no child views; a
        // 5000-pixel height leaves room for every expected row.
        rv.measure(1000, 5000);
        rv.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(text(rv.getChildAt(i).findViewById(android.R.id.text1)) + "|"
                    + text(rv.getChildAt(i).findViewById(android.R.id.text2)));
        }
        return rows;
    }

    /** Chooses a type and waits for the centre's list. */
    private static List<String> check(DigimaxActivity d, int type) throws InterruptedException {
        ((PowerSpinnerView) d.findViewById(R.id.digi_switch)).selectItemByIndex(type);
        // Selecting a type starts a price check, which is awaited through the latest dialog
        // closing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return rows(d);
    }

    @Test
    public void launcherOpensDigimaxShowingRemarkAndTypes() {
        DigimaxActivity d = open().get();
        assertEquals(d.getString(R.string.remark), text(d.findViewById(R.id.remark)));
        PowerSpinnerView types = d.findViewById(R.id.digi_switch);
        // The spinner is expected to offer exactly two types.
        assertEquals(2, types.getSpinnerRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void eachTypeShowsItsPriceListOnce() throws Exception {
        DigimaxActivity d = open().get();
        // Marked products are expected to show their mark word, Gangguan or Kosong, where a price
        // would be.
        assertEquals(Arrays.asList("S10 - Simpati 10rb|Rp 10500", "S20 - Simpati 20rb|Gangguan",
                "X10 - XL 10rb|Kosong"), check(d, 0));
        assertEquals(Arrays.asList("D1 - Data 1GB|Rp 15000", "D5 - Data 5GB|Rp 52000"), check(d, 1));
        assertEquals("Paket Data", text(d.findViewById(R.id.digi_switch)));
        // A second check of the first type must not store its products again; each code is then
        // counted once.
        check(d, 0);
        List<String> kodes = new ArrayList<>();
        for (Produk produk : DBProduk.getInstance(d).getAllProduk()) {
            kodes.add(produk.getKode());
        }
        for (String kode : Arrays.asList("S10", "S20", "X10", "D1", "D5")) {
            assertEquals(1, Collections.frequency(kodes, kode));
        }
    }

    @Test
    public void priceCheckAsksForThePinWhenNoneIsSaved() throws Exception {
        // Turning off the saved PIN makes a price check ask for it in a dialog.
        prefs.edit().putBoolean("simpan_pin", false).commit();
        DigimaxActivity d = open().get();
        PowerSpinnerView types = d.findViewById(R.id.digi_switch);
        types.selectItemByIndex(1);
        Dialog pin = ShadowDialog.getLatestDialog();
        // Batal closes the PIN dialog without sending; the next selection asks again.
        pin.findViewById(R.id.batal).performClick();
        assertFalse(pin.isShowing());

        types.selectItemByIndex(0);
        pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.pin)).setText("1234");
        pin.findViewById(R.id.kirim).performClick();
        // After kirim, the latest dialog is the progress dialog, not the PIN dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals(3, rows(d).size());
    }

    @Test
    public void onlyAPricedProductEnablesBeli() throws Exception {
        DigimaxActivity d = open().get();
        check(d, 0);
        RecyclerView rv = d.findViewById(R.id.produk_rv);
        // Row 1 is S20, marked Gangguan, so it must not enable Beli.
        rv.getChildAt(1).performClick();
        assertFalse(d.findViewById(R.id.beli).isEnabled());
        rv.getChildAt(0).performClick();
        assertEquals("Rp 10500", text(d.findViewById(R.id.harga)));
        assertTrue(d.findViewById(R.id.beli).isEnabled());
        // Row 2 is X10, marked Kosong: the price clears and Beli is disabled again.
        rv.getChildAt(2).performClick();
        assertEquals("", text(d.findViewById(R.id.harga)));
        assertFalse(d.findViewById(R.id.beli).isEnabled());
        rv.getChildAt(0).performClick();
        // Switching type must drop the chosen product even when it had a price.
        check(d, 1);
        assertEquals("", text(d.findViewById(R.id.harga)));
        assertFalse(d.findViewById(R.id.beli).isEnabled());
    }

    /** Checks PULSA, chooses S10 and taps Beli with that destination. */
    private static Dialog beli(DigimaxActivity d, String tujuan) throws InterruptedException {
        check(d, 0);
        ((RecyclerView) d.findViewById(R.id.produk_rv)).getChildAt(0).performClick();
        ((TextView) d.findViewById(R.id.tujuan)).setText(tujuan);
        d.findViewById(R.id.beli).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void beliConfirmsThenAsksForAMissingPin() throws Exception {
        DigimaxActivity d = open().get();
        beli(d, "08123456");
        // An eight-digit number is refused with this error; the ten-digit number below is
        // accepted.
        assertEquals("Nomor terlalu pendek", ((TextView) d.findViewById(R.id.tujuan)).getError().toString());

        Dialog confirm = beli(d, "0812345678");
        // 100000 is the balance the Centre started with and sends in its CEK reply.
        assertEquals("Rp100000", text(confirm.findViewById(R.id.saldo)));
        assertEquals("S10-Simpati 10rb", text(confirm.findViewById(R.id.nama_produk)));
        assertEquals("0812345678", text(confirm.findViewById(R.id.no_tujuan)));
        assertEquals("Rp 10500", text(confirm.findViewById(R.id.harga)));
        assertEquals(View.GONE, confirm.findViewById(R.id.counter).getVisibility());

        // Changed after the confirm dialog opened: kirim is expected to read the setting at that
        // moment and ask for the PIN.
        prefs.edit().putBoolean("simpan_pin", false).commit();
        confirm.findViewById(R.id.kirim).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        pin.findViewById(R.id.kirim).performClick();
        // An empty PIN sets an error and keeps the dialog open.
        assertEquals("Empty", ((TextView) pin.findViewById(R.id.pin)).getError().toString());
        assertTrue(pin.isShowing());
        ((TextView) pin.findViewById(R.id.pin)).setText("4321");
        pin.findViewById(R.id.kirim).performClick();
        Intent kirim = shadowOf(d).getNextStartedActivity();
        assertEquals(KirimActivity.class.getName(), kirim.getComponent().getClassName());
        // The typed PIN, not the saved 1234, is expected in the extra.
        assertEquals("4321", kirim.getStringExtra("PIN"));
    }

    @Test
    public void paymentShowsTheCentresAnswerAndTheScreenStillChecks() throws Exception {
        ActivityController<DigimaxActivity> controller = open();
        DigimaxActivity d = controller.get();
        beli(d, "0812345678").findViewById(R.id.kirim).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        // Pausing and stopping Digimax, as when KirimActivity covers it, makes its observers
        // inactive.
        controller.pause().stop();
        KirimActivity k = start(KirimActivity.class, intent).get();
        assertEquals("S10 Simpati 10rb\n0812345678\nRp 10500", text(k.findViewById(R.id.pesanan)));
        waitFor(() -> !text(k.findViewById(R.id.balasan)).isEmpty());
        // The Centre takes 10500 from 100000, leaving the 89500 shown.
        assertEquals("SUKSES S10 Simpati 10rb ke 0812345678 Rp 10500. Saldo 89500",
                text(k.findViewById(R.id.balasan)));

        // After restart, a check of type 1 must still list its two products, so Digimax still
        // receives replies once KirimActivity has used the shared view model.
        controller.restart().resume();
        assertEquals(2, check(d, 1).size());
    }

    /** The device's contacts, as the host would serve them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers every query with the same two rows. TYPE 3 is Phone.TYPE_WORK, and the test
            // expects "Work" for it and "Other" for type 0.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.HAS_PHONE_NUMBER, Phone.DISPLAY_NAME,
                    Phone.NUMBER, Phone.TYPE});
            c.addRow(new Object[]{"1", "Budi", "+62 812-3456-7890", "3"});
            c.addRow(new Object[]{"1", "Ani", "0811 222 333", "0"});
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Registers the contacts and opens the screen; the contacts permission is asked for. */
    private DigimaxActivity openAskingForContacts() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registered under the contacts authority, so content resolver queries for contacts reach
        // this provider.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        DigimaxActivity d = open().get();
        d.findViewById(R.id.contact).performClick();
        // The first tap only requests the permission; it is granted here, so the next tap can go
        // ahead.
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        return d;
    }

    @Test
    public void contactButtonPicksANumber() {
        DigimaxActivity d = openAskingForContacts();
        d.findViewById(R.id.contact).performClick();
        Intent pick = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(d).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // "+62 812-3456-7890" is expected to come out with a leading 0 and no separators.
        assertEquals("081234567890", text(d.findViewById(R.id.tujuan)));
        // A cancelled pick must leave the chosen number in place.
        shadowOf(d).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("081234567890", text(d.findViewById(R.id.tujuan)));
    }

    @Test
    public void kontakSettingSuggestsContacts() {
        prefs.edit().putBoolean("kontak", true).commit();
        openAskingForContacts();
        // Opened a second time so that the screen starts with the permission already granted and
        // kontak on.
        DigimaxActivity d = open().get();
        AutoCompleteTextView tujuan = d.findViewById(R.id.tujuan);
        ListView rows = new ListView(d);
        rows.setAdapter(tujuan.getAdapter());
        Map<?, ?> budi = (Map<?, ?>) rows.getItemAtPosition(0);
        assertEquals(Arrays.asList("Budi", "081234567890", "Work"),
                Arrays.asList(budi.get("Name"), budi.get("Phone"), budi.get("Type")));
        assertEquals("Other", ((Map<?, ?>) rows.getItemAtPosition(1)).get("Type"));
        // Choosing row 1 is expected to fill in "0811 222 333" without its spaces.
        tujuan.getOnItemClickListener().onItemClick(rows, null, 1, 1);
        assertEquals("0811222333", text(d.findViewById(R.id.tujuan)));
    }

    @Test
    public void backClosesAndResumingEmptiesTheList() throws Exception {
        ActivityController<DigimaxActivity> controller = open();
        DigimaxActivity d = controller.get();
        check(d, 0);
        // Pausing and resuming is expected to empty the product list.
        controller.pause().resume();
        assertEquals(0, rows(d).size());
        d.findViewById(R.id.back).performClick();
        assertTrue(d.isFinishing());
    }
}
