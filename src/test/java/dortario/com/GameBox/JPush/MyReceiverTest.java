/*
 * Robolectric tests of how the app reacts to JPush broadcasts: each case fakes the running process
 * list and a task with MainActivity on top, sends one broadcast and reads the next activity
 * started. Opening a notification is expected to start WelcomeActivity when no process carries the
 * app's name. It is expected to bring MainActivity back with SINGLE_TOP and NEW_TASK when the
 * app's process is cached, and to start nothing when it is in the foreground. The other push
 * actions are expected never to start anything.
 */
package dortario.com.GameBox.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import dortario.com.GameBox.MainActivity;
import dortario.com.GameBox.WelcomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName main = new ComponentName(app, MainActivity.class);

    /** Sends the push broadcast with the given process running at the given importance, MainActivity on top. */
    private Intent broadcast(String action, String process, int importance) {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // The pid is the test's own; between cases only the process name and importance change.
        RunningAppProcessInfo info = new RunningAppProcessInfo(process, Process.myPid(), null);
        info.importance = importance;
        shadowOf(am).setProcesses(List.of(info));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main;
        shadowOf(am).setTasks(List.of(task));
        // Callers pass only the suffix, such as NOTIFICATION_OPENED; the JPush intent prefix is
        // added here.
        app.sendBroadcast(new Intent("cn.jpush.android.intent." + action));
        // Broadcasts are delivered on the main looper, so it must be drained before any started
        // activity can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was started, which the last test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationOpenedLaunchesAppWhenNotRunning() {
        // Importance 0 is filler here; a process named for another package is what stands for the
        // app not running.
        Intent intent = broadcast("NOTIFICATION_OPENED", "com.other", 0);
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void notificationOpenedBringsBackTopScreenWhenBehind() {
        // IMPORTANCE_CACHED stands for the app's process existing but sitting behind other apps.
        Intent intent = broadcast("NOTIFICATION_OPENED", app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertEquals(main, intent.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void notificationOpenedInFrontAndOtherBroadcastsStartNothing() {
        // getNextStartedActivity removes what it returns, so each broadcast in the loop below is
        // judged on its own.
        assertNull(broadcast("NOTIFICATION_OPENED", app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
        for (String action : new String[] {"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED",
                "ACTION_RICHPUSH_CALLBACK", "CONNECTION"}) {
            assertNull(broadcast(action, "com.other", 0));
        }
    }
}
