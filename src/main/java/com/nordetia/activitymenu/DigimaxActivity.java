/*
 * Lets the user choose a bill type, ask for its price list over the chat channel, pick a product
 * from the reply and start a payment. Bill names, code lists, prefixes, the reply separator and
 * the reply pattern all come from Setup.getDigi. Spinner position p pairs the p-th entry of
 * nama_max with the p-th entry of kode_max. Picking a type sends a check message through
 * ActivityMain.sendChat. The reply comes back through the shared view model's observer, and
 * regexProduk parses it into aHarga for the list and also saves it to DBProduk. Tapping a priced
 * row enables the buy button, which confirms the order and opens KirimActivity with a saved or
 * typed PIN.
 */
package com.nordetia.activitymenu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordetia.ActivityMain;
import com.nordetia.R;
import com.nordetia.activity.KirimActivity;
import com.nordetia.adapter.PulsaAdapter;
import com.nordetia.base.BaseActivity;
import com.nordetia.database.DBProduk;
import com.nordetia.database.Produk;
import com.nordetia.listener.PesanViewModel;
import com.nordetia.model.Cekharga;
import com.nordetia.model.TagihDigimax;
import com.nordetia.utils.Pin;
import com.nordetia.utils.Setup;
import com.nordetia.utils.Util;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.skydoves.powerspinner.IconSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerItem;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

public class DigimaxActivity extends BaseActivity {

    private static final String TAG = "DigimaxActivity";
    String contact;
    Context context;
    DBProduk dbProduk;
    PowerSpinnerView digi_switch;
    TextView harga;
    RelativeLayout list;
    String mCekFormat;
    String mMessage;
    private MaterialButton beli;
    private String mHargaValue;
    private RelativeLayout bottom_sheet;
    private RecyclerView.LayoutManager rv_lm;
    private RecyclerView produk_rv;
    private String mKodeValue;
    private String mProdukValue;
    PesanViewModel viewModel;
    ArrayList<Cekharga> aHarga = new ArrayList<>();
    private ImageView back;
    private String mTujuan;
    TextView remark;
    String mRemark;
    AppCompatAutoCompleteTextView tujuan;
    TextInputLayout tujuan_lay;
    PulsaAdapter mAdapter;
    private static final int CONTACT_PICKER_REQUEST = 991;

    List<Produk> produkList = new ArrayList<>();
    String produkGet;

    /**
     * Values read from the TagihDigimax config in onCreate. cek_max and bayar_max are prefixes for
     * check and pay codes. kode_max and nama_max are comma lists matched by index. split_max is a
     * regex that splits a reply into items. regex_max must define the named groups kode, nama and
     * harga.
     */
    private String cek_max, bayar_max, kode_max, nama_max, split_max,
            regex_max, gagal_max;

    /**
     * Backs the destination field's autocomplete adapter. The adapter holds this same list object,
     * so it must be filled in place and not replaced once the adapter exists.
     */
    public ArrayList<Map<String, String>> mKontakList = new ArrayList<>();

