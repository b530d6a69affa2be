package com.soltevio.image.picker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the picker. requestPermission delivers the result itself: at once when
 * everything is already granted, otherwise through a headless fragment added to the activity,
 * which receives the system's answer and calls the callback. handlePermissionResult turns a
 * result the activity received itself into the same callback.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 0x5e2;

    private static final String FRAGMENT_TAG = "image_picker_permission_fragment";

    public interface OnPermissionCallback {

        void onPermissionAccept(int requestCode, String... permissions);

        void onPermissionRefuse(int requestCode, String... permissions);
    }

    /**
     * The callback may be null, and then the result is dropped.
     */
    public static void requestPermission(Activity activity, String[] permissions, OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionAccept(REQUEST_CODE, permissions);
            }
            return;
        }

        FragmentManager fragmentManager = activity.getFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        Bundle arguments = new Bundle();
        arguments.putStringArray(PermissionFragment.ARGUMENT_PERMISSIONS, missing.toArray(new String[missing.size()]));
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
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
     * Headless fragment that asks for the permissions once it is added and removes itself when
     * the answer arrives. A fragment restored by the system has no callback and reports nothing.
     */
    public static class PermissionFragment extends Fragment {

        private static final String ARGUMENT_PERMISSIONS = "permissions_argument";

        private OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray(ARGUMENT_PERMISSIONS), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            handlePermissionResult(requestCode, permissions, grantResults, callback);
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
