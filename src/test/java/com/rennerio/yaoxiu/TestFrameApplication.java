package com.rennerio.yaoxiu;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.rennerio.frame.FrameApplication;
import com.rennerio.frame.utils.LocationUtils;
import com.rennerio.frame.utils.SPHelper;

import cn.jpush.im.android.api.JMessageClient;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The app as Robolectric hosts it. There is no dex for ARouter.init to scan, so the route tables
 * that kapt generated (and arouter-api's own) are registered first, as ARouter's build plugin
 * does. The backend stand-in is started before the app, and each app starts from its seed.
 * Robolectric brings a new application to each test in the same class loader: the app's
 * singletons that hold the application are pointed at the new one, as in a new process, and the
 * IM stand-in's server starts empty, as the backend starts from its seed.
 */
public class TestFrameApplication extends FrameApplication {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Override
    public void onCreate() {
        // As on a device: Retrofit then delivers Call callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        TestSupport.backend().reset();
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : routeTables()) {
                register.invoke(null, table);
            }
            // ARouter is static and inits once per class loader; each test brings a new application.
            for (Class<?> c : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = c.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.setBoolean(null, false);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        try {
            Map<?, ?> prefs = (Map<?, ?>) field(SPHelper.class, "spCacheMap").get(SPHelper.Companion.getInstance());
            prefs.clear();
            field(prefs.getClass(), "context").set(prefs, this);
            LocationUtils.Companion.getInstance().setContext(this);
            Class<?> im = Class.forName("cn.jpush.im.android.api.JMessageServer");
            for (String name : new String[]{"passwords", "users", "conversations"}) {
                ((Map<?, ?>) field(im, name).get(null)).clear();
            }
            ((java.util.List<?>) field(JMessageClient.class, "receivers").get(null)).clear();
            field(JMessageClient.class, "myInfo").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private TreeSet<String> routeTables() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> places = getClass().getClassLoader().getResources(ROUTES);
        while (places.hasMoreElements()) {
            URL url = places.nextElement();
            if ("file".equals(url.getProtocol())) {
                for (String n : new File(url.toURI()).list()) {
                    add(names, n);
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(ROUTES + "/")) {
                            add(names, n.substring(ROUTES.length() + 1));
                        }
                    }
                }
            }
        }
        return names;
    }

    private static void add(TreeSet<String> names, String file) {
        // The group tables are loaded on demand by their root table.
        if (file.endsWith(".class") && !file.contains("$$Group$$")) {
            names.add(ROUTES.replace('/', '.') + "." + file.substring(0, file.length() - ".class".length()));
        }
    }
}
