/*
 * Static runtime-permission helpers that accept an Activity, an AndroidX Fragment or a platform
 * Fragment as a plain Object caller. A screen checks with hasPermissions, then explains and asks
 * through requestWithRationale or showRationaleAndRequest. It can pass the system's answer from
 * its onRequestPermissionsResult to dispatchPermissionResult, which calls the caller's
 * PermissionRequestCallback methods. For permissions the user has blocked, showSettingsDialog
 * offers the app's system details page. Private helpers cast the caller to its concrete type in
 * the same order: Activity, AndroidX Fragment, platform Fragment.
 */
package com.zero.xbzx.common.mvp.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.ui.dialog.CommDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Accepts an Activity or an AndroidX Fragment on any API level, and a platform Fragment only
     * from API 23, where that class gained requestPermissions; any other caller throws
     * IllegalArgumentException.
     */
    private static void checkCaller(Object caller) {
        boolean isActivity = caller instanceof Activity;
        boolean isAndroidXFragment = caller instanceof Fragment;
        boolean isFragment = caller instanceof android.app.Fragment;
        boolean appFragmentSupported = Build.VERSION.SDK_INT >= 23;
        if (!(isAndroidXFragment || isActivity || (isFragment && appFragmentSupported))) {
            if (isFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    /**
     * Shows one dialog for the first permission whose rationale flag is false and returns true; if
     * the caller has no activity, it returns true at once with no dialog. Returns false when every
     * permission still allows a rationale or the list is empty. Example: for [CAMERA,
     * RECORD_AUDIO] with flags true and false, CAMERA is skipped and the dialog is shown for
     * RECORD_AUDIO.
     */
    public static boolean showSettingsDialog(Object caller, String message, int settingsRes, int cancelRes, DialogInterface.OnClickListener onClickListener, List<String> permissions) {
        for (String permission : permissions) {
            if (shouldShowRationale(caller, permission)) {
                // shouldShowRationale() returns false if already denied with don't ask again.
                continue;
            }
            final Activity activity = getActivityOf(caller);
            if(null == activity){
                return true;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(settingsRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI makes the settings screen open this app's own
                            // details page, where the user can switch permissions on by hand.
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            startForResult(caller, intent);
                            di.dismiss();
                        }
                    })
                    .setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                        }
                    }).create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // getButton returns null until the dialog has been created, which show() does, so the
            // colours are set after it.
            Button btnPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btnPos.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.colorPrimaryDark));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.colorPrimaryDark));
            return true;
        }
        return false;
    }

    @TargetApi(23)
    private static void requestPermissions(Object caller, String[] permissions, int requestCode) {
        // Validating first makes an unsupported caller fail loudly instead of silently requesting
        // nothing.
        checkCaller(caller);
        if (caller instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) caller, permissions, requestCode);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).requestPermissions(permissions, requestCode);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Returns null for an unsupported caller type and also for a Fragment that is not attached,
     * which is why both public callers stop early on null.
     */
    @TargetApi(11)
    private static Activity getActivityOf(Object caller) {
        if (caller instanceof Activity) {
            return ((Activity) caller);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).getActivity();
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getActivity();
        }
        return null;
    }

    /**
     * Stops at the first permission not granted and returns false; with no permissions at all the
     * loop is skipped and the result is true.
     */
    public static boolean hasPermissions(Context context, @NonNull String... perms) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String perm : perms) {
            boolean hasPerm = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    /**
     * Splits the result by index, so grantResults must be at least as long as perms. At most one
     * callback runs: all granted gives onPermissionAllGranted, a mix gives onPermissionGranted
     * with only the granted names, and none granted gives onPermissionDenied. Example: [CAMERA,
     * RECORD_AUDIO] with [GRANTED, DENIED] calls onPermissionGranted(requestCode, [CAMERA]). An
     * empty array, or a caller that does not implement PermissionRequestCallback, gets no
     * callback.
     */
    public static void dispatchPermissionResult(int requestCode, String[] perms, int[] grantResults, Object caller) {
        checkCaller(caller);
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        if (!granted.isEmpty() && denied.isEmpty()) {
            // Granted
            if (caller instanceof PermissionRequestCallback) {
                ((PermissionRequestCallback) caller).onPermissionAllGranted();
            }
        } else if (!granted.isEmpty()) {
            // Partial granted
            if (caller instanceof PermissionRequestCallback) {
                ((PermissionRequestCallback) caller).onPermissionGranted(requestCode, granted);
            }
        } else if (!denied.isEmpty()) {
            // Denied
            if (caller instanceof PermissionRequestCallback) {
                ((PermissionRequestCallback) caller).onPermissionDenied(requestCode, denied);
            }
        }
    }

    /**
     * Only the dialog's positive button asks the system, so cancelling leaves the permissions
     * unrequested and no result arrives. The two button labels are string resource ids resolved on
     * the activity.
     */
    public static void showRationaleAndRequest(Object caller, String rationaleDes,
                                               int positiveRes, int negativeRes,
                                               int reqCode, String... permissions) {
        checkCaller(caller);
        Activity activity = getActivityOf(caller);
        if(null == activity){
            return;
        }
        CommDialog dialog = new CommDialog(activity);
        dialog.setContentTitle("权限申请")
                .setMessage(rationaleDes)
                .hideClose()
                .setCancleButton(activity.getString(negativeRes), v -> {
                    dialog.dismiss();
                });
        dialog.setPositiveButton(activity.getString(positiveRes), v-> {
            requestPermissions(caller, permissions, reqCode);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Same as showRationaleAndRequest, with the platform OK and Cancel strings as the button
     * labels.
     */
    public static void requestWithRationale(Object caller, String rationaleDes, int reqCode, String... perms) {
        showRationaleAndRequest(caller, rationaleDes, android.R.string.ok, android.R.string.cancel, reqCode, perms);
    }

    /**
     * Returns false for an unsupported caller type, the same answer given for a permission the
     * user has blocked, so showSettingsDialog treats such callers as needing the settings route.
     */
    @TargetApi(23)
    private static boolean shouldShowRationale(Object caller, String perm) {
        if (caller instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale(((Activity) caller), perm);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(perm);
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * All three branches use the same fixed request code, so the caller can recognise the return
     * from the settings screen in onActivityResult; an unsupported caller type starts nothing.
     */
    @TargetApi(11)
    private static void startForResult(Object caller, Intent intent) {
        if (caller instanceof Activity) {
            ((Activity) caller).startActivityForResult(intent, 16061);
        } else if (caller instanceof Fragment) {
            ((Fragment) caller).startActivityForResult(intent, 16061);
        } else if (caller instanceof android.app.Fragment) {
            ((android.app.Fragment) caller).startActivityForResult(intent, 16061);
        }
    }
}
