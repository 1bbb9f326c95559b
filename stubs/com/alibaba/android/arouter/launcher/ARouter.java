/*
 * Stand-in for ARouter (com.alibaba:arouter-api), whose route table comes from dex scanning or a Gradle
 * plugin that don't exist here. Routes are the @Route paths of the activities in the app's manifest;
 * services (IProvider interfaces) are found with java.util.ServiceLoader (META-INF/services).
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Context appContext;
    private Map<String, Class<?>> routes;
    private final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Hands out the instance even before init, whereas ARouter's getInstance throws until init has
     * been called.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    /**
     * Each call drops the cached routes and services, whereas ARouter ignores any init after the
     * first.
     */
    public static synchronized void init(Application application) {
        appContext = application;
        INSTANCE.routes = null;
        INSTANCE.services.clear();
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The one implementation of the service interface, made and initialised on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        Object s = services.get(service);
        if (s == null) {
            Iterator<? extends T> it = ServiceLoader.load(service, service.getClassLoader()).iterator();
            if (!it.hasNext()) return null;
            s = it.next();
            if (s instanceof IProvider) ((IProvider) s).init(appContext);
            services.put(service, s);
        }
        return (T) s;
    }

    /** Starts the activity routed at the postcard's path; null when no activity has that path. */
    public Object navigation(Context context, Postcard postcard, int requestCode) {
        Context ctx = context != null ? context : appContext;
        Class<?> target = findRoutes(ctx).get(postcard.getPath());
        // An unknown path only returns null here, whereas ARouter also reports it as lost to a
        // callback or its degrade service.
        if (target == null) return null;
        Intent intent = new Intent(ctx, target).putExtras(postcard.getExtras());
        if (postcard.getFlags() != 0) intent.setFlags(postcard.getFlags());
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else if (requestCode >= 0) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else {
            ctx.startActivity(intent);
        }
        return null;
    }

    private synchronized Map<String, Class<?>> findRoutes(Context context) {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                    Class<?> c = Class.forName(info.name, false, ARouter.class.getClassLoader());
                    Route route = c.getAnnotation(Route.class);
                    if (route != null) routes.put(route.path(), c);
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return routes;
    }
}
