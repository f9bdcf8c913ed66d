// Stand-in for ARouter's route table (the real one is generated at build time): maps each @Route path to
// the activity carrying it, among the activities the app's manifest declares. Built once, then cached.
package com.alibaba.android.arouter.facade;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

final class RouteTable {

    static final String TAG = "ARouter";

    private static Map<String, Class<?>> sRoutes;

    private RouteTable() {
    }

    static synchronized Class<?> find(Context context, String path) {
        if (sRoutes == null) {
            sRoutes = load(context);
        }
        return sRoutes.get(path);
    }

    private static Map<String, Class<?>> load(Context context) {
        Map<String, Class<?>> routes = new HashMap<>();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot read the activities of " + context.getPackageName(), e);
            return routes;
        }
        if (info.activities == null) {
            return routes;
        }
        ClassLoader loader = context.getClassLoader();
        // Only manifest activities with @Route are scanned, whereas the library reads routes
        // generated by its annotation processor and can also route to fragments and services.
        for (ActivityInfo activity : info.activities) {
            try {
                Class<?> clazz = Class.forName(activity.name, false, loader);
                Route route = clazz.getAnnotation(Route.class);
                if (route != null) {
                    routes.put(route.path(), clazz);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w(TAG, "Declared activity not loadable: " + activity.name, e);
            }
        }
        return routes;
    }
}
