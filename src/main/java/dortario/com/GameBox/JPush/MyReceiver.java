/*
 * Handles the push SDK's broadcasts by branching on the intent action. The only branch that acts
 * is a tapped notification. There, isAppAlive checks whether this app's process is running, and
 * AppUtils.isAppForeground decides whether anything needs doing. If the process runs in the
 * background, the running-task list is searched so the app's existing task can be brought forward.
 * If the process is not running, the launcher activity is started instead. All dispatch sits in
 * one try, so any exception is printed rather than escaping the receiver.
 */
package dortario.com.GameBox.JPush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import dortario.com.GameBox.file.AppUtils;
import lanraro.com.tuixiangzi.BuildConfig;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    private void processCustomMessage(Context context,Bundle bundle){
    }

    /**
     * Scans the running processes for one whose pid equals this process's pid and whose name
     * equals the application id. It returns true on the first match and false if none matches, so
     * the whole list is walked when the app is absent.
     */
    private boolean isAppAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        String myPackageName=BuildConfig.APPLICATION_ID;
        int myPid=android.os.Process.myPid();
        for(ActivityManager.RunningAppProcessInfo info:infos) {
            if (info.pid == myPid && myPackageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // One catch covers every branch, including reading extras and the system-service calls
        // below, so a failure in any of them only prints a stack trace.
        try{
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // A notification tap has three outcomes. If the process is alive and in the
                // foreground, nothing happens. If it is alive but in the background, its task is
                // brought forward. If it is not alive, the app is cold-started through its launch
                // intent.
                if (isAppAlive(context) == true) {

                    if (AppUtils.isAppForeground(context) == false) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Asks for at most 100 running tasks and relaunches the top activity of
                        // the first one that belongs to this package. That resumes the screen the
                        // user left rather than the entry screen.
                        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
                        boolean find = false;
                        for (ActivityManager.RunningTaskInfo task : taskList) {
                            if (task.topActivity.getPackageName().equals(BuildConfig.APPLICATION_ID)) {
                                Intent topIntent = new Intent();
                                topIntent.setComponent(task.topActivity);
                                // With SINGLE_TOP, an activity that is already at the top of its
                                // task receives the intent instead of having a second copy stacked
                                // on it.
                                topIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                //if not Activity Instance --> Exception: Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag.
                                if (!(context instanceof Activity)) {
                                    topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(topIntent);
                                find = true;
                                break;
                            }
                        }
                        // No task of this package was found among those listed, so the app falls
                        // back to its launch intent, just as in the cold-start case.
                        if (!find) {
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                            context.startActivity(launchIntent);
                        }
                    }
                } else {
                    // 推送启动
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                    // This is the path taken when the process was not running when the
                    // notification was tapped.
                    context.startActivity(launchIntent);
                }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            //在这里根据 EXTRA_EXTRA 的内容处理代码，比如打开新的Activity，打开一个网页等..

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);

        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

}
