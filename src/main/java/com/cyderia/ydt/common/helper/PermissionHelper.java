package com.cyderia.ydt.common.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. requestPermission asks the system for the permissions that are not yet
 * granted; the activity passes its onRequestPermissionsResult on to handlePermissionResult, which
 * then calls the callback.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 0x5e1;

    public interface OnPermissionCallback {

        void onPermissionAccept(int requestCode, String... permissions);

        void onPermissionRefuse(int requestCode, String... permissions);
    }

    /**
     * When every permission is already granted, the callback's accept is called at once and the
     * system is not asked. The callback may be null.
     */
    public static void requestPermission(Activity activity, String[] permissions, OnPermissionCallback callback) {
        String[] missing = getMissingPermissions(activity, permissions);
        if (missing.length == 0) {
            if (callback != null) {
                callback.onPermissionAccept(REQUEST_CODE, permissions);
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    /**
     * Calls accept when every asked permission was granted, refuse with the refused ones
     * otherwise. Results of other requests are ignored.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, OnPermissionCallback callback) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        if (refused.isEmpty() && permissions.length > 0) {
            callback.onPermissionAccept(requestCode, permissions);
        } else {
            callback.onPermissionRefuse(requestCode, refused.toArray(new String[refused.size()]));
        }
    }

    /**
     * Returns true when at least one of the permissions is not granted yet.
     */
    public static boolean needRequestPermission(Activity activity, String[] permissions) {
        return getMissingPermissions(activity, permissions).length > 0;
    }

    private static String[] getMissingPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }
}
