/*
 * Identifies the current process by finding its pid in ActivityManager's running-process list, and
 * treats the process named after the package as the main one.
 */
package app.main;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    public static boolean isInMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String pckName = context.getPackageName();
        // A null context gives false, and an unresolved name is the empty string, which does not
        // equal the package name.
        return pckName.equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            // A null process list, or a pid missing from it, gives the empty string.
            if (processes == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName;
                }
            }
        }

        return currentProcessName;
    }
}
