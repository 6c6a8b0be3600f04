package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorrafen.chamy.ChamyMainActivity;
import com.lorrafen.server.ProjectServer;
import com.lorrafen.unity.JavaMessageHandler;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The program's start: launches the app under Robolectric (the manifest's application, then
 * ChamyMainActivity) and plays Unity's part. It reads calls from the file named by the system
 * property "calls", one a line: {@code full.ClassName.Method arg ...}, where an argument with spaces
 * is quoted with single quotes. Each call is made as Unity makes it: a static method, or an instance
 * method of the current activity; a Context argument is that activity, a JavaMessageHandler is one
 * that prints what it receives. It prints each return value and, through the Unity player
 * stand-in, every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private static final JavaMessageHandler PRINTING_HANDLER = new JavaMessageHandler() {
        @Override
        public void onMessage(String name, String params) {
            System.out.println("UnityMessage " + name + " " + params);
        }
    };

    @Test
    public void run() throws Exception {
        // The project's server stand-in answers the app's requests with the stored config.
        java.nio.file.Path serverConfig = Paths.get(System.getProperty("server.config", "../examples/server-config.json"));
        if (Files.exists(serverConfig)) {
            ProjectServer.start(RuntimeEnvironment.getApplication(), new String(Files.readAllBytes(serverConfig), "UTF-8"));
        }
        Robolectric.buildActivity(ChamyMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                Object result = call(tokens(line));
                System.out.println("= " + result);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    /**
     * Runs what the call left for the main thread and for the background threads, and starts the
     * activities it started.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            startActivities();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts each activity of this app that was started, as Android would; prints every start. */
    private static void startActivities() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started " + intent);
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
            }
        }
    }

    private static Object call(List<String> tokens) throws Exception {
        String target = tokens.get(0);
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        List<String> args = tokens.subList(1, tokens.size());
        Activity activity = UnityPlayer.currentActivity;
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i], activity);
                }
            } catch (IllegalArgumentException mismatch) {
                continue;
            }
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : activity;
            return method.invoke(receiver, values);
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    private static Object convert(String arg, Class<?> type, Activity activity) {
        if (arg.equals("null")) return null;
        if (type == String.class) return arg;
        if (type == int.class) return Integer.parseInt(arg);
        if (type == long.class) return Long.parseLong(arg);
        if (type == float.class) return Float.parseFloat(arg);
        if (type == double.class) return Double.parseDouble(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == String[].class) return arg.split(",");
        if (type.isAssignableFrom(Activity.class) || type == Context.class) return activity;
        if (type == JavaMessageHandler.class) return PRINTING_HANDLER;
        if (type == Map.class) return jsonToMap(arg);
        throw new IllegalArgumentException(type.getName());
    }

    private static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }

    /** Splits on spaces; text in single quotes is one argument. */
    private static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (char c : line.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                started = true;
            } else if (c == ' ' && !quoted) {
                if (started) tokens.add(current.toString());
                current.setLength(0);
                started = false;
            } else {
                current.append(c);
                started = true;
            }
        }
        if (started) tokens.add(current.toString());
        return tokens;
    }
}
