/*
 * Covers the branches the jobs rest on. These are the profile validation messages and the server's
 * messages for an unknown user. They also include ResultPage's offline, no-record and
 * failed-request paths, nested paper lists, audio rows, and the form key each section adapter
 * posts. Several tests change shared state partway through (the signed-in user, the network info,
 * a stopped backend). Each change is made before the next page is started, so that page's onCreate
 * sees it.
 */
package com.synotec.shine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.NetworkDispatcher;
import com.synotec.shine.adapter.FragmentListeningAdapter;
import com.synotec.shine.adapter.FragmentSpeakingAdapter;
import com.synotec.shine.adapter.FragmentWritingAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends BackendTestCase {

    @Test
    public void profileUpdateRefusesEmptyNameEmptyMobileAndShortMobile() throws Exception {
        MyProfilePage page = start(MyProfilePage.class);
        waitFor(() -> page.et_Name_profile.getText().length() > 0);
        page.findViewById(R.id.rl_edit_profile).performClick();
        // Each row holds a name, a mobile number and the expected toast. "900000000" has nine
        // digits and is refused, while the ten-digit "9000000001" is the form that the successful
        // update uses.
        String[][] cases = {
                {"", "9000000001", "Please enter name"},
                {"Asha", "", "Please enter mobile number"},
                {"Asha", "900000000", "Please enter valid mobile number"}};
        for (String[] c : cases) {
            page.et_Name_profile.setText(c[0]);
            page.et_mobileNo_profile.setText(c[1]);
            page.btn_update.performClick();
            // The latest toast is read right after the click, so each message must appear on the
            // click itself, with no server round trip.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unknownUserGetsTheServersMessages() throws Exception {
        // Signed in before start, so the page requests user 9's profile.
        signIn("9");
        MyProfilePage page = start(MyProfilePage.class);
        // Loading and updating show different server messages for the same unknown id.
        waitForToast("No record found");
        page.findViewById(R.id.rl_edit_profile).performClick();
        page.et_Name_profile.setText("Nobody");
        page.et_mobileNo_profile.setText("9000000001");
        page.btn_update.performClick();
        waitForToast("No user found");
    }

    @Test
    public void pageShowsOfflineEmptyAndFailedRequest() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the real network state can be restored.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, isConnectingToInternet returns false and no request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(ResultPage.class);
        waitForToast("Please connect to internet and try again");

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // User 2 gets success "0", so the server's data text is shown.
        signIn("2");
        start(ResultPage.class);
        waitForToast("No record found");

        // With the backend stopped the post fails, and the error listener shows the generic
        // string.
        backend.stop();
        start(ResultPage.class);
        waitForToast(RuntimeEnvironment.getApplication().getString(R.string.toastMsg));
    }

    @Test
    public void paperListRowsGoAgainOrToTheAudioPlayer() throws Exception {
        PaperListPage page = start(PaperListPage.class, "item_content", "reading_set_a");
        // A category row opens another PaperListPage that carries the again extra.
        clickRow(page.findViewById(R.id.recyclerView_paperListPage), "Set A More");
        Intent again = nextPage(page);
        assertEquals("again", again.getStringExtra("again"));
        PaperListPage nested = Robolectric.buildActivity(PaperListPage.class, again).setup().get();
        assertEquals(Arrays.asList("Set A More Paper"), rows(nested.findViewById(R.id.recyclerView_paperListPage)));
        // The nested page posts its content under the content key.
        assertEquals("reading_set_a_more", backend.lastForm.get("content"));

        PaperListPage listening = start(PaperListPage.class, "item_content", "listening_tests");
        clickRow(listening.findViewById(R.id.recyclerView_paperListPage), "Test 1 Audio");
        Intent audio = nextPage(listening);
        assertEquals(PaperDescraptionPageListening.class.getName(), audio.getComponent().getClassName());
        assertEquals("http://shine-backend.example/shine/upload/test_1.mp3", audio.getStringExtra("url"));
        // An audio row posts its cat_id, here "411", and opens the player with the file's URL.
        assertEquals("411", backend.lastForm.get("cat_id"));
    }

    @Test
    public void sectionAdaptersPostTheirContentfileRowsAsTheirOwnKey() throws Exception {
        HomePage home = start(HomePage.class);
        ListView list = home.findViewById(R.id.listView_home);
        // Waits for the reading rows, so no reading request is still pending when the loop starts.
        rows(list);
        // Each case holds a button, the expected adapter class, a paper row's text, a form key,
        // the value posted and the viewer URL. Writing posts under content, while speaking and
        // listening post under cat_id.
        Object[][] cases = {
                {R.id.btn_writing_home, FragmentWritingAdapter.class, "Writing Paper 1", "content", "writing_contentfile_22_paper", "http://api.example/shine/upload/writing_paper_1.pdf"},
                {R.id.btn_speaking_home, FragmentSpeakingAdapter.class, "Speaking Paper 1", "cat_id", "speaking_contentfile_32_paper", "http://api.example/shine/upload/speaking_paper_1.pdf"},
                {R.id.btn_listening_home, FragmentListeningAdapter.class, "Listening Paper 1", "cat_id", "42", "http://shine-backend.example/shine/upload/listening_paper_1.pdf"}};
        for (Object[] c : cases) {
            home.findViewById((Integer) c[0]).performClick();
            // Waits for the adapter type to change, because the old rows stay until the answer
            // arrives.
            waitFor(() -> ((Class<?>) c[1]).isInstance(list.getAdapter()));
            clickRow(list, (String) c[2]);
            Intent pdf = nextPage(home);
            assertEquals(PdfViewer.class.getName(), pdf.getComponent().getClassName());
            assertEquals(c[5], pdf.getStringExtra("url"));
            assertEquals(c[4], backend.lastForm.get(c[3]));
        }
        // Volley's default queue starts four network dispatcher threads. A count of four matches a
        // single queue, which is what Utility.getRequestQueue builds on its first call and returns
        // from then on.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