    /**
     * Index of the selected bill type. The buy button uses it to choose the pay code from
     * kode_max. It stays 0 until a spinner selection changes it.
     */
    int digiPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digimax);
        Log.d(TAG, "+++ ON CREATE +++");
        context = getApplicationContext();

        dbProduk = DBProduk.getInstance(this);

        viewModel = ActivityMain.getViewModel();

        viewModel.hapus();

        setBackColor();

        // The config must be read before initView, because initView splits nama_max and would
        // throw on a null value.
        TagihDigimax digimax = Setup.getDigi(this);

        cek_max = digimax.getCek_max();
        bayar_max = digimax.getBayar_max();
        kode_max = digimax.getKode_max();
        nama_max = digimax.getNama_max();
        split_max = digimax.getSplit_max();
        regex_max = digimax.getRegex_max();
        gagal_max = digimax.getGagal_max();

        Bundle bundle= getIntent().getExtras();

        // REMARK is read before initView, which copies mRemark into the remark view. An intent
        // without extras fails here.
        mRemark = Objects.requireNonNull(bundle).getString("REMARK");

        initView();
        // setAdapter must run before clickListener, because clickListener attaches the row
        // listener to mAdapter.
        setAdapter();
        clickListener();

        // Every message the observer receives is treated as a price reply. It goes through
        // setupChat into regexProduk and is appended to the list.
        viewModel.getPesanChat().observe(this,
                message -> {
                    Log.d("getMessage walet", message);
                    mMessage = message;
                    setupChat();
                });

        // The list is replaced before contactsTask fills it and before the adapter below is built
        // on it. Because of that order, the adapter sees the loaded contacts.
        mKontakList = new ArrayList<>();

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Contacts are loaded for autocomplete only when the "kontak" preference is on. When it is
        // off, the list stays empty and no item listener is set on the destination field.
        if (sPrefs.getBoolean("kontak", false)) {
            contactsTask();
        }

        SimpleAdapter adapter = new SimpleAdapter(this, mKontakList,
                R.layout.custcontview, new String[]{"Name", "Phone", "Type"},
                new int[]{R.id.ccontName, R.id.ccontNo, R.id.ccontType});
        tujuan.setAdapter(adapter);

        bottom_sheet.setVisibility(View.GONE);
        harga.setText("");
        beli.setEnabled(false);
        beli.setBackgroundResource(R.drawable.rounded_rectangle_primary);

        produkList.clear();
        // The stored products are loaded here so that regexProduk can decide, for each parsed
        // code, whether to update an existing row or insert a new one.
        produkList = dbProduk.getAllProduk();
    }

    /**
     * Fills the autocomplete list when the contacts permission is already granted. If it is not,
     * this method only requests the permission and loads nothing.
     */
    private void contactsTask() {
        if (hasContactsPermissions()) {
            KontakList();
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this,
                    "Aplikasi membutuhkan izin untuk membaca DAFTAR KONTAK",
                    124, Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * Opens the system phone picker, whose result is handled in onActivityResult under
     * CONTACT_PICKER_REQUEST. Without the permission, it only requests it.
     */
    private void pickContactTask() {
        if (hasContactsPermissions()) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(intent, CONTACT_PICKER_REQUEST);
        } else {
            // Request one permission
            EasyPermissions.requestPermissions(this,
                    "Aplikasi membutuhkan izin untuk membaca DAFTAR KONTAK",
                    124, Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * Rebuilds mKontakList from every phone row that has a number. Any exception is logged and
     * leaves whatever rows were added before it. The item click listener is attached only here, so
     * it exists only when contacts were loaded.
     */
    private void KontakList() {
        try {
            mKontakList.clear();

            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    null
            );
            while (Objects.requireNonNull(cursor).moveToNext()) {
                int hasNumber = Integer.parseInt(cursor.getString(
                        cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                if (hasNumber > 0) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String ntype = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));

                    // Numbers are normalised to local digits. "+62 812-3456" first becomes
                    // "0812-3456", then non-digits are stripped to give "08123456".
                    if (number.contains("+62")) {
                        number = number.replace("+62", "0");
                    }

                    number = number.replaceAll("\\D+", "");

                    Map<String, String> namePhoneType = new HashMap<>();
                    namePhoneType.put("Name", name);
                    namePhoneType.put("Phone", number);

                    // The type codes are ContactsContract Phone.TYPE values: 1 is home, 2 is
                    // mobile and 3 is work. Any other code, including custom types, is labelled
                    // Other.
                    switch (ntype) {
                        case "3":
                            namePhoneType.put("Type", "Work");
                            break;
                        case "1":
                            namePhoneType.put("Type", "Home");
                            break;
                        case "2":
                            namePhoneType.put("Type", "Mobile");
                            break;
                        default:
                            namePhoneType.put("Type", "Other");
                            break;
                    }
                    //Then add this map to the list.
                    mKontakList.add(namePhoneType);
                }
            }
            cursor.close();

        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }

        tujuan.setOnItemClickListener((adapterView, view, i, l) -> {
            // Rows from the SimpleAdapter are Maps, and the number is read from their Phone key.
            // Without this listener, choosing a suggestion would put the whole row into the field
            // instead of the number.
            if (adapterView.getItemAtPosition(i) instanceof Map) {
                String mNomor = (String) ((Map<?, ?>) adapterView.getItemAtPosition(i)).get("Phone");

                if (Objects.requireNonNull(mNomor).contains("+62")) {
                    mNomor = mNomor.replace("+62", "0");
                }
                mNomor = mNomor.replaceAll("\\D+", "");

                tujuan.setText(mNomor);
                hideKeyboard(DigimaxActivity.this);
            }
        });
    }

    /**
     * aHarga is passed to PulsaAdapter as its data. regexProduk fills that same list and then
     * calls notifyDataSetChanged.
     */
    private void setAdapter() {
        produk_rv.setLayoutManager(rv_lm);
        mAdapter = new PulsaAdapter(this, aHarga);
        produk_rv.setAdapter(mAdapter);
    }

    private void initView() {
        back = findViewById(R.id.back);
        remark = findViewById(R.id.remark);
        digi_switch = findViewById(R.id.digi_switch);
        beli = findViewById(R.id.beli);

        tujuan = findViewById(R.id.tujuan);
        tujuan_lay = findViewById(R.id.tujuan_lay);

        produk_rv = findViewById(R.id.produk_rv);
        rv_lm = new LinearLayoutManager(this);

        beli.setEnabled(false);

        remark.setText(mRemark);

        list = findViewById(R.id.list);

        bottom_sheet = findViewById(R.id.bottom_sheet);
        harga = findViewById(R.id.harga);

        bottom_sheet.setVisibility(View.GONE);
        harga.setText("");


        // One spinner item is made per comma-separated name. The item order must match kode_max,
        // because the selected position is used to index the split codes.
        String[] namas = nama_max.split(",");
        List<IconSpinnerItem> itemList = new ArrayList<>();

        for (String nama : namas) {
            itemList.add(new IconSpinnerItem(nama, null));
        }

        IconSpinnerAdapter iconSpinnerAdapter = new IconSpinnerAdapter(digi_switch);

        digi_switch.setSpinnerAdapter(iconSpinnerAdapter);

        digi_switch.setItems(itemList);

        // Each selection triggers a new price check for that bill type, even if the same index is
        // selected again.
        digi_switch.setOnSpinnerItemSelectedListener((oldIndex, oldItem, p, newItem) -> {
            digiPos = p;
            cekHarga(p);
        });
    }

    private void clickListener() {
        back.setOnClickListener(view -> openMain());

        beli.setOnClickListener(view -> {
            // The pay code is bayar_max plus the code at digiPos. For example, prefix "B." with
            // kode_max "X1,X2" and digiPos 1 gives "B.X2".
            String[] kodes = kode_max.split(",");
            final String kodeTrx = bayar_max + kodes[digiPos];

            mTujuan = Objects.requireNonNull(tujuan.getText()).toString();

            // A destination must be longer than 8 characters, meaning at least 9. Shorter input
            // only sets an error on the field.
            if (mTujuan.length() > 8) {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_transaksi, null);

                TextView saldo = dialogLayout.findViewById(R.id.saldo);
                TextView nama_produk = dialogLayout.findViewById(R.id.nama_produk);
                TextView no_tujuan = dialogLayout.findViewById(R.id.no_tujuan);
                TextView hrg = dialogLayout.findViewById(R.id.harga);
                MaterialButton kirim = dialogLayout.findViewById(R.id.kirim);
                MaterialButton batal = dialogLayout.findViewById(R.id.batal);
                ElegantNumberButton counter = dialogLayout.findViewById(R.id.counter);

                //Hide Bagian Jumlah
                counter.setVisibility(View.GONE);

                saldo.setText(R.string.rp4);
                saldo.append(Util.getSaldo(this));

                // The product line shows the row's code and name joined by "-", for example
                // "X1-Name". These values come from the row chosen last in the list.
                nama_produk.setText(mKodeValue);
                nama_produk.append("-");
                nama_produk.append(mProdukValue);

                no_tujuan.setText(mTujuan);
                hrg.setText(mHargaValue);

                kirim.setOnClickListener(v -> {
                    // When a PIN is saved, the confirm button sends the transaction directly.
                    // Otherwise it opens dialogTrxPin to ask for one. In both cases the
                    // confirmation dialog is then dismissed.
                    final boolean mSave = Util.getPinB(this);
                    if (mSave) {
                        Pin pinSave = Util.getPin(this);
                        String mPin = pinSave.getPin_trx();

                        // The pay code goes to openTrxKirim as the product-code extra, and the
                        // row's own code goes in its last argument.
                        openTrxKirim(kodeTrx, mTujuan, mPin, mHargaValue, mProdukValue, mKodeValue);

                    } else {
                        dialogTrxPin(kodeTrx, mTujuan, mHargaValue, mProdukValue, mKodeValue);
                    }
                    alertDialog.dismiss();
                });

                batal.setOnClickListener(v -> alertDialog.dismiss());

                alertDialog.setView(dialogLayout);
                alertDialog.show();

            } else {
                tujuan.setError("Nomor terlalu pendek");
            }
        });

        // A negative index clears the price and disables buying. For a row whose code is empty,
        // nothing changes, so the previous selection and button state stay as they were.
        mAdapter.setOnRecycleClickListener(i -> {
            if (i > -1) {
                Cekharga mCharga = aHarga.get(i);
                mKodeValue = mCharga.getKode();
                mHargaValue = mCharga.getHarga();
                mProdukValue = mCharga.getNama();

                if (!mKodeValue.isEmpty()) {
                    int parsedInt = 0;
                    try {
                        // All non-digits are stripped before parsing. "Rp 10.000" gives 10000.
                        // "Gangguan" or "Kosong" leaves an empty string, the parse fails, and the
                        // value stays 0, so those rows clear the price and disable buying. Values
                        // over Integer.MAX_VALUE also fail and stay 0.
                        parsedInt = Integer.parseInt(mHargaValue.replaceAll("[\\D+]", ""));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, String.valueOf(e));
                    }

                    if (parsedInt > 0) {
                        harga.setText(mHargaValue);
                        beli.setEnabled(true);
                        beli.setBackgroundResource(R.drawable.rounded_rectangle_accent);
                    } else {
                        harga.setText("");
                        beli.setEnabled(false);
                        beli.setBackgroundResource(R.drawable.rounded_rectangle_primary);
                    }
                }
            } else {
                harga.setText("");
                beli.setEnabled(false);
                beli.setBackgroundResource(R.drawable.rounded_rectangle_primary);

            }
        });

        findViewById(R.id.contact).setOnClickListener(v -> {
            tujuan_lay.setError(null);
            pickContactTask();
        });
    }

    /**
     * Builds the price-check message from the cek_ppob template by filling [cek], [tujuan] and
     * [pin], and by emptying [kode]. For example, prefix "C." with code "X1" fills [cek] with
     * "C.X1". The template is fetched again on every call, so the placeholders from an earlier
     * check are never reused.
     */
    private void cekHarga(int idx) {
        list.setVisibility(View.VISIBLE);

        hideKeyboard(this);
        // The previous price list is cleared before the new request, so a reply fills a fresh
        // list.
        mAdapter.clearData();

        if (digiPos > -1) {
            String[] kodes = kode_max.split(",");
            String cekCode = cek_max + kodes[idx];

            mCekFormat = getResources().getString(R.string.cek_ppob);

            // The current destination text goes into the message and may be empty if the user has
            // not typed one yet.
            mTujuan = Objects.requireNonNull(tujuan.getEditableText()).toString();

            boolean mSave = Util.getPinB(this);

            // With a saved PIN the message is sent at once. Otherwise a PIN dialog sends it when
            // confirmed. In both paths, the progress dialog stays up until regexProduk finishes
            // parsing the reply.
            if (mSave) {
                showProgressDialogSmall();
                Pin pinSave = Util.getPin(this);
                String mPin = pinSave.getPin_trx();

                mCekFormat = mCekFormat.replace("[cek]", cekCode);
                mCekFormat = mCekFormat.replace("[kode]", "");
                mCekFormat = mCekFormat.replace("[tujuan]", mTujuan);
                mCekFormat = mCekFormat.replace("[pin]", mPin);

                ActivityMain.sendChat(this, mCekFormat);

            } else {
                final androidx.appcompat.app.AlertDialog alertDialog =
                        new androidx.appcompat.app.AlertDialog.Builder(this).create();

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_pin, null);

                TextInputEditText pin = dialogLayout.findViewById(R.id.pin);
                MaterialButton kirim = dialogLayout.findViewById(R.id.kirim);
                MaterialButton batal = dialogLayout.findViewById(R.id.batal);

                kirim.setOnClickListener(v -> {
                    showProgressDialogSmall();

                    String mPin = Objects.requireNonNull(pin.getEditableText()).toString();

                    mCekFormat = mCekFormat.replace("[cek]", cekCode);
                    mCekFormat = mCekFormat.replace("[kode]", "");
                    mCekFormat = mCekFormat.replace("[tujuan]", mTujuan);
                    mCekFormat = mCekFormat.replace("[pin]", mPin);

                    //send text to ActivityMain here..
                    ActivityMain.sendChat(this, mCekFormat);

                    alertDialog.dismiss();
                });

                batal.setOnClickListener(v -> {
                    hideProgressDialog();
                    alertDialog.dismiss();
                });

                alertDialog.setView(dialogLayout);
                alertDialog.show();
            }
        } else {
            Toast.makeText(this, "Pilih Jenis Tagihan Dahulu", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Splits the reply on split_max, then runs regex_max over each item and adds one Cekharga per
     * match. An item marked [G] or (G) is labelled "Gangguan", one marked [K] or (K) is labelled
     * "Kosong", and any other item is labelled "Rp " plus the harga group.
     */
    private void regexProduk() {
        try {
            // String.split treats split_max as a regular expression. If produkGet is null, the
            // outer catch only hides the progress dialog.
            String[] matchList = produkGet.split(split_max);

            Log.d("getMessage3", Arrays.toString(matchList));

            for (String item : matchList) {
                Matcher matcher;
                try {
                    matcher = Pattern.compile(regex_max).matcher(item);

                    while (matcher.find()) {
                        String kode = matcher.group("kode");
                        String nama = matcher.group("nama");
                        boolean isGangguan = (item.contains("[G]"));
                        // [G] and (G) are checked before the [K] and (K) markers, so an item
                        // carrying both kinds of marker is labelled "Gangguan".
                        String harga = (isGangguan || item.contains("(G)"))
                                ? "Gangguan"
                                : ((item.contains("[K]") || item.contains("(K)"))
                                ? "Kosong"
                                : "Rp " + matcher.group("harga"));

                        // The numeric price comes from the digits of the harga group: "10.000"
                        // gives 10000. If the group has no digits, parsing throws, the inner catch
                        // skips the rest of that item, and the match is not added to the list.
                        Long nilaiHarga = Long.parseLong(matcher.group("harga").replaceAll("\\D+", ""));

                        aHarga.add(new Cekharga(kode, nama, harga, nilaiHarga));

                        // Each parsed product is also written to DBProduk, by update when a stored
                        // row has the same code, else by insert, after which the list is reloaded.
                        Produk stored = null;
                        // The loop runs to the end without breaking, so if several stored rows
                        // share the code, the last one is the one updated.
                        for (Produk pd : produkList) {
                            if (pd.getKode().equals(kode)) {
                                stored = pd;
                            }
                        }
                        if (stored != null) {
                            dbProduk.updateProduk(stored.getId(), kode, nama);
                        } else {
                            dbProduk.insertProduk(kode, nama);
                            // The cache is reloaded after each insert. A code seen again later in
                            // the same reply then updates the new row instead of inserting a
                            // duplicate.
                            produkList = dbProduk.getAllProduk();
                        }
                    }
                } catch (Exception ex) {
                    Log.d("getMessage", ex.toString());
                }
            }

            //remove Duplicate
            Set<Cekharga> set = new LinkedHashSet<>(aHarga);
            // The set keeps first-seen order and removes entries that are equal under Cekharga's
            // equals and hashCode. The list is then refilled in place, so the adapter that holds
            // it sees the result.
            aHarga.clear();
            aHarga.addAll(set);

            //hide progress dialog
            hideProgressDialog();

            bottom_sheet.setVisibility(View.VISIBLE);

            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Log.d("getMessage", e.toString());
            //hide progress dialog
            hideProgressDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is emptied on every resume, including the first one after onCreate and each
        // return from KirimActivity. A new selection is needed to show prices again.
        mAdapter.clearData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void openMain() {
        finish();
    }

    /**
     * Stores the latest message as the reply text and parses it. Any parse error is logged, not
     * raised.
     */
    private void setupChat() {
        Log.d("getMessage waleet", "setupChat");
        Log.d("getMessage waleet", mMessage);

        try {
            produkGet = mMessage;
            regexProduk();

        }
        catch (Exception e)                 {

            Log.d("getMessage",e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Check response
        if (requestCode == CONTACT_PICKER_REQUEST) {
            // A cancelled pick leaves the destination unchanged.
            if (resultCode == RESULT_OK) {
                //data.getData() is the contact URI
                Uri contactURI = data.getData();
                //Querying the database with URI returns the phone numbers as a Cursor
                Cursor c = getContentResolver().query(Objects.requireNonNull(contactURI), null, null, null, null);

                // Let's just use the first number we find.
                Objects.requireNonNull(c).moveToFirst();
                // Only the first row of the picked contact is read. The number is then reduced to
                // local digits the same way as in KontakList.
                contact = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                c.close();

                Log.e("Number", contact);

                if (contact.contains("+62")) {
                    contact = contact.replace("+62", "0");
                }

                contact = contact.replaceAll("\\D+", "");

                tujuan.setText(contact);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "---ONDESTROY--");
        super.onDestroy();
    }

    /**
     * Starts KirimActivity with the transaction details as extras. mKode carries the pay code, and
     * mId carries the selected row's code under IDPRODUK.
     */
    public void openTrxKirim(String mKode, String mNomor, String mPin, String mHarga, String mProduk, String mId) {

        Intent intent = new Intent(this, KirimActivity.class);
        intent.putExtra("KODEPRODUK", mKode);
        intent.putExtra("NOMORTUJUAN", mNomor);
        intent.putExtra("PIN", mPin);
        intent.putExtra("HARGA", mHarga);
        intent.putExtra("NAMAPRODUK", mProduk);
        intent.putExtra("IDPRODUK", mId);

        startActivity(intent);
    }

    /**
     * Asks for a PIN before opening KirimActivity. An empty PIN only marks the field and keeps the
     * dialog open. Cancel closes the dialog without sending anything.
     */
    public void dialogTrxPin(String Kode, String Tujuan, String Harga, String mProduk, String mIdProduk) {
        final androidx.appcompat.app.AlertDialog alertDialog =
                new androidx.appcompat.app.AlertDialog.Builder(this).create();

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_pin, null);

        TextInputEditText pin = dialogLayout.findViewById(R.id.pin);
        MaterialButton kirim = dialogLayout.findViewById(R.id.kirim);
        MaterialButton batal = dialogLayout.findViewById(R.id.batal);

        kirim.setOnClickListener(v -> {
            String mPin = Objects.requireNonNull(pin.getText()).toString();

            if (!TextUtils.isEmpty(mPin)) {
                openTrxKirim(Kode, Tujuan, mPin, Harga, mProduk, mIdProduk);
                alertDialog.dismiss();
            } else {
                pin.setError("Empty");
            }
        });

        batal.setOnClickListener(v -> alertDialog.dismiss());

        alertDialog.setView(dialogLayout);
        alertDialog.show();
    }
}
