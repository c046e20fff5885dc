/*
 * Checks the app's store listing for an update and, when an immediate update is allowed, starts
 * the store's immediate update flow. The result check is asynchronous: handleUpdateInfo runs on
 * success, and the flow's outcome returns through onActivityResult under request code 222. A
 * registered install-state listener calls completeUpdate once a download reports DOWNLOADED, and
 * onDestroy unregisters that listener. System bar insets are applied as padding to the root view.
 */
package com.jalverix.amharic.english.keyboard.typing.New_Acts;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.google.android.play.core.install.InstallState;
import com.jalverix.amharic.english.keyboard.typing.R;

public class UpdateAppActivity extends AppCompatActivity {

    /**
     * Created from the application context in onCreate and used for the update check, the install
     * listener and completing the update.
     */
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_update_app);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), UpdateAppActivity::applyWindowInsets);

        // Initialize the AppUpdateManager using Play Core
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Check for available updates
        checkForUpdate();

        // Listen for install state changes
        installStateListener = this::onInstallStateChanged;
        appUpdateManager.registerListener(installStateListener);
    }

    /**
     * Copies the system-bar insets into the view's padding and returns the insets unchanged, so
     * the root layout is not covered by the status or navigation bar.
     */
    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        // Apply padding to avoid content being hidden behind system UI
        androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    // Check for app updates
    private void checkForUpdate() {
        // Only success is handled; if the lookup fails, nothing happens and the screen stays as it
        // is.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateInfo);
    }

    // Handle the result of the update availability check
    private void handleUpdateInfo(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        // Only the plain UPDATE_AVAILABLE state starts a flow, and only the immediate type, so a
        // device that allows only flexible updates gets no prompt from here.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Check if an immediate or flexible update is allowed
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Start immediate update
                try {
                    // Request code 222 must match the check in onActivityResult.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 222);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Flexible updates are not started here
            }
        }
    }

    // Handle app update install state changes
    private void onInstallStateChanged(InstallState state) {
        // Completes the update when the download reports DOWNLOADED; other statuses are ignored.
        if (state.installStatus() == com.google.android.play.core.install.model.InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate(); // Restart the app to install the update
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 222) {
            // Any result other than RESULT_OK for this request, including the user cancelling,
            // shows the failure toast.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Update failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against an unset listener before unregistering it from the manager.
        if (installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }
}
