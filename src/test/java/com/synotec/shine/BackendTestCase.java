/*
 * Base for Robolectric tests that drive activities against BackendStandIn and wait for Volley's
 * answers. Before each test the backend is started and set as the proxy, and user 1 is signed in;
 * after each test the backend is stopped. The helpers start pages with string extras, pump the
 * main looper until a condition holds, and read or click list rows by the text of each row's first
 * TextView. Every helper that depends on a server answer goes through waitFor.
 */
package com.synotec.shine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the backend stand-in, signed in as seed user 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {

    /**
     * Tests read backend.lastForm by field key to check what the app posted last.
     */
    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.useAsProxy();
        // Signing in last makes each test start as user 1, unless it calls signIn again before
        // starting a page.
        signIn("1");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Points the app at a server that answers every post with body, and returns that server. */
    protected static HttpServer answerEveryPost(String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is the UTF-8 byte count, not the character count.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Only the proxy port property changes, so requests the app sends through the configured
        // proxy reach this server from now on.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    protected static void signIn(String userId) {
        // commit writes synchronously, so the next page started reads the new id.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_id", userId).commit();
    }

    protected static <T extends Activity> T start(Class<T> page, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        // Extras come as key, value pairs. For example, start(P, "paper_id", "0", "paper",
        // "Papers") adds two extras, while an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // setup runs create, start and resume, so onCreate has queued any request before this
        // returns.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Idles the main looper, where Volley delivers its answers, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; after that the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping gives Volley's threads time to finish their work, and idling then runs the
            // callbacks they posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static Intent nextPage(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The texts of a list's rows, once it has any. */
    protected static List<String> rows(ViewGroup list) throws InterruptedException {
        waitFor(() -> {
            // Robolectric lays out no ListView rows until populateItems is called. The adapter
            // check skips that call until a response has set an adapter.
            if (list instanceof ListView && ((ListView) list).getAdapter() != null)
                shadowOf((ListView) list).populateItems();
            return list.getChildCount() > 0;
        });
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        return texts;
    }

    protected static void clickRow(ViewGroup list, String text) throws InterruptedException {
        // A text that is not in the list gives index -1, and getChildAt returns null for it, so
        // the click then fails.
        list.getChildAt(rows(list).indexOf(text)).performClick();
    }
}
