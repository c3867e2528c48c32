/*
 * Base class for the app's Robolectric tests, linking the app inside the test JVM to a replacement
 * server that scripts under stubs/server start and stop. Before each test it resets the server,
 * empties the FileProvider root cache and the static resume model, and clears xUtils' last-click
 * reading. After each test it runs leftover countdown threads to their end. The helpers let a test
 * type and tap like a user, and pump the paused main looper until a condition holds or every HTTP
 * reply is handled. Others take the next started activity, or read the toast, the server log, SMS
 * codes and NIM observer counts.
 */
package com.dalmevex.mall.commercialapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared host set-up for the app's tests: Fresco's native loader in test mode, a fresh replacement
 * server (stubs/server) before each test, and waiting on the paused main looper for real replies.
 */
public abstract class AppTestBase {
    /**
     * Credentials that logIn() types into the log-in screen.
     */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc12345";

    @BeforeClass
    public static void hostSettings() {
        // Runs once per test class, before any activity is built.
        SoLoader.setInTestMode();
        // The replacement server that the build started stops when this test run ends, failed or not.
        if (System.getProperties().putIfAbsent("replacement.server.stop", "on exit") == null) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    // Errors are dropped because the JVM is already exiting and nothing is left to
                    // report them.
                    server("stop.sh");
                } catch (Throwable ignored) {
                }
            }));
        }
    }

    @Before
    public void resetServer() throws Exception {
        // A POST with an empty body; reading the reply to its end makes the test wait until the
        // server has finished the reset.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.homeservice.example/__reset").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream()) {
            while (in.read() != -1) { }
        }
    }

    /**
     * Host setting: the support FileProvider keeps its path roots in a static cache, while the host
     * gives each test a new external storage folder; a device has one folder, so the cache is emptied.
     */
    @Before
    public void freshFileProviderRoots() throws Exception {
        // sCache is a private static field of the support FileProvider, reached by reflection, so
        // the name must match that library.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Likewise each test is a new start of the app, which begins with no resume loaded.
        com.dalmevex.mall.commercialapp.model.ResumeModel.resumeModel = null;
    }

    /**
     * Host setting: the code countdowns (register, code log-in, forgotten and changed password) tick
     * for 60 s on threads of their own and post each tick to the main looper, so a tick could come
     * while the host sets up the next test, before it has an application. A countdown still running
     * is woken through its remaining ticks, as its interrupted sleep allows, and they are handled here.
     */
    @After
    public void endCodeCountdowns() {
        PrintStream err = System.err;
        // System.err goes to a sink here and is restored in finally, even when a tick throws.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));   // each woken sleep is printed
        try {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] stack = e.getValue();
                // A thread counts as a countdown when it is sleeping and one of its frames belongs
                // to the app's activity package; a library thread sleeping elsewhere is left
                // alone.
                if (stack.length > 0 && "sleep".equals(stack[0].getMethodName()) && Arrays.stream(stack)
                        .anyMatch(f -> f.getClassName().startsWith("com.dalmevex.mall.commercialapp.activity."))) {
                    while (e.getKey().isAlive()) {
                        // Interrupting and idling alternate until the thread dies: an interrupt
                        // ends the current sleep, and idling runs the tick it then posts.
                        e.getKey().interrupt();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                }
            }
            // A last idle handles a tick posted just as the final thread ended.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setErr(err);
        }
    }

    /** The screen comes to the front again, as when the one above it closes. */
    protected static void comeBack(Activity a) {
        // Calls onPause and then onResume directly, with no onStop or onRestart in between.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /**
     * Runs the steps with the server away, as when the network drops, and brings it back after them,
     * failed or not. The server that comes back has forgotten the log-ins.
     */
    protected static void withoutServer(org.junit.function.ThrowingRunnable steps) throws Throwable {
        // server() throws when stop.sh or start.sh exits non-zero, which fails the test.
        server("stop.sh");
        try {
            steps.run();
        } finally {
            server("start.sh");
        }
    }

    private static void server(String script) throws Exception {
        // Runs the script with bash from the working directory, sharing this process's output, and
        // blocks until it exits.
        if (new ProcessBuilder("bash", "stubs/server/" + script).inheritIO().start().waitFor() != 0) {
            throw new AssertionError(script + " failed");
        }
    }

    /** Runs the main looper with short sleeps until the condition holds or 15 s pass. */
    protected static boolean waitFor(Callable<Boolean> condition) {
        // The deadline is 15 s of wall time, and the condition is checked after each idle so that
        // work just posted is seen.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Boolean.TRUE.equals treats a null answer as false.
                if (Boolean.TRUE.equals(condition.call())) return true;
                Thread.sleep(50);
            } catch (Exception e) {
                // Exceptions from the condition or the sleep are rethrown unchecked, so callers
                // need not declare them.
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** True when xUtils has no HTTP request queued or running: each reply is on the main looper. */
    protected static boolean noRequestInFlight() {
        try {
            // Reaches xUtils' private static request executor by reflection, so the class and
            // field names must match the xUtils in use.
            java.lang.reflect.Field executor = org.xutils.http.HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            executor.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool =
                    ((org.xutils.common.task.PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until every request the app sent is answered and its reply handled. */
    protected static boolean waitForReplies() {
        // Both halves are needed: an empty executor alone misses a reply posted but not yet
        // handled, and an idle looper alone misses a request still waiting on the network.
        return waitFor(() -> noRequestInFlight() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Text of the newest toast: the app's own toast view, or a plain toast's text. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        if (view != null) {
            // When the toast's view has no such text view, the plain toast text is returned
            // instead.
            TextView text = view.findViewById(R.id.id_tv_comtoast);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The replacement server's log since this test's reset. */
    protected static String serverLog() throws Exception {
        String log = new String(Files.readAllBytes(Paths.get("target/server/server.log")), StandardCharsets.UTF_8);
        // Lines before the last "seed reloaded" marker belong to earlier tests; without a marker,
        // lastIndexOf gives -1 and substring throws.
        return log.substring(log.lastIndexOf("seed reloaded"));
    }

    /** How many lines of the server's log since this test's reset match the pattern. */
    protected static int requests(String pattern) throws Exception {
        Matcher m = Pattern.compile(pattern).matcher(serverLog());
        // Counts every non-overlapping match anywhere in the log text, so a pattern matching twice
        // in one line counts twice.
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /** The newest code the server's SMS stand-in logged for the phone since this test's reset. */
    protected static String smsCode(String phone) throws Exception {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(serverLog());
        // Each match replaces code, so the last code logged wins; the result is null when there is
        // none.
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /**
     * How many observers the NIM SDK holds for an event, e.g. "MsgServiceObserve/observeRecentContact"
     * (basesdk 3.2.0 keeps them in lists by that name, one entry per registration).
     */
    protected static int nimObservers(String event) {
        try {
            // Follows three private fields by their names down to the SDK's map from event name to
            // observer list; an event missing from the map counts as 0.
            java.lang.reflect.Field f = Class.forName("com.netease.nimlib.g.a").getDeclaredField("e");
            f.setAccessible(true);
            Object invocations = f.get(null);
            f = invocations.getClass().getDeclaredField("b");
            f.setAccessible(true);
            Object observers = f.get(invocations);
            f = observers.getClass().getDeclaredField("a");
            f.setAccessible(true);
            java.util.List<?> list = ((java.util.Map<String, java.util.List<?>>) f.get(observers)).get(event);
            return list == null ? 0 : list.size();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the text directly, so no key events or input method take part.
     */
    protected static void type(Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    /** A user's tap; xUtils' @Event guard against double clicks counts it as a fresh one. */
    protected static void click(Activity a, int id) {
        // Cleared before every tap, not only once per test, because the host clock does not move
        // between taps.
        clearLastClick();
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the app starts an activity; the intent stays queued for next(). */
    protected static boolean waitForStart() {
        // peekNextStartedActivity leaves the intent in the queue, unlike getNextStartedActivity.
        return waitFor(() -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Logs the seeded provider in from the log-in screen, as a user does, and returns Home. */
    protected static com.dalmevex.mall.commercialapp.activity.HomeActivity logIn() {
        com.dalmevex.mall.commercialapp.activity.LoginActivity login =
                Robolectric.buildActivity(com.dalmevex.mall.commercialapp.activity.LoginActivity.class).setup().get();
        type(login, R.id.input_phone, PHONE);
        type(login, R.id.input_password, PASSWORD);
        click(login, R.id.login_button);
        // The latest toast goes into the failure message to show what the screen reported.
        if (!waitForStart()) throw new AssertionError("log-in opened nothing: " + lastToast());
        return next(com.dalmevex.mall.commercialapp.activity.HomeActivity.class);
    }

    /** The next activity the app started, if it is of the given class, created and resumed. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is taken off the queue even when the class does not match, so a failed check
        // also drops it.
        if (intent == null || intent.getComponent() == null
                || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
        }
        // setup() drives the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    // ---- Home dashboard and orders

    /**
     * xUtils drops an @Event click that comes within 300 ms of the last one, by a static reading of
     * the host's clock; that clock starts again with every test and stands still between looper
     * runs, so a reading left by an earlier test or tap would drop the next taps. Each test starts
     * with it cleared.
     */
    @Before
    public void forgetLastClick() {
        clearLastClick();
    }


    private static void clearLastClick() {
        try {
            // The nested class is named with $ because Class.forName needs its binary name.
            java.lang.reflect.Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Long.MIN_VALUE / 2 puts the last click far in the past, so now minus the last click
            // is well over 300 ms without overflow; Long.MIN_VALUE itself would overflow that
            // subtraction.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
