/*
 * Checks a list of runtime permissions and, if any are missing, starts the system prompt for only
 * those; the user's answer reaches the activity later in onRequestPermissionsResult under request
 * code 1.
 */
package com.my.freight.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions.
 */
public class PermissionsUtils {

    /**
     * These are the platform permission names, used to build the list passed to requestPermission.
     */
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Every request made here uses this code, so it is the code the activity's result callback
     * sees.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * True when every permission is already granted. Otherwise asks the system for the missing
     * ones and returns false.
     */
    public static boolean requestPermission(Activity activity, List<String> permissions) {
        // Only ungranted permissions are collected, so the prompt never asks again for one the
        // user already allowed.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty input list also ends here and returns true.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        // false means the prompt is now showing, and the caller has to wait for the result instead
        // of going on.
        return false;
    }
}
