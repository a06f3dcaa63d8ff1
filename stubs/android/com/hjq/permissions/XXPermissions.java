// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions), which no registry serves: asks the
// platform through the activity's ActivityResultRegistry (RequestMultiplePermissions; already granted
// permissions answer at once) and reports the granted and denied lists. With constantRequest() a
// denial is asked again until granted or denied for good. gotoPermissionSettings opens the app's
// settings screen.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class XXPermissions {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /** The activity must be a ComponentActivity (AppCompatActivity / FragmentActivity). */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public void request(final OnPermission callback) {
        final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "XXPermissions#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher.get().unregister();
                    onResult(result, callback);
                }));
        // Every permission goes into one runtime request, including the special ones (installing
        // packages, drawing over other apps). The library sends those to their own settings
        // screens instead.
        launcher.get().launch(permissions.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result, OnPermission callback) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        boolean quick = false;
        for (String p : permissions) {
            if (Boolean.TRUE.equals(result.get(p))) {
                granted.add(p);
            } else {
                denied.add(p);
                quick |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true);
        } else if (constant && !quick) {
            request(callback);
        } else {
            if (!granted.isEmpty()) callback.hasPermission(granted, false);
            callback.noPermission(denied, quick);
        }
    }

    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
