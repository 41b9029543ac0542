/*
 * Reports whether this app's process runs in the foreground: it finds the running process whose
 * name equals the package name and compares its importance with IMPORTANCE_FOREGROUND.
 */
package dortario.com.GameBox.file;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtils {
    /**
     * 本应用进程是否在前台
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No process with this app's name is listed, so the app counts as not in the foreground.
        return false;
    }
}
