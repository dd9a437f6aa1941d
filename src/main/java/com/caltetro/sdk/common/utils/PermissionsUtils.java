package com.caltetro.sdk.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks one runtime permission at a time. The host activity must forward
 * onRequestPermissionsResult (HtsdOpenSDK.onRequestPermissionsResult does) so the answer
 * reaches the waiting IPermissionsResult.
 */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 0x4854;
    private static PermissionsUtils instance;
    private IPermissionsResult permissionsResult;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    private PermissionsUtils() {
    }

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * Calls passPermissons at once when the permission is already held (or before Android 6,
     * where it is granted at install); otherwise shows the system prompt and waits for the answer.
     */
    public void requestPermissions(Activity activity, String permission, IPermissionsResult result) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            result.passPermissons();
            return;
        }
        permissionsResult = result;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /** Passes only when every asked permission was granted. Other request codes are ignored. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        permissionsResult = null;
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            result.passPermissons();
        } else {
            result.forbitPermissons();
        }
    }
}
