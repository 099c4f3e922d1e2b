/*
 * Lazily finds the application Context by reflection on the framework's ActivityThread and caches
 * it in a static field.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 环境上下文管理类
 */
public final class AppContextHolder {
    public static Context context;
    public static Context getContext() {
        if (context == null) {
            synchronized(AppContextHolder.class) {
                if (context == null) {
                    try {
                        Class<?> activityThread = Class.forName("android.app.ActivityThread");
                        Method m = activityThread.getMethod("currentActivityThread");
                        Object currentActivityThread = m.invoke(activityThread);
                        Method m2 = currentActivityThread.getClass().getMethod("getApplication");
                        // If any reflective step throws, the stack trace is printed and null is
                        // returned; context stays null, so the next call tries again.
                        context = (Context)m2.invoke(currentActivityThread);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return context;
    }
}
