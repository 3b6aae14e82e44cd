/*
 * Thin wrappers over EasyPermissions for checking, requesting and handling Android runtime
 * permissions. checkAndRequest issues a request only when some permission is missing. The
 * activity's result callback must forward to onRequestPermissionsResult so that grants and denials
 * reach the listener or receivers.
 */
package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtil {


    /**
     * If every permission is already held, nothing is requested and no result callback follows.
     */
    public static void checkAndRequest(Activity activity, String tip, int requestCode, String... permissions) {
        if (!hasPermissions(activity, permissions)) {
            requestPermissions(activity, tip, requestCode, permissions);
        }
    }

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        return EasyPermissions.hasPermissions(activity, permissions);
    }

    public static void requestPermissions(Activity activity, String tip, int requestCode, String... permissions) {
        EasyPermissions.requestPermissions(activity, tip, requestCode, permissions);
    }

    /**
     * @param holder 当第一个元素为PermissionResultListener时，包装成EasyPermissions的回调后转发
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                                  @NonNull Object... holder) {
        // holder needs at least one element, or holder[0] throws ArrayIndexOutOfBoundsException.
        // When the first element is a listener, any further elements are ignored.
        if (holder[0] instanceof PermissionResultListener) {
            PermissionResultListener listener = (PermissionResultListener) holder[0];
            // The anonymous callback adapts the listener's two methods to the EasyPermissions
            // interface.
            EasyPermissions.PermissionCallbacks callbacks = new EasyPermissions.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                    listener.onPermissionsGranted(requestCode, perms);
                }

                @Override
                public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                    listener.onPermissionsDenied(requestCode, perms);
                }

                // Left empty because only grant and denial are forwarded to the listener.
                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                }
            };
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callbacks);
        } else {
            // Otherwise every holder object is passed straight to EasyPermissions as a receiver.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, holder);
        }
    }

    public interface PermissionResultListener {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

}
