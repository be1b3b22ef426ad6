/*
 * Drives each page through its main path against BackendStandIn. The tests assert which page
 * opens, with which extras, and what the backend last received. Pages are built either from the
 * launcher intent or with start. Then rows waits for list content from the server, and clickRow
 * with nextPage follows the navigation. nextPage consumes each started intent, so consecutive
 * calls check consecutive navigations. The audio test registers media info with ShadowMediaPlayer
 * rather than going through the backend.
 */
package com.synotec.shine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.synotec.shine.adapter.FragmentWritingAdapter;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** One test for each job of the app, from its start as the app starts it. */
public class JobsTest extends BackendTestCase {

    /**
     * Assumes the page's WebView is the first child of the content frame.
     */
    static String loadedUrl(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void homePageShowsReadingAndOpensSectionsAndPages() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.synotec.shine");
        // Checks that the manifest's launcher is HomePage, then starts it the way the system
        // would.
        assertEquals(HomePage.class.getName(), launcher.getComponent().getClassName());
        HomePage home = Robolectric.buildActivity(HomePage.class, launcher).setup().get();
        ListView list = home.findViewById(R.id.listView_home);
        // These reading rows come from the request that onCreate makes.
        assertEquals(Arrays.asList("Reading Set A", "Reading Paper 1"), rows(list));

        home.findViewById(R.id.btn_writing_home).performClick();
        // The list keeps showing the reading rows until the writing answer arrives, so waiting on
        // the adapter type keeps the test from reading the old rows.
        waitFor(() -> list.getAdapter() instanceof FragmentWritingAdapter);
        assertEquals(Arrays.asList("Writing Tasks", "Writing Paper 1"), rows(list));

        home.findViewById(R.id.btn_papers_home).performClick();
        // nextPage pops the started intent, so each step of the loop below sees only its own
        // button's page.
        Intent papers = nextPage(home);
        assertEquals(PaperListPageListening.class.getName(), papers.getComponent().getClassName());
        assertEquals("0", papers.getStringExtra("paper_id"));
        // buttons[i] must open pages[i]; the two arrays are paired by index.
        int[] buttons = {R.id.btn_results_home, R.id.btn_notifications_home, R.id.btn_profile_home};
        Class<?>[] pages = {ResultPage.class, NotificationPage.class, MyProfilePage.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].getName(), nextPage(home).getComponent().getClassName());
        }
    }

    @Test
    public void sectionRowOpensPaperListOrPdfViewer() throws Exception {
        HomePage home = start(HomePage.class);
        ListView list = home.findViewById(R.id.listView_home);
        clickRow(list, "Reading Set A");
        Intent paperList = nextPage(home);
        assertEquals(PaperListPage.class.getName(), paperList.getComponent().getClassName());
        // A category row opens the paper list with its content value, while a paper row opens the
        // PDF viewer.
        assertEquals("reading_set_a", paperList.getStringExtra("item_content"));

        clickRow(list, "Reading Paper 1");
        Intent pdf = nextPage(home);
        assertEquals(PdfViewer.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://api.example/shine/upload/reading_paper_1.pdf", pdf.getStringExtra("url"));
        // Clicking the paper row also posts that row's content under the cat_id key.
        assertEquals("reading_contentfile_12_paper", backend.lastForm.get("cat_id"));
    }

    @Test
    public void paperListPageListsRowsAndOpensTheirPdf() throws Exception {
        PaperListPage page = start(PaperListPage.class, "item_content", "reading_set_a");
        ViewGroup list = page.findViewById(R.id.recyclerView_paperListPage);
        assertEquals(Arrays.asList("Set A More", "Set A Paper"), rows(list));

        clickRow(list, "Set A Paper");
        Intent pdf = nextPage(page);
        assertEquals(PdfViewer.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://shine-backend.example/shine/upload/set_a_paper.pdf", pdf.getStringExtra("url"));

        // From here on, every post gets success "1" with an empty data array.
        HttpServer empty = answerEveryPost("{\"success\":\"1\",\"data\":[]}");
        clickRow(list, "Set A Paper");
        // The second click's answer has no file, so the dialog closes and no page opens. The first
        // viewer intent was already consumed by nextPage, so null means nothing new was started.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A delay of 0 stops the server at once.
        empty.stop(0);
    }

    @Test
    public void paperListPageListeningOpensPaperDescraption() throws Exception {
        // The same extras that the home page's papers button sends.
        PaperListPageListening page = start(PaperListPageListening.class, "paper_id", "0", "paper", "Papers");
        assertEquals("Papers", ((TextView) page.findViewById(R.id.tv_catname_paperListPage)).getText().toString());
        ViewGroup list = page.findViewById(R.id.recyclerView_paperListPage);
        assertEquals(Arrays.asList("Reading", "Writing", "Speaking", "Listening"), rows(list));

        clickRow(list, "Listening");
        Intent description = nextPage(page);
        assertEquals(PaperDescraption.class.getName(), description.getComponent().getClassName());
        // The Listening row passes id "4" and its own name as the next page's title.
        assertEquals("4", description.getStringExtra("paper_id"));
        assertEquals("Listening", description.getStringExtra("paper"));
    }

    @Test
    public void paperDescraptionShowsTitleAndDocument() throws Exception {
        PaperDescraption page = start(PaperDescraption.class, "paper_id", "4", "paper", "Listening");
        TextView title = page.findViewById(R.id.tv_about11);
        assertEquals("Listening", ((TextView) page.findViewById(R.id.tv_backHeader_PaperDesc)).getText().toString());
        // The title is filled from the server's answer, so the test waits for non-empty text
        // first.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("Listening papers", title.getText().toString());

        // Tapping the file area loads the document URL in the page's WebView through an embedded
        // document viewer.
        page.findViewById(R.id.rl_file_about11).performClick();
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://backend.example/shine/upload/listening_guide.pdf",
                loadedUrl(page));
    }

    @Test
    public void pdfViewerShowsUrlThroughDocumentViewer() {
        // The url extra is appended unchanged after the viewer prefix.
        PdfViewer page = start(PdfViewer.class, "url", "set_a_paper.pdf");
        assertEquals("https://docs.google.com/gview?embedded=true&url=set_a_paper.pdf", loadedUrl(page));
    }

    @Test
    public void audioPlayerPlaysPausesAndStopsOnBack() {
        // Registers 60000 ms of media with no preparation delay for this source, so playback can
        // start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("test_1.mp3")),
                new MediaInfo(60000, 0));
        // Kept as a controller so that the page can be destroyed later in the test.
        ActivityController<PaperDescraptionPageListening> controller = Robolectric.buildActivity(PaperDescraptionPageListening.class,
                new Intent(RuntimeEnvironment.getApplication(), PaperDescraptionPageListening.class).putExtra("url", "test_1.mp3")).setup();
        PaperDescraptionPageListening page = controller.get();
        View play = page.findViewById(R.id.btn_aoudioPlay1);
        View pause = page.findViewById(R.id.btn_aoudioPause1);

        // Play shows the pause button and hides itself; pause does the reverse.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(page.mediaPlayer).getState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        pause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(page.mediaPlayer).getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());

        // Tapping play after pause ends the paused player (END), and page.mediaPlayer then refers
        // to a new player.
        MediaPlayer paused = page.mediaPlayer;
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        // The back header stops playback and finishes the page. Destroying it then releases the
        // player, which reaches END.
        page.findViewById(R.id.rl_backHeader_PaperDesc1).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(page.mediaPlayer).getState());
        assertTrue(page.isFinishing());
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(page.mediaPlayer).getState());

        // Setting this source throws an IOException, so the play button stays visible and back
        // still finishes the page.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("missing.mp3")),
                new IOException("no such file"));
        PaperDescraptionPageListening missing = start(PaperDescraptionPageListening.class, "url", "missing.mp3");
        missing.findViewById(R.id.btn_aoudioPlay1).performClick();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.btn_aoudioPlay1).getVisibility());
        missing.findViewById(R.id.rl_backHeader_PaperDesc1).performClick();
        assertTrue(missing.isFinishing());
    }

    @Test
    public void myProfilePageShowsTheStoredUsersProfile() throws Exception {
        MyProfilePage page = start(MyProfilePage.class);
        // The fields are filled only once the profile answer arrives.
        waitFor(() -> page.et_Name_profile.getText().length() > 0);
        assertEquals("Asha Verma", page.et_Name_profile.getText().toString());
        assertEquals("asha@mail.example", page.et_email_profile.getText().toString());
        assertEquals("2026-01-15", page.et_joiningDate_profile.getText().toString());
        assertEquals("9876543210", page.et_mobileNo_profile.getText().toString());
        assertEquals("9123456780", page.et_AlternativeNo_profile.getText().toString());
    }

    @Test
    public void profileUpdateIsStoredAndReloaded() throws Exception {
        MyProfilePage page = start(MyProfilePage.class);
        waitFor(() -> page.et_Name_profile.getText().length() > 0);
        // The fields stay disabled until the edit area is tapped, which also shows the update
        // button.
        assertFalse(page.et_Name_profile.isEnabled());
        page.findViewById(R.id.rl_edit_profile).performClick();
        assertTrue(page.et_Name_profile.isEnabled() && page.et_mobileNo_profile.isEnabled() && page.et_AlternativeNo_profile.isEnabled());
        assertEquals(View.VISIBLE, page.btn_update.getVisibility());

        page.et_Name_profile.setText("Asha Rao");
        page.et_mobileNo_profile.setText("9000000001");
        page.et_AlternativeNo_profile.setText("9000000002");
        page.btn_update.performClick();
        // A successful update finishes the page and starts a new profile page, which reloads the
        // stored values.
        waitForToast("Profile update successfully");
        assertTrue(page.isFinishing());

        // Built from the started intent, as the system would build it.
        MyProfilePage reloaded = Robolectric.buildActivity(MyProfilePage.class, nextPage(page)).setup().get();
        EditText name = reloaded.et_Name_profile;
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("9000000001", reloaded.et_mobileNo_profile.getText().toString());
        assertEquals("9000000002", reloaded.et_AlternativeNo_profile.getText().toString());
    }

    @Test
    public void resultPageRowOpensItsUploadedFile() throws Exception {
        ResultPage page = start(ResultPage.class);
        ViewGroup list = page.findViewById(R.id.recyclerView_resultPage);
        // The rows are signed-in user 1's results.
        assertEquals(Arrays.asList("Reading Test 1 Result", "Listening Test 1 Result"), rows(list));

        clickRow(list, "Listening Test 1 Result");
        Intent pdf = nextPage(page);
        assertEquals(PdfViewer.class.getName(), pdf.getComponent().getClassName());
        // A row opens the viewer with the URL of its uploaded file.
        assertEquals("http://shine-backend.example/shine/upload/result_listening_1.pdf", pdf.getStringExtra("url"));
    }

    @Test
    public void notificationPageClosesFromItsBackHeader() {
        NotificationPage page = start(NotificationPage.class);
        // The back header finishes the page without any request.
        page.findViewById(R.id.rl_backHeader_notification).performClick();
        assertTrue(page.isFinishing());
    }
}
