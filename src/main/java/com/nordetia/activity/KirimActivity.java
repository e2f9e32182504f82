/*
 * Shows the order built from the intent extras and sends it to the centre. The cek_ppob template
 * has its [cek], [kode], [tujuan] and [pin] placeholders replaced by KODEPRODUK, IDPRODUK,
 * NOMORTUJUAN and PIN. The centre's reply comes back through the shared view model into
 * R.id.balasan.
 */
package com.nordetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nordetia.ActivityMain;
import com.nordetia.R;
import com.nordetia.base.BaseActivity;
import com.nordetia.listener.PesanViewModel;

/** Sends the chosen purchase to the centre and shows the order and the centre's answer to it. */
public class KirimActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kirim);
        setBackColor();

        Intent intent = getIntent();
        String tujuan = intent.getStringExtra("NOMORTUJUAN");
        ((TextView) findViewById(R.id.pesanan)).setText(intent.getStringExtra("IDPRODUK") + " "
                + intent.getStringExtra("NAMAPRODUK") + "\n" + tujuan + "\n" + intent.getStringExtra("HARGA"));

        TextView balasan = findViewById(R.id.balasan);
        PesanViewModel viewModel = ActivityMain.getViewModel();
        // The shared LiveData may still hold the reply to an earlier send, and a new observer
        // would get it at once; hapus makes it skip that value.
        viewModel.hapus();
        viewModel.getPesanChat().observe(this, balasan::setText);

        // Every extra used here must be present: String.replace throws NullPointerException on a
        // null replacement.
        ActivityMain.sendChat(this, getString(R.string.cek_ppob)
                .replace("[cek]", intent.getStringExtra("KODEPRODUK"))
                .replace("[kode]", intent.getStringExtra("IDPRODUK"))
                .replace("[tujuan]", tujuan)
                .replace("[pin]", intent.getStringExtra("PIN")));
    }
}
