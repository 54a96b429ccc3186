/*
 * Checks whether a service is running by scanning the running-service list from ActivityManager
 * for a matching class name.
 */
package dev.fenrovan.radioantiteroris.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class fungsiUtil {

    private String TAG = "fungsiUtil";

    /**
     * srvNya is compared with getClassName, so it must be the fully qualified class name. The loop
     * stops at the first match, and an empty list gives false.
     */
    public static boolean isServiceRunning(String srvNya, Context context) {
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();
            if(srvNya.equals(runningServiceInfo.service.getClassName())){
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }
}
