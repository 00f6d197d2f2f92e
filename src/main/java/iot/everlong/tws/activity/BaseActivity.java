package iot.everlong.tws.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 *
 */
public class BaseActivity extends Activity {
    /**
     * Set true when no permission is missing at request time, or when a result callback reports
     * every requested permission granted; a result with any denial sets it back to false.
     */
    protected boolean isPermissionsGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 请求权限
     *
     * @param code 请求码
     */
    public void requestPermissions(int code) {
        try {
            // Runtime permission checks only exist from API 23; below that the flag is left false
            // even though install-time grants apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> needPermissions = new ArrayList<>();

                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }

                // Only the permissions still missing are requested, so an empty list skips the
                // system dialog entirely.
                if (needPermissions.size() >= 1) {
                    String[] permissions = new String[needPermissions.size()];
                    for (int i = 0; i < needPermissions.size(); i++) {
                        permissions[i] = needPermissions.get(i);
                    }
                    requestPermissions(permissions, code);
                } else {
                    isPermissionsGranted = true;
                    onGrantPermissionFinish();
                }
            } else {
                onGrantPermissionFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag is set only when every requested permission was granted; the request code is
        // not checked.
        isPermissionsGranted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isPermissionsGranted = false;
            }
        }
        onGrantPermissionFinish();
    }

    /**
     * Called once the permission request has ended, whatever was granted.
     */
    protected void onGrantPermissionFinish() {
    }
}
