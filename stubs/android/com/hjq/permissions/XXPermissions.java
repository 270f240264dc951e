/*
 * Stand-in for XXPermissions' com.hjq.permissions.XXPermissions with its old (pre-10.0) API: only
 * the members this app calls (app/Navigator.kt, ui/passport/NSLAuthActivity.kt,
 * dialog/UpdateDialogBuilder.kt), written from those call sites:
 *
 *   XXPermissions.hasPermission(context, perm...)                      -> all granted?
 *   XXPermissions.with(activity).permission(perm...).request(callback) -> asks Android
 *
 * request() checks each permission with ContextCompat.checkSelfPermission. When all are granted
 * it reports hasPermission(all, true) at once. Otherwise it asks Android for the missing ones
 * through a small headless androidx Fragment added to the activity (Fragment.requestPermissions),
 * and reports from its onRequestPermissionsResult: hasPermission(granted, all) when any is
 * granted, noPermission(denied, never) when any is denied, never being true when Android will not
 * show the request again for a denied one (!shouldShowRequestPermissionRationale).
 * Under Robolectric the request is recorded by the activity's shadow
 * (shadowOf(activity).getLastRequestedPermission()); a test answers it with
 * activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results).
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class XXPermissions {

    private static final String TAG = "XXPermissions";
    private static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    private final Activity activity;
    private final LinkedHashSet<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Starts a request made from this activity. */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Adds permissions to ask for (duplicates are asked once). */
    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            this.permissions.addAll(Arrays.asList(permissions));
        }
        return this;
    }

    /** Asks Android for the permissions that are not granted yet and reports to callback. */
    public void request(OnPermission callback) {
        List<String> requested = new ArrayList<>(permissions);
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.hasPermission(granted, true);
            }
            return;
        }
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            RequestFragment.start((FragmentActivity) activity, requested, missing, callback);
            return;
        }
        // No androidx host to receive the answer: ask anyway, and report what holds now.
        Log.w(TAG, "not a FragmentActivity, the answer cannot be received: " + activity);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0x7e7e);
        report(activity, requested, granted, missing, callback);
    }

    /** Whether every one of these permissions is granted. */
    public static boolean hasPermission(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            // Not a runtime permission: on Android 11+ it is the "all files access" switch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    return Environment.isExternalStorageManager();
                } catch (RuntimeException e) {
                    return false;
                }
            }
            return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void report(Activity activity, List<String> requested, List<String> granted,
                               List<String> denied, OnPermission callback) {
        if (callback == null) {
            return;
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, granted.size() == requested.size());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                boolean rationale;
                try {
                    rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                } catch (RuntimeException e) {
                    rationale = false;
                }
                if (!rationale) {
                    never = true;
                    break;
                }
            }
            callback.noPermission(denied, never);
        }
    }

    /**
     * Headless fragment that asks Android for the missing permissions and reports the answer.
     * Public with a no-argument constructor only so that the FragmentManager can recreate it; a
     * recreated one (its callback gone) removes itself.
     */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x4850; // fits the 16 bits FragmentActivity allows

        private List<String> requested;
        private List<String> missing;
        private OnPermission callback;
        private boolean asked;

        public RequestFragment() {
        }

        static void start(FragmentActivity activity, List<String> requested, List<String> missing,
                          OnPermission callback) {
            RequestFragment fragment = new RequestFragment();
            fragment.requested = requested;
            fragment.missing = missing;
            fragment.callback = callback;
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, TAG + "@" + System.identityHashCode(fragment))
                    .commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                removeSelf();
                return;
            }
            if (!asked) {
                asked = true;
                requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            Activity activity = getActivity();
            Context context = activity != null ? activity : getContext();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : requested) {
                boolean ok;
                int index = permissions == null ? -1 : Arrays.asList(permissions).indexOf(permission);
                if (index >= 0 && grantResults != null && index < grantResults.length) {
                    ok = grantResults[index] == PackageManager.PERMISSION_GRANTED;
                } else {
                    // Not part of the answer (it was granted before, or the request was cut off).
                    ok = context != null && isGranted(context, permission);
                }
                if (ok) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            OnPermission cb = callback;
            callback = null;
            removeSelf();
            if (activity != null) {
                report(activity, requested, granted, denied, cb);
            } else if (cb != null) {
                if (!granted.isEmpty()) {
                    cb.hasPermission(granted, denied.isEmpty());
                }
                if (!denied.isEmpty()) {
                    cb.noPermission(denied, false);
                }
            }
        }

        private void removeSelf() {
            if (!isAdded()) {
                return;
            }
            FragmentManager manager = getParentFragmentManager();
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
