/*
 * Starts the app and carries its one network path. The launcher button opens DigimaxActivity with
 * the remark string as the REMARK extra, and the settings fragment is placed in R.id.pengaturan.
 * sendChat reads the server address from the default preferences, sends the text on a new thread,
 * and hands the reply to the static view model that screens reach through getViewModel. A balance
 * matched in the reply is written under "saldo" in the same preferences.
 */
package com.nordetia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.nordetia.activitymenu.DigimaxActivity;
import com.nordetia.listener.PesanViewModel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Launcher: opens the Digimax screen and holds the settings, the app's one PesanViewModel and the
 * chat with the centre.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Static, so it outlives every activity; an observer attached by a screen stays until that
     * screen's lifecycle is destroyed.
     */
    private static final PesanViewModel viewModel = new PesanViewModel();
    /**
     * Captures the first run of digits after "Saldo ": for "... Rp 10500. Saldo 89500" group 1 is
     * "89500".
     */
    private static final Pattern SALDO = Pattern.compile("Saldo (\\d+)");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.digimax).setOnClickListener(v -> startActivity(
                new Intent(this, DigimaxActivity.class).putExtra("REMARK", getString(R.string.remark))));
        getSupportFragmentManager().beginTransaction().replace(R.id.pengaturan, new Pengaturan()).commit();
    }

    public static PesanViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Posts the text to the centre at the "server" setting on a background thread. The reply, or
     * the error text of a failed send, goes to the view model; a balance in it is kept for
     * Util.getSaldo.
     */
    public static void sendChat(Context context, String pesan) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The resource default is used until the user sets a server in the settings fragment.
        String alamat = prefs.getString("server", context.getString(R.string.server_default));
        // Android does not allow network calls on the main thread, so the request runs here and
        // the reply is posted back.
        new Thread(() -> {
            String balasan;
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(alamat).openConnection();
                // Turning on output makes HttpURLConnection send the request as a POST with the
                // text as its body.
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(pesan.getBytes(StandardCharsets.UTF_8));
                }
                // The "\A" delimiter matches only the start of input, so next() returns the whole
                // body as one token; an empty body gives "".
                try (Scanner in = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    balasan = in.hasNext() ? in.next() : "";
                }
                Matcher saldo = SALDO.matcher(balasan);
                if (saldo.find()) {
                    prefs.edit().putString("saldo", saldo.group(1)).apply();
                }
            } catch (IOException e) {
                // A failed send shows its exception text to observers in place of a reply, and no
                // balance is stored.
                balasan = e.toString();
            }
            // postValue is needed off the main thread, where setValue would throw; observers run
            // later on the main thread.
            viewModel.getPesanChat().postValue(balasan);
        }).start();
    }

    /**
     * Preference values are stored in the default shared preferences, which is where sendChat and
     * Util read them.
     */
    public static class Pengaturan extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pengaturan, rootKey);
        }
    }
}
