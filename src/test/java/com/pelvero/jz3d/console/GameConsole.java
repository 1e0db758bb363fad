package com.pelvero.jz3d.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.unity3d.player.UnityPlayer;
import com.velvonex.stub.server.SdkServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command's game console (run.sh). It starts the program under Robolectric: the
 * application VelvoNexApplication, the SDK's server stand-in on a free localhost port (the SDK is
 * pointed at it through "velvonex.base.url") and the launcher activity GYMainActivity. Then it
 * plays the game's and the player's part, one line at a time, from the file named by the system
 * property console.input, else from standard input. Lines starting with # are comments.
 *
 * <p>Commands:
 * <ul>
 * <li>{@code <method> [args...]}: a call on GYBaseActivity.sdkApi (SdkApiBase) by name, e.g.
 * {@code login}, {@code purchase {json}}, {@code extraAPI 2005 {json}}, {@code getExtraKey 1003},
 * {@code onGameLaunched}, {@code openCamera "" 200 200}. Arguments are separated by spaces; a
 * {...} or [...] block or a "quoted string" is one argument; null is null. A method with a single
 * String parameter takes the whole rest of the line; String parameters left out at the end are
 * "".</li>
 * <li>{@code click <view id name or text>}: taps the view (or the list item holding it, or the link
 * with those words in a text) in the front-most window that has it.</li>
 * <li>{@code type <view id name or hint> <text>}: sets the text of an EditText.</li>
 * <li>{@code back}: the back key, on the front dialog or activity.</li>
 * <li>{@code js <method> [args...]}: the web page calls its JS bridge: the @JavascriptInterface
 * method of an object the front WebView added.</li>
 * <li>{@code grant [permission...]}: the player allows the permission prompt that is showing;
 * named permissions (CAMERA or android.permission.CAMERA) are allowed first, as in the settings
 * page.</li>
 * <li>{@code deny}: the player denies the prompt. As on Android 11+, after a second denial the
 * system no longer asks and later requests are denied at once.</li>
 * <li>{@code result ok [path or uri] | result cancel}: the activity outside the app that the app
 * waits on (camera, album, settings page, ...) returns. For the camera, ok writes a picture (a
 * copy of the file given, else a new one) to its output; for a picker it hands back the file
 * given, else a new picture.</li>
 * <li>{@code notice <id>}: the player taps the notification with that id.</li>
 * <li>{@code push {json}}: the player taps a notice of the SDK's push service (Firebase Cloud
 * Messaging, shown by the system): the game activity is opened with the notice's data as extras,
 * as the game's own notices open it (CLEAR_TOP | SINGLE_TOP).</li>
 * <li>{@code drag <view id name or text> <x> <y>}: the finger presses the view in its middle,
 * moves it in steps to the point x, y of the screen (px) and lets go there.</li>
 * <li>{@code wait <ms>}: lets time pass (delayed posts, alarms, animations).</li>
 * <li>{@code recreate}: the app's front activity is made again from its saved state, as after a
 * turn of the device or when the system has ended the process behind another app.</li>
 * <li>{@code screen}: shows the screen again; {@code help}: lists the commands.</li>
 * </ul>
 * After each line the console runs the main looper until the app is quiet (background threads and
 * HTTP calls included, bounded) and prints what the call returned, the messages the game received
 * (UnityPlayer.MESSAGES), toasts, notifications, and the screen in front: the activity and its
 * dialogs or other windows with their visible texts and view id names, activities started
 * outside the app and a permission prompt waiting for an answer. Activities of the app that are
 * started are run and stacked like on a device; finished ones return their result. As the system
 * does, the front-most window that takes focus has the window focus. Pictures the app saves to
 * the gallery go to DeviceGallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameConsole {

    private static final String PERMISSION_ACTION = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final int QUIET_ROUNDS = 25;
    private static final int MAX_ROUNDS = 400;
    private static final long STEP_MS = 20;

    private static SdkServer server;
    /** Everything the console printed, for the tests that drive it. */
    private static final StringBuilder TRANSCRIPT = new StringBuilder();

    /** An activity of the app that the console runs. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        Activity activity;
        /** Request code its caller waits on, -1 when none. */
        final int requestCode;
        boolean resumed;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.requestCode = requestCode;
        }
    }

    /** An activity outside the app whose result an activity of the app waits for. */
    private static final class Outside {
        final Screen caller;
        final Intent intent;
        final int requestCode;

        Outside(Screen caller, Intent intent, int requestCode) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** A system permission prompt waiting for the player. */
    private static final class Prompt {
        final Screen screen;
        final String[] permissions;
        final int requestCode;
        /** Set when a fragment asked (android.app.Fragment.requestPermissions). */
        final Outside fromFragment;

        Prompt(Screen screen, String[] permissions, int requestCode, Outside fromFragment) {
            this.screen = screen;
            this.permissions = permissions;
            this.requestCode = requestCode;
            this.fromFragment = fromFragment;
        }
    }

    /** A window on the screen, front-most first in windows(). */
    private static final class Win {
        final View root;
        final String label;
        final Dialog dialog;

        Win(View root, String label, Dialog dialog) {
            this.root = root;
            this.label = label;
            this.dialog = dialog;
        }
    }

    private static final Object NO_VALUE = new Object();

    private Application app;
    private final List<Screen> stack = new ArrayList<>();
    private final List<Outside> outside = new ArrayList<>();
    private final Set<Object> answeredPrompts = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, Integer> denials = new HashMap<>();
    private final Set<Notification> printedNotices = Collections.newSetFromMap(new IdentityHashMap<>());
    private int printedMessages;
    private int printedToasts;
    private int pictures;
    private volatile boolean finished;

    @BeforeClass
    public static void startServer() {
        server = SdkServer.start(0);
        System.setProperty("velvonex.base.url", server.baseUrl());
    }

    /** The server stand-in the console started. */
    public static SdkServer server() {
        return server;
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void run() throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(this::onProcessEnd));
        String input = System.getProperty("console.input", "");
        try (BufferedReader in = input.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(input), StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                play(line);
            }
        }
        finished = true;
    }

    /** Starts the program: the launcher activity of the manifest, with the Unity stand-in. */
    public void start() {
        app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.setAutoSchedule(true);
        // The device plays every voice file as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The device has shared storage (where the OBB folder lives) and its data partition has
        // the free space of this machine's disk.
        ShadowEnvironment.addExternalDir("storage");
        File disk = app.getFilesDir();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        registerProviders();
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);

        say("GameConsole: server stand-in at " + server.baseUrl() + " (type help for the commands)");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("> (start) " + describeIntent(launch));
        try {
            open(launch, -1);
        } catch (Throwable t) {
            error(t);
        }
        settle();
        report();
    }

    /** Runs one console line as the game or the player and returns what the console printed for it. */
    public String play(String line) {
        int from = TRANSCRIPT.length();
        say("> " + line);
        try {
            Object value = execute(line);
            if (value != NO_VALUE) {
                say("= returned " + format(value));
            }
        } catch (Throwable t) {
            error(t);
        }
        settle();
        report();
        return TRANSCRIPT.substring(from);
    }

    /** The activity in front, or null. */
    public Activity front() {
        Screen top = top();
        return top == null ? null : top.activity;
    }

    // ------------------------------------------------------------------ commands

    private Object execute(String line) throws Exception {
        String[] head = line.split("\\s+", 2);
        String command = head[0];
        String rest = head.length > 1 ? head[1].trim() : "";
        switch (command) {
            case "click":
                click(rest);
                return NO_VALUE;
            case "type":
                type(rest);
                return NO_VALUE;
            case "back":
                back();
                return NO_VALUE;
            case "js":
                return js(rest);
            case "grant":
                grant(rest);
                return NO_VALUE;
            case "deny":
                answer(requirePrompt(), false);
                return NO_VALUE;
            case "result":
                result(rest);
                return NO_VALUE;
            case "notice":
                notice(Integer.parseInt(rest));
                return NO_VALUE;
            case "push":
                push(rest);
                return NO_VALUE;
            case "drag":
                drag(rest);
                return NO_VALUE;
            case "wait":
                waitFor(Long.parseLong(rest));
                return NO_VALUE;
            case "recreate":
                // The system makes the app's front activity again from its saved state.
                top().activity = top().controller.recreate().get();
                return NO_VALUE;
            case "screen":
                return NO_VALUE;
            case "help":
                say("commands: <sdkApi method> [args] | click <id|text> | type <id|hint> <text> | back"
                        + " | js <method> [args] | grant [permission...] | deny"
                        + " | result ok [path|uri] | result cancel | notice <id> | push {json}"
                        + " | drag <id|text> <x> <y> | wait <ms> | recreate | screen");
                return NO_VALUE;
            default:
                return callSdkApi(command, rest);
        }
    }

    private Object callSdkApi(String name, String rest) throws Exception {
        SdkApiBase api = GYBaseActivity.sdkApi;
        if (api == null) {
            throw new IllegalStateException("GYBaseActivity.sdkApi is not set: the game activity has not started");
        }
        Object[] call = pickMethod(api, name, rest, false);
        return invoke(api, (Method) call[0], (Object[]) call[1]);
    }

    /**
     * The public method of target called name that fits the arguments in rest, and the converted
     * arguments: {Method, Object[]}.
     */
    private static Object[] pickMethod(Object target, String name, String rest, boolean jsOnly) {
        List<String> args = tokens(rest);
        Method byCount = null;
        Method oneString = null;
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || (jsOnly && !isJsMethod(m))) {
                continue;
            }
            if (m.getParameterCount() == args.size()) {
                byCount = m;
            } else if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                oneString = m;
            }
        }
        if (byCount != null) {
            return new Object[]{byCount, convert(byCount.getParameterTypes(), args)};
        }
        if (oneString != null) {
            return new Object[]{oneString, new Object[]{rest}};
        }
        // Trailing String parameters left out are "" (e.g. "extraAPI 2003").
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || (jsOnly && !isJsMethod(m)) || types.length < args.size()) {
                continue;
            }
            boolean padded = true;
            for (int i = args.size(); i < types.length; i++) {
                padded &= types[i] == String.class;
            }
            if (padded) {
                List<String> all = new ArrayList<>(args);
                while (all.size() < types.length) {
                    all.add("");
                }
                return new Object[]{m, convert(types, all)};
            }
        }
        throw new IllegalArgumentException(target.getClass().getSimpleName() + " has no method "
                + name + " taking " + args.size() + " argument(s)");
    }

    private static boolean isJsMethod(Method m) {
        return m.isAnnotationPresent(JavascriptInterface.class);
    }

    private static Object invoke(Object target, Method method, Object[] args) throws Exception {
        try {
            Object value = method.invoke(target, args);
            return method.getReturnType() == void.class ? NO_VALUE : value;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        }
    }

    private void click(String target) {
        View view = findView(target, false);
        if (clickLink(view, target)) {
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                say("= click " + describeView(v));
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                say("= click item " + position + " of " + describeView(list));
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        say("= click " + describeView(view) + " (nothing listens to its clicks: a finger tap)");
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, MotionEvent.ACTION_UP, x, y);
    }

    /** Drags the view from its middle to the screen point x, y in ten moves and lets go there. */
    private void drag(String rest) {
        List<String> args = tokens(rest);
        if (args.size() != 3) {
            throw new IllegalArgumentException("drag <view id name or text> <x> <y>");
        }
        View view = findView(args.get(0), false);
        float toX = Float.parseFloat(args.get(1));
        float toY = Float.parseFloat(args.get(2));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float fromX = at[0] + view.getWidth() / 2f;
        float fromY = at[1] + view.getHeight() / 2f;
        say("= drag " + describeView(view) + " from " + fromX + ", " + fromY + " to " + toX + ", " + toY);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 10; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10,
                    fromY + (toY - fromY) * i / 10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(view, down, MotionEvent.ACTION_UP, toX, toY);
    }

    /** One touch event at the screen point x, y, given to the window of the view. */
    private static void touch(View view, long down, int action, float x, float y) {
        View root = view.getRootView();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setLocation(x - at[0], y - at[1]);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The player taps a push notice: the game activity gets the notice's data as extras. */
    private void push(String rest) throws Exception {
        Intent open = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        JSONObject data = new JSONObject(rest);
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            open.putExtra(key, data.getString(key));
        }
        say("= tap push notice " + rest);
        open(open, -1);
    }

    /** Taps a link (a ClickableSpan) of a text whose words are target, as a tap on those words does. */
    private boolean clickLink(View view, String target) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) {
            return false;
        }
        Spanned text = (Spanned) ((TextView) view).getText();
        String wanted = target.replaceAll("^\"|\"$", "");
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String words = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (words.trim().equalsIgnoreCase(wanted)) {
                say("= click link \"" + words + "\" of " + describeView(view));
                span.onClick(view);
                return true;
            }
        }
        return false;
    }

    private void type(String rest) {
        List<String> parts = tokens(rest);
        if (parts.isEmpty()) {
            throw new IllegalArgumentException("type <view id name or hint> <text>");
        }
        String text = rest.substring(rest.indexOf(' ') < 0 ? rest.length() : rest.indexOf(' ')).trim();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        View view = findView(parts.get(0), true);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException(describeView(view) + " is not a text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        say("= typed into " + describeView(view));
    }

    private void back() {
        List<Win> windows = windows();
        for (Win win : windows) {
            if (win.dialog != null) {
                say("= back on " + win.label);
                win.dialog.onBackPressed();
                return;
            }
        }
        Screen top = top();
        if (top == null) {
            throw new IllegalStateException("no activity is running");
        }
        say("= back on " + top.activity.getClass().getName());
        top.activity.onBackPressed();
    }

    private Object js(String rest) throws Exception {
        String[] head = rest.split("\\s+", 2);
        String method = head[0];
        String args = head.length > 1 ? head[1].trim() : "";
        for (Win win : windows()) {
            for (View view : views(win.root)) {
                if (!(view instanceof WebView)) {
                    continue;
                }
                Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf((WebView) view), "javascriptInterfaces");
                for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
                    Object target = bridge.getValue();
                    for (Method m : target.getClass().getMethods()) {
                        if (m.getName().equals(method) && isJsMethod(m)) {
                            Object[] call = pickMethod(target, method, args, true);
                            say("= page calls " + bridge.getKey() + "." + method + " on " + describeView(view));
                            return invoke(target, (Method) call[0], (Object[]) call[1]);
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("no web page on the screen has a JS bridge method " + method);
    }

    private void grant(String rest) {
        if (!rest.isEmpty()) {
            String[] names = rest.split("\\s+");
            for (int i = 0; i < names.length; i++) {
                names[i] = names[i].contains(".") ? names[i] : "android.permission." + names[i];
                denials.remove(names[i]);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(names[i], false);
            }
            shadowOf(app).grantPermissions(names);
            say("= allowed " + String.join(", ", names));
        }
        Prompt prompt = pendingPrompt();
        if (prompt != null) {
            answer(prompt, true);
        } else if (rest.isEmpty()) {
            throw new IllegalStateException("no permission prompt is showing");
        }
    }

    private Prompt requirePrompt() {
        Prompt prompt = pendingPrompt();
        if (prompt == null) {
            throw new IllegalStateException("no permission prompt is showing");
        }
        return prompt;
    }

    /** Answers the prompt: allow grants every permission in it, deny leaves them denied. */
    private void answer(Prompt prompt, boolean allow) {
        answeredPrompts.add(prompt.fromFragment != null ? prompt.fromFragment : lastRequest(prompt.screen));
        if (prompt.fromFragment != null) {
            outside.remove(prompt.fromFragment);
        }
        int[] results = new int[prompt.permissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = prompt.permissions[i];
            if (allow) {
                shadowOf(app).grantPermissions(permission);
                denials.remove(permission);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
            } else if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                int count = denials.merge(permission, 1, Integer::sum);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, count == 1);
            }
            results[i] = app.checkSelfPermission(permission);
        }
        say("= " + (allow ? "allowed " : "denied ") + String.join(", ", prompt.permissions));
        Activity activity = prompt.screen.activity;
        if (prompt.fromFragment == null) {
            activity.onRequestPermissionsResult(prompt.requestCode, prompt.permissions, results);
            return;
        }
        // Activity.requestPermissions (recorded by the shadow, which then runs the real one) starts
        // the prompt too: its answer goes back without a fragment's who.
        ShadowActivity.PermissionsRequest own = lastRequest(prompt.screen);
        boolean fromActivity = own != null && own.requestCode == prompt.requestCode
                && Arrays.equals(own.requestedPermissions, prompt.permissions) && answeredPrompts.add(own);
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        if (!fromActivity && fragments.isEmpty()) {
            throw new IllegalStateException("the fragment that asked is gone");
        }
        String who = fromActivity ? "" : ReflectionHelpers.getField(fragments.get(fragments.size() - 1), "mWho");
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", prompt.permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:" + who,
                prompt.requestCode, Activity.RESULT_OK, data);
    }

    /** The prompt waiting for the player: the newest unanswered request of the top-most activity. */
    private Prompt pendingPrompt() {
        for (int i = outside.size() - 1; i >= 0; i--) {
            Outside o = outside.get(i);
            if (PERMISSION_ACTION.equals(o.intent.getAction())) {
                String[] names = o.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                return new Prompt(o.caller, names == null ? new String[0] : names, o.requestCode, o);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity.PermissionsRequest request = lastRequest(stack.get(i));
            if (request != null && !answeredPrompts.contains(request)) {
                return new Prompt(stack.get(i), request.requestedPermissions, request.requestCode, null);
            }
        }
        return null;
    }

    private static ShadowActivity.PermissionsRequest lastRequest(Screen screen) {
        return shadowOf(screen.activity).getLastRequestedPermission();
    }

    /** A prompt for permissions the system no longer asks for is denied without showing. */
    private boolean autoDeny() {
        Prompt prompt = pendingPrompt();
        if (prompt == null || prompt.permissions.length == 0) {
            return false;
        }
        for (String permission : prompt.permissions) {
            if (denials.getOrDefault(permission, 0) < 2
                    || app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        say("= the system no longer asks for " + String.join(", ", prompt.permissions) + ":");
        answer(prompt, false);
        return true;
    }

    private void result(String rest) throws Exception {
        List<String> args = tokens(rest);
        if (args.isEmpty() || !(args.get(0).equals("ok") || args.get(0).equals("cancel"))) {
            throw new IllegalArgumentException("result ok [path or uri] | result cancel");
        }
        Outside waiting = null;
        for (int i = outside.size() - 1; i >= 0 && waiting == null; i--) {
            if (!PERMISSION_ACTION.equals(outside.get(i).intent.getAction())) {
                waiting = outside.remove(i);
            }
        }
        if (waiting == null) {
            throw new IllegalStateException("the app waits on no activity outside it");
        }
        boolean ok = args.get(0).equals("ok");
        String given = args.size() > 1 ? args.get(1) : null;
        Intent data = null;
        if (ok) {
            String action = waiting.intent.getAction();
            Uri output = waiting.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && output != null) {
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    writePicture(given, out);
                }
                say("= the camera wrote a picture to " + output);
            } else if (given != null) {
                data = new Intent().setData(given.contains(":") ? Uri.parse(given) : Uri.fromFile(new File(given)));
            } else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)
                    || Intent.ACTION_OPEN_DOCUMENT.equals(action)) {
                File picture = new File(app.getCacheDir(), "console_picture_" + (++pictures) + ".jpg");
                try (OutputStream out = Files.newOutputStream(picture.toPath())) {
                    writePicture(null, out);
                }
                data = new Intent().setData(Uri.fromFile(picture));
            }
        }
        Screen caller = waiting.caller;
        if (caller.stopped) {
            caller.controller.restart();
            caller.stopped = false;
        }
        say("= " + describeIntent(waiting.intent) + " returns " + (ok ? "RESULT_OK" : "RESULT_CANCELED")
                + (data != null ? " " + data.getData() : ""));
        shadowOf(caller.activity).callOnActivityResult(waiting.requestCode,
                ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        if (!caller.resumed && caller == top()) {
            caller.controller.resume();
            caller.resumed = true;
        }
    }

    /** A copy of the picture file given, or a new 320 x 240 JPEG. */
    private static void writePicture(String given, OutputStream out) throws Exception {
        if (given != null) {
            try (InputStream in = new FileInputStream(given)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    private void notice(int id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (posted.getId() != id) {
                continue;
            }
            Notification notification = posted.getNotification();
            say("= tap notice #" + id);
            if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(id);
            }
            if (notification.contentIntent != null) {
                notification.contentIntent.send();
            }
            return;
        }
        throw new IllegalArgumentException("no notice #" + id + " is shown");
    }

    private void waitFor(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long passed = 0; passed < ms; passed += 50) {
            try {
                looper.idleFor(Duration.ofMillis(Math.min(50, ms - passed)));
            } catch (Throwable t) {
                error(t);
            }
            follow();
        }
        say("= " + ms + " ms passed");
    }

    // ------------------------------------------------------------------ running the app

    /**
     * Runs the main looper, 20 ms of clock at a time, until nothing has changed for a while
     * (background threads post their results meanwhile), at most MAX_ROUNDS rounds.
     */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (int round = 0; round < MAX_ROUNDS && quiet < QUIET_ROUNDS; round++) {
            String before = state();
            try {
                looper.idleFor(Duration.ofMillis(STEP_MS));
            } catch (Throwable t) {
                error(t);
            }
            follow();
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = state().equals(before) ? quiet + 1 : 0;
        }
    }

    /** What the player would notice change. */
    private String state() {
        int dialogs = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogs += dialog.isShowing() ? 1 : 0;
        }
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screen top = top();
        return UnityPlayer.MESSAGES.size() + "|" + ShadowToast.shownToastCount() + "|" + stack.size()
                + "|" + (top == null ? "" : System.identityHashCode(top.activity)) + "|" + roots.size()
                + "|" + dialogs + "|" + manager.getActiveNotifications().length + "|" + outside.size()
                + "|" + (pendingPrompt() != null);
    }

    /** Follows what the app did to its activities: finished ones close, started ones open. */
    private void follow() {
        try {
            followOnce();
            focusFront();
        } catch (Throwable t) {
            error(t);
        }
    }

    private View focused;

    /** Gives the window focus to the front-most window that takes focus, as the system does. */
    private void focusFront() {
        View front = null;
        for (Win win : windows()) {
            if (win.root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) win.root.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                front = win.root;
                break;
            }
        }
        if (front == focused) {
            return;
        }
        if (focused != null && focused.getViewRootImpl() != null) {
            ((ShadowViewRootImpl) Shadow.extract(focused.getViewRootImpl())).callWindowFocusChanged(false);
        }
        focused = front;
        if (front != null && front.getViewRootImpl() != null) {
            ((ShadowViewRootImpl) Shadow.extract(front.getViewRootImpl())).callWindowFocusChanged(true);
        }
    }

    private void followOnce() {
        for (int i = 0; i < 50; i++) {
            boolean changed = closeFinished();
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                started.add(next);
            }
            shadowOf(app).clearNextStartedActivities();
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult start : started) {
                changed = true;
                try {
                    open(start.intent, start.requestCode);
                } catch (Throwable t) {
                    error(t);
                }
            }
            changed |= autoDeny();
            if (!changed) {
                return;
            }
        }
    }

    /** Runs an activity of the app, or notes one outside it. */
    private void open(Intent intent, int requestCode) throws Exception {
        Screen caller = top();
        String className = activityClassOf(intent);
        if (className == null) {
            say("= started outside the app: " + describeIntent(intent));
            if (requestCode >= 0 && caller != null) {
                outside.add(new Outside(caller, intent, requestCode));
                if (!PERMISSION_ACTION.equals(intent.getAction())) {
                    // The outside activity covers the caller until it returns.
                    pause(caller);
                    caller.controller.stop();
                    caller.stopped = true;
                }
            }
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className, true,
                GameConsole.class.getClassLoader());
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : stack) {
                s.activity.finish();
            }
            closeFinished();
        }
        Screen existing = null;
        for (Screen s : stack) {
            existing = s.activity.getClass() == cls ? s : existing;
        }
        int launchMode = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        boolean reuse = launchMode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if (existing != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (existing == caller && reuse))) {
            for (int i = stack.indexOf(existing) + 1; i < stack.size(); i++) {
                stack.get(i).activity.finish();
            }
            closeFinished();
            if (reuse) {
                say("= new intent for " + cls.getName());
                boolean wasResumed = existing.resumed;
                pause(existing);
                existing.controller.newIntent(intent);
                if (wasResumed) {
                    existing.controller.resume();
                    existing.resumed = true;
                }
                return;
            }
            existing.activity.finish();
            closeFinished();
            caller = top();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (caller != null) {
            pause(caller);
        }
        controller.create().start().postCreate(null).resume().visible();
        Screen screen = new Screen(controller, requestCode);
        screen.resumed = true;
        stack.add(screen);
        say("= opened " + cls.getName());
        if (caller != null && !caller.stopped && !isTranslucent(screen.activity)) {
            caller.controller.stop();
            caller.stopped = true;
        }
    }

    private void pause(Screen screen) {
        if (screen.resumed) {
            screen.controller.pause();
            screen.resumed = false;
        }
    }

    /** Closes finished activities; the one below a closed top gets its result and comes back. */
    private boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            changed = true;
            pause(screen);
            Screen below = i > 0 ? stack.get(i - 1) : null;
            if (below != null && below.stopped && wasTop) {
                below.controller.restart();
                below.stopped = false;
            }
            if (below != null && screen.requestCode >= 0) {
                ShadowActivity finishing = shadowOf(screen.activity);
                shadowOf(below.activity).callOnActivityResult(screen.requestCode,
                        finishing.getResultCode(), finishing.getResultIntent());
            }
            if (below != null && wasTop && !below.resumed && !waitsOutside(below)) {
                below.controller.resume();
                below.resumed = true;
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
            say("= closed " + screen.activity.getClass().getName());
            if (stack.isEmpty()) {
                say("= no activity is left: the game has closed");
            }
        }
        return changed;
    }

    private boolean waitsOutside(Screen screen) {
        for (Outside o : outside) {
            if (o.caller == screen && !PERMISSION_ACTION.equals(o.intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The class of the app's activity the intent starts, null for an activity outside the app. */
    private String activityClassOf(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            return app.getPackageName().equals(component.getPackageName()) ? component.getClassName() : null;
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
            return info.activityInfo.name;
        }
        return null;
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Makes the manifest's content providers (the FileProvider) answer, if Robolectric has not. */
    private void registerProviders() {
        try {
            // Each start is a new process with new folders: FileProvider works its roots out again
            // (it keeps them per authority in a static cache that outlives a test).
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return;
            }
            for (ProviderInfo provider : info.providers) {
                ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
                if (client != null) {
                    client.close();
                    continue;
                }
                ProviderInfo withMetaData = pm.getProviderInfo(new ComponentName(app, provider.name),
                        PackageManager.GET_META_DATA);
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(provider.name);
                Robolectric.buildContentProvider(cls).create(withMetaData);
            }
        } catch (Throwable t) {
            say("! content providers: " + t);
        }
    }

    // ------------------------------------------------------------------ the screen

    /** The windows the player sees, front-most first: the top activity, its dialogs, floating views. */
    private List<Win> windows() {
        List<View> roots = new ArrayList<>(
                ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        Screen top = top();
        List<Win> windows = new ArrayList<>();
        for (View root : roots) {
            if (!root.isShown()) {
                continue;
            }
            Activity owner = activityOf(root.getContext());
            if (owner != null && (top == null || owner != top.activity)) {
                continue;
            }
            if (top != null && root == top.activity.getWindow().getDecorView()) {
                windows.add(new Win(root, "activity " + top.activity.getClass().getName(), null));
                continue;
            }
            Dialog dialog = null;
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.getWindow() != null && shown.getWindow().getDecorView() == root) {
                    dialog = shown;
                }
            }
            windows.add(new Win(root, dialog != null ? "dialog " + dialog.getClass().getName()
                    : "window " + root.getClass().getSimpleName(), dialog));
        }
        Collections.reverse(windows);
        return windows;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The visible views under root, in drawing order. */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The view called target in the front-most window that has one: by id name first, then by
     * text (or hint) equal to it, then by text containing it.
     */
    private View findView(String target, boolean editableOnly) {
        String wanted = target.length() >= 2 && target.startsWith("\"") && target.endsWith("\"")
                ? target.substring(1, target.length() - 1) : target;
        for (Win win : windows()) {
            List<View> views = views(win.root);
            for (int pass = 0; pass < 3; pass++) {
                for (View view : views) {
                    if (editableOnly && !(view instanceof EditText)) {
                        continue;
                    }
                    String text = textOf(view);
                    boolean match = pass == 0 ? wanted.equals(idName(view))
                            : pass == 1 ? text != null && text.trim().equalsIgnoreCase(wanted)
                            : text != null && text.toLowerCase().contains(wanted.toLowerCase());
                    if (match) {
                        return view;
                    }
                }
            }
        }
        throw new IllegalArgumentException("nothing called " + target + " is on the screen");
    }

    private static String textOf(View view) {
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            return edit.getText().length() > 0 ? edit.getText().toString()
                    : edit.getHint() == null ? null : edit.getHint().toString();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return view.getContentDescription() == null ? null : view.getContentDescription().toString();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the view has an id of the app's own (not a framework one such as android:id/content). */
    private static boolean isAppId(View view) {
        try {
            return idName(view) != null
                    && !"android".equals(view.getResources().getResourcePackageName(view.getId()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String describeView(View view) {
        StringBuilder sb = new StringBuilder(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            sb.append(" #").append(id);
        }
        String text = textOf(view);
        if (text != null && !text.isEmpty()) {
            if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
                sb.append(" hint");
            }
            sb.append(" \"").append(shorten(text)).append('"');
        }
        if (view instanceof CompoundButton) {
            sb.append(((CompoundButton) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (view instanceof WebView) {
            sb.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view.isClickable() || view.hasOnClickListeners()) {
            sb.append(" [click]");
        }
        return sb.toString();
    }

    /** Prints what changed since the last command and the screen in front. */
    private void report() {
        List<UnityPlayer.Message> messages = new ArrayList<>(UnityPlayer.MESSAGES);
        for (int i = printedMessages; i < messages.size(); i++) {
            say("= game received " + messages.get(i));
        }
        printedMessages = messages.size();
        int toasts = ShadowToast.shownToastCount();
        if (toasts > printedToasts) {
            say("= toast \"" + shorten(ShadowToast.getTextOfLatestToast()) + "\""
                    + (toasts - printedToasts > 1 ? " (the last of " + (toasts - printedToasts) + ")" : ""));
            printedToasts = toasts;
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (printedNotices.add(n)) {
                say("= notice #" + posted.getId() + " \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + "\" \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
            }
        }
        StringBuilder names = new StringBuilder();
        for (Screen s : stack) {
            names.append(names.length() > 0 ? " > " : "").append(s.activity.getClass().getSimpleName());
        }
        say("= screen: " + (stack.isEmpty() ? "(no activity)" : names));
        for (Win win : windows()) {
            say("  [" + win.label + "]");
            for (View view : views(win.root)) {
                String text = textOf(view);
                if (isAppId(view) || (text != null && !text.isEmpty()) || view instanceof WebView) {
                    say("    " + describeView(view));
                }
            }
        }
        for (Outside o : outside) {
            if (!PERMISSION_ACTION.equals(o.intent.getAction())) {
                say("  [outside the app, waited on: " + describeIntent(o.intent) + "] (result ok|cancel)");
            }
        }
        Prompt prompt = pendingPrompt();
        if (prompt != null) {
            say("  [permission prompt: " + String.join(", ", prompt.permissions) + "] (grant | deny)");
        }
    }

    private static String describeIntent(Intent intent) {
        if (intent == null) {
            return "(no intent)";
        }
        StringBuilder sb = new StringBuilder();
        if (intent.getAction() != null) {
            sb.append(intent.getAction());
        }
        if (intent.getComponent() != null) {
            sb.append(sb.length() > 0 ? " " : "").append(intent.getComponent().getClassName());
        }
        if (intent.getData() != null) {
            sb.append(" ").append(intent.getData());
        }
        if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            sb.append(" extras=").append(new ArrayList<>(intent.getExtras().keySet()));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ arguments and output

    /** Splits arguments on spaces; {..}, [..] and "quoted strings" are one argument; null is null. */
    static List<String> tokens(String s) {
        List<String> out = new ArrayList<>();
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; i < n && s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\' && i + 1 < n) {
                        d = s.charAt(++i);
                        d = d == 'n' ? '\n' : d == 't' ? '\t' : d;
                    }
                    sb.append(d);
                }
                i++;
                out.add(sb.toString());
            } else if (c == '{' || c == '[') {
                int start = i;
                int depth = 0;
                boolean inString = false;
                for (; i < n; i++) {
                    char d = s.charAt(i);
                    if (inString) {
                        if (d == '\\') {
                            i++;
                        } else if (d == '"') {
                            inString = false;
                        }
                    } else if (d == '"') {
                        inString = true;
                    } else if (d == '{' || d == '[') {
                        depth++;
                    } else if ((d == '}' || d == ']') && --depth == 0) {
                        i++;
                        break;
                    }
                }
                out.add(s.substring(start, Math.min(i, n)));
            } else {
                int start = i;
                while (i < n && !Character.isWhitespace(s.charAt(i))) {
                    i++;
                }
                String word = s.substring(start, i);
                out.add(word.equals("null") ? null : word);
            }
        }
        return out;
    }

    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String arg = args.get(i);
            Class<?> t = types[i];
            if (t == String.class || arg == null && !t.isPrimitive()) {
                values[i] = arg;
            } else if (t == int.class || t == Integer.class) {
                values[i] = Integer.parseInt(arg);
            } else if (t == long.class || t == Long.class) {
                values[i] = Long.parseLong(arg);
            } else if (t == float.class || t == Float.class) {
                values[i] = Float.parseFloat(arg);
            } else if (t == double.class || t == Double.class) {
                values[i] = Double.parseDouble(arg);
            } else if (t == boolean.class || t == Boolean.class) {
                values[i] = Boolean.parseBoolean(arg) || arg.equals("1");
            } else {
                throw new IllegalArgumentException("cannot pass \"" + arg + "\" as " + t.getSimpleName());
            }
        }
        return values;
    }

    private static String format(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return "\"" + value + "\"";
        }
        if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        }
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        return String.valueOf(value);
    }

    private static String shorten(String text) {
        if (text == null) {
            return "";
        }
        String one = text.replace("\n", "\\n");
        return one.length() > 200 ? one.substring(0, 200) + "..." : one;
    }

    private static void say(String line) {
        TRANSCRIPT.append(line).append('\n');
        System.out.println(line);
        System.out.flush();
    }

    private static void error(Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        say("! " + t + (cause != t ? " (cause: " + cause + ")" : ""));
        StackTraceElement[] trace = cause.getStackTrace();
        for (int i = 0; i < Math.min(6, trace.length); i++) {
            say("!     at " + trace[i]);
        }
    }

    /** The app ended the process (System.exit) before the script did. */
    private void onProcessEnd() {
        if (finished) {
            return;
        }
        List<UnityPlayer.Message> messages = new ArrayList<>(UnityPlayer.MESSAGES);
        for (int i = printedMessages; i < messages.size(); i++) {
            say("= game received " + messages.get(i));
        }
        say("= the app ended its process (System.exit): the console stops here");
    }
}
