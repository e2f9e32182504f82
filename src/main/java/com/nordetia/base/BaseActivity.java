/*
 * Helpers that subclasses call themselves: the status bar colour, hiding the soft keyboard, one
 * progress dialog built lazily, and a READ_CONTACTS check through EasyPermissions.
 */
package com.nordetia.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nordetia.R;

import pub.devrel.easypermissions.EasyPermissions;

/** What the app's screens share: colours, keyboard, progress dialog and the contacts permission. */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built on first show and then reused, so every hide dismisses the same dialog that was shown.
     */
    private ProgressDialog progressDialog;

    public void setBackColor() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    public void hideKeyboard(Activity activity) {
        // The decor view's window token is used, so the keyboard is hidden for the whole window
        // even when no view has focus.
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showProgressDialogSmall() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Mohon tunggu...");
            // Back cannot close it, so only hideProgressDialog removes it; the tests wait for that
            // before reading the list.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Calling hide before any show does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean hasContactsPermissions() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS);
    }
}
