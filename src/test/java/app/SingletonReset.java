package app;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

import app.utils.SingletonHolder;

/**
 * Robolectric keeps static state from test to test, while each test gets a new Application. Before
 * each test's Application is made, this empties the app's singleton holders, so the managers that
 * BaseApplication creates belong to that test's Application. A holder added to the app goes in
 * HOLDERS.
 */
public class SingletonReset implements TestEnvironmentLifecyclePlugin {

    private static final String[] HOLDERS = {
            "app.lifecycle.activity.ActivityTracker",
            "app.core.analytics.Analytics",
            "app.consent.ConsentStorage",
            "ads.badge.AdsManager",
            "app.web.ConnectionManager",
            "app.identification.Identification",
            "app.config.ConfigManager",
            "app.ixnerio.IxneRioManager",
    };

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        for (String name : HOLDERS) {
            try {
                Object holder = Class.forName(name, true, loader).getField("Companion").get(null);
                Class<?> type = holder.getClass();
                while (!type.getName().equals(SingletonHolder.class.getName())) {
                    type = type.getSuperclass();
                }
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(holder, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot reset " + name, e);
            }
        }
    }
}
