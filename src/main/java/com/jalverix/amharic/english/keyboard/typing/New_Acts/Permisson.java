/*
 * Asks for the RECORD_AUDIO permission, closes as soon as it is granted, and records the outcome
 * in AppState's audio permission flags. When the permission is missing, it either issues the
 * system request or, if the ALLOWED preference is set, shows its own dialog. A denied system
 * request also leads to that dialog. Its Allow button opens this app's details settings page when
 * the system will no longer ask, or repeats the check otherwise; Don't Allow marks the permission
 * denied and closes.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import utils.AppState;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalverix.amharic.english.keyboard.typing.R;

public class Permisson extends Activity {

    RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permisson);

        // If already granted, no dialog flow needed
        finishIfGranted();

        rootLayout = findViewById(R.id.rootLayout);
        // The empty listener only makes the root clickable, so taps on it do nothing.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100, the one requestRecordAudio uses, is handled. An empty result
        // array, which comes back when the request is interrupted, counts as a denial.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppState.audioPermissionGranted = true;
                finishIfGranted();
            } else {
                AppState.audioPermissionGranted = false;
                showPermissionDialog(getResources().getString(R.string.permission_audio));
            }
        }
    }

    /**
     * Despite the name, it starts a request when the permission is missing. "Allow" in the dialog
     * comes back here while the system can still ask, so the flow repeats until it is granted or
     * refused.
     */
    private void finishIfGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestRecordAudio();
        } else {
            AppState.audioPermissionGranted = true;
            AppState.audioPermissionDenied = false;
            finish();
        }
    }

    private void requestRecordAudio() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // A stored ALLOWED flag skips the system request and goes straight to this activity's
            // own dialog.
            if (getPrefBoolean(this, "ALLOWED")) {
                showPermissionDialog(getResources().getString(R.string.permission_audio));
                AppState.audioPermissionGranted = false;
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
                    }
                }
            }
        }
    }

    private void showPermissionDialog(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Alert");
        // Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
        // be pressed.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Don't Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppState.audioPermissionDenied = true;
                Permisson.this.finish();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With "ALLOWED" set, or "don't ask again" chosen earlier, the system no longer
                // asks, so the permission can only be granted on this app's settings page.
                if (getPrefBoolean(Permisson.this, "ALLOWED") || !ActivityCompat.shouldShowRequestPermissionRationale(Permisson.this, Manifest.permission.RECORD_AUDIO)) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                    Permisson.this.finish();
                } else {
                    recheckPermission(Permisson.this);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Static helper the Allow listener uses to restart the permission check on this activity.
     */
    private static void recheckPermission(Permisson activity) {
        activity.finishIfGranted();
    }

    /**
     * Reads a flag from the "camera_pref" preferences file, and a missing key reads as false.
     */
    public static Boolean getPrefBoolean(Context context, String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("camera_pref", MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

}
