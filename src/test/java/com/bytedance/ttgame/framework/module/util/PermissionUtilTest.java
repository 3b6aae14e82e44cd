/*
 * Checks PermissionUtil on a Robolectric activity: the permission check, a request that is sent
 * only when a permission is missing, and the split of a permission result into granted and denied
 * lists for a listener. The steps depend on their order: CAMERA is granted first, so the first
 * request is skipped and the second one carries both permissions.
 */
package com.bytedance.ttgame.framework.module.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void requestsOnlyWhenMissingAndSplitsTheResult() {
        // setup() takes the activity through create, start and resume, so the shadow can record
        // the permission requests that follow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is granted on the shadow application and RECORD_AUDIO stays denied, which is
        // why the two hasPermissions checks below disagree.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.CAMERA}));
        // One missing permission in the array makes the whole check false.
        assertFalse(PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));

        PermissionUtil.checkAndRequest(activity, "tip", 7, Manifest.permission.CAMERA);
        // CAMERA is already granted, so no request reaches the shadow and the last request stays
        // null.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        PermissionUtil.checkAndRequest(activity, "tip", 7, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        // The granted CAMERA is requested again along with RECORD_AUDIO, so the request holds two
        // permissions.
        assertEquals(2, request.requestedPermissions.length);

        List<String> log = new ArrayList<>();
        // Results are matched to permissions by index: GRANTED at index 0 puts CAMERA in the
        // granted list and DENIED at index 1 puts RECORD_AUDIO in the denied list, both under code
        // 7.
        PermissionUtil.onRequestPermissionsResult(7, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                new PermissionUtil.PermissionResultListener() {
                    @Override
                    public void onPermissionsGranted(int code, List<String> perms) {
                        log.add("granted " + code + " " + perms);
                    }

                    @Override
                    public void onPermissionsDenied(int code, List<String> perms) {
                        log.add("denied " + code + " " + perms);
                    }
                });
        // The expected order shows the granted callback running before the denied one, with each
        // list holding only its own permission.
        assertEquals(Arrays.asList("granted 7 [android.permission.CAMERA]", "denied 7 [android.permission.RECORD_AUDIO]"), log);
    }
}
