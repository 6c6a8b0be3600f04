package host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The program's start: launches the app under Robolectric (the manifest's application, then
 * ChamyMainActivity) and plays Unity's part. It reads calls from the file named by the system
 * property "calls", one a line: {@code full.ClassName.Method arg ...}, where an argument with spaces
 * is quoted with single quotes. Each call is made as Unity makes it: a static method, or an instance
 * method of the current activity; a Context argument is that activity, a JavaMessageHandler is one
 * that prints what it receives. It prints each return value and, through the Unity player
 * stand-in, every UnitySendMessage.
 * <p>
 * It plays Android's and the player's part too: it starts the activities and runs the services
 * that the app starts, fires the alarms that come due, prints each notification, and takes these
 * lines besides calls: {@code tap <id>} clicks a view of the dialog or screen in front (an id name
 * of the app or of Android, or a number), {@code back} presses back in the screen in front,
 * {@code wait <ms>} lets that much time pass, and {@code open <url>} opens the game from a link.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private static final JavaMessageHandler PRINTING_HANDLER = new JavaMessageHandler() {
        @Override
        public void onMessage(String name, String params) {
            System.out.println("UnityMessage " + name + " " + params);
        }
    };

    private static final Application app = RuntimeEnvironment.getApplication();

    /** The app's screens, the one in front first; the game is the last. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    private static final Set<Notification> printed = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        // The project's server stand-in answers the app's requests with the stored config.
        java.nio.file.Path serverConfig = Paths.get(System.getProperty("server.config", "../examples/server-config.json"));
        if (Files.exists(serverConfig)) {
            ProjectServer.start(app, new String(Files.readAllBytes(serverConfig), "UTF-8"));
        }
        screens.push(Robolectric.buildActivity(ChamyMainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            List<String> tokens = tokens(line);
            try {
                switch (tokens.get(0)) {
                    case "tap": tap(tokens.get(1)); break;
                    case "back": screens.peek().get().onBackPressed(); break;
                    case "wait": pass(Long.parseLong(tokens.get(1))); break;
                    case "open": start(new Intent(Intent.ACTION_VIEW, Uri.parse(tokens.get(1)))); break;
                    default: System.out.println("= " + call(tokens));
                }
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    /**
     * Runs what the call left for the main thread and for the background threads, and plays
     * Android's part in what it started.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            playAndroid();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time pass on the main thread's clock and in real time. */
    private static void pass(long millis) throws Exception {
        for (long passed = 0; passed < millis; passed += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            playAndroid();
        }
    }

    /**
     * As Android: ends the screens that finished and resumes the one below, starts the activities
     * and runs the services that were started, fires the alarms that are due and prints each
     * notification posted.
     */
    private static void playAndroid() throws Exception {
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            ActivityController<? extends Activity> finished = screens.pop().pause();
            screens.peek().resume();
            finished.stop().destroy();
        }
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("started " + intent);
            start(intent);
        }
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            System.out.println("ran " + type.getName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            long now = wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            if (alarm.triggerAtTime <= now) alarms.fireAlarm(alarm);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(notifications).getAllNotifications()) {
            if (printed.add(notification)) {
                System.out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /**
     * Starts an activity of this app as Android would: over the screen in front, which it pauses,
     * or, for the running singleTask game, as a new intent to it (the screens over it end).
     */
    private static void start(Intent intent) throws Exception {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) return;
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> game = screens.peekLast();
        if (type.isInstance(game.get())
                && app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            if (screens.peek() == game) game.pause();
            while (screens.peek() != game) screens.pop().pause().stop().destroy();
            game.newIntent(intent).resume();
            return;
        }
        screens.peek().pause();
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Clicks the view with that id name (of the app or Android) or number in the dialog or screen in front. */
    private static void tap(String id) throws Exception {
        int number = id.matches("\\d+") ? Integer.parseInt(id)
                : app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (number == 0) number = android.R.id.class.getField(id).getInt(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View front = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : screens.peek().get().getWindow().getDecorView();
        View view = front.findViewById(number);
        if (view == null) throw new IllegalArgumentException("no view " + id + " in front");
        view.performClick();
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
