/*
 * Robolectric tests that drive the app from the launcher to the reader and on to the bookmark list
 * or solutions, checking each screen through its title "Ch_n, page/count". Each helper pops the
 * intent the current screen started, builds that activity with setup(), and keeps its controller
 * so leave() can tear down the latest screen. Pages load asynchronously, so waitForTitle polls the
 * main looper until the expected title appears. Preferences and the bookmark database persist
 * across screens within one test, which the resume and bookmark tests rely on.
 */
package com.qualetia.physicalchemistry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.qualetia.physicalchemistry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * This is the screen built last by next(). It is null until the first next() call, so leave()
     * must come after one.
     */
    private ActivityController<? extends Activity> controller;

    /** Starts the launcher, taps the chapter at that position and waits for the reader's title. */
    private PDFView_Activity openChapter(int position, String title) throws InterruptedException {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets a bare ListView as its content, so the list is child 0 of the content
        // frame.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // A null view is enough because the launcher's listener reads only the position; 2 opens
        // Ch_3.
        list.performItemClick(null, position, position);
        return next(launcher, PDFView_Activity.class, title);
    }

    /** Taps the reader's hint and waits for the solutions screen's title. */
    private PDFView_Solution_Activity openHint(PDFView_Activity reader, String title) throws InterruptedException {
        reader.findViewById(R.id.hint).performClick();
        return next(reader, PDFView_Solution_Activity.class, title);
    }

    private <T extends Activity> T next(Activity from, Class<T> type, String title) throws InterruptedException {
        // Robolectric records started intents instead of launching them. This pops the latest one,
        // and the assert fails if a different screen was asked for.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        // Callers pass null where no page title is expected, as for the bookmark list.
        if (title != null) {
            waitForTitle(started.get(), title);
        }
        return started.get();
    }

    private void leave() {
        controller.pause().stop().destroy();
    }

    /** Waits, within a bound, for the viewer to load or turn the page and show that title. */
    private static void waitForTitle(Activity activity, String title) throws InterruptedException {
        // Allows up to 1000 rounds, each advancing 100 ms of looper time plus a real 10 ms sleep.
        // The sleep lets work on other threads progress, since idleFor only moves the main
        // looper's clock.
        for (int i = 0; i < 1000 && !title.contentEquals(activity.getTitle()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // If the title never matched, this fails showing the last title seen, after about 10 s of
        // real sleeping.
        assertEquals(title, activity.getTitle().toString());
    }

    private static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    private static void choose(Activity activity, int item) {
        // Runs any queued main-thread work before the menu item is triggered.
        shadowOf(Looper.getMainLooper()).idle();
        toolbar(activity).getMenu().performIdentifierAction(item, 0);
    }

    /** Types the page into the jump dialog, presses JUMP and waits for the title. */
    private static void jump(Activity activity, String page, String title) throws InterruptedException {
        choose(activity, R.id.jump);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(page);
        // After JUMP the dialog must close in every case, including an empty field and a number
        // too large for an int.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        waitForTitle(activity, title);
    }

    private static boolean nightMode(Activity activity, int pdfView) {
        // Reads the PDF view's private nightMode field by reflection; the generic getField
        // supplies the boolean.
        return ReflectionHelpers.getField(activity.findViewById(pdfView), "nightMode");
    }

    private static void assertFullscreenUntilFirstBack(AppCompatActivity activity) {
        choose(activity, R.id.fullscreen_mode);
        assertFalse(activity.getSupportActionBar().isShowing());
        // The first back press only leaves fullscreen and keeps the screen; the second one
        // finishes it.
        activity.onBackPressed();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherListsChaptersAndOpensTheReaderOnTheFirstPage() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // There are 24 one-based labels, so position 23 reads Ch_24.
        assertEquals(24, list.getAdapter().getCount());
        assertEquals("Ch_24", list.getAdapter().getItem(23));

        // Chapter index 2 is titled Ch_3 and opens on page 1 of its 41.
        PDFView_Activity reader = openChapter(2, "Ch_3, 1/41");
        // The extra arrives as the zero-based position, an Integer equal to the boxed 2.
        assertEquals(2, reader.getIntent().getSerializableExtra("selectedChapterNo"));
        // The reader's toolbar holds five items, while the solutions screen holds two.
        assertEquals(5, toolbar(reader).getMenu().size());
    }

    @Test
    public void eachChapterShowsOnlyItsOwnPages() throws Exception {
        openChapter(0, "Ch_1, 1/25");
        // Page counts differ per chapter, 25 for index 0 and 11 for index 23, so each chapter
        // shows its own document.
        openChapter(23, "Ch_24, 1/11");
    }

    @Test
    public void jumpTakesAOneBasedPageAndIgnoresAnEmptyField() throws Exception {
        PDFView_Activity reader = openChapter(2, "Ch_3, 1/41");
        // Entering 5 moves to page 5; an empty field and 99999999999, which overflows an int, both
        // leave it there; 100 exceeds the 41 pages and lands on 41.
        jump(reader, "5", "Ch_3, 5/41");
        jump(reader, "", "Ch_3, 5/41");
        jump(reader, "99999999999", "Ch_3, 5/41");
        jump(reader, "100", "Ch_3, 41/41");
    }

    @Test
    public void reopeningAChapterResumesOnItsLastPage() throws Exception {
        jump(openChapter(2, "Ch_3, 1/41"), "5", "Ch_3, 5/41");
        // The reader is destroyed on page 5, yet reopening index 2 resumes there while index 3
        // still starts at 1, so the resume point is kept per chapter.
        leave();
        openChapter(2, "Ch_3, 5/41");
        openChapter(3, "Ch_4, 1/21");
    }

    @Test
    public void nightModeReloadsOnTheSamePageAndTogglesBack() throws Exception {
        PDFView_Activity reader = openChapter(2, "Ch_3, 1/41");
        jump(reader, "3", "Ch_3, 3/41");
        choose(reader, R.id.reading_mode);
        // Switching to night mode reloads the viewer, and the wait confirms it comes back on page
        // 3 rather than page 1.
        waitForTitle(reader, "Ch_3, 3/41");
        assertTrue(nightMode(reader, R.id.pdfBook));
        // The item's title names the mode it will switch to next.
        assertEquals("Day Mode", toolbar(reader).getMenu().findItem(R.id.reading_mode).getTitle().toString());
        choose(reader, R.id.reading_mode);
        assertFalse(nightMode(reader, R.id.pdfBook));
        assertEquals("Night Mode", toolbar(reader).getMenu().findItem(R.id.reading_mode).getTitle().toString());
    }

    @Test
    public void fullscreenHidesTheToolbarUntilTheFirstBackPress() throws Exception {
        assertFullscreenUntilFirstBack(openChapter(2, "Ch_3, 1/41"));
    }

    @Test
    public void bookmarkingAPageTwiceSaysItIsAlreadyBookmarked() throws Exception {
        PDFView_Activity reader = openChapter(2, "Ch_3, 1/41");
        choose(reader, R.id.bookmark_add);
        assertEquals("Page Bookmarked", ShadowToast.getTextOfLatestToast());
        // Bookmarking page 1 again is caught as a duplicate.
        choose(reader, R.id.bookmark_add);
        assertEquals("Already Bookmarked.", ShadowToast.getTextOfLatestToast());

        // A long press on another page bookmarks that page.
        jump(reader, "4", "Ch_3, 4/41");
        long now = SystemClock.uptimeMillis();
        // A touch-down with no matching up, held for 2 s of looper time, passes the long-press
        // timeout.
        reader.findViewById(R.id.pdfBook).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Page Bookmarked", ShadowToast.getTextOfLatestToast());
        // The long-pressed page 4 is now stored, so the menu reports it as a duplicate.
        choose(reader, R.id.bookmark_add);
        assertEquals("Already Bookmarked.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarkListShowsTheChaptersBookmarksAndReturnsToTheChosenPage() throws Exception {
        PDFView_Activity reader = openChapter(2, "Ch_3, 1/41");
        choose(reader, R.id.bookmark_show);
        assertEquals("No Bookmarked Pages Available", ShadowToast.getTextOfLatestToast());
        // With no bookmarks, a toast is shown and no screen is started.
        assertNull(shadowOf(reader).getNextStartedActivity());
        for (String page : new String[]{"2", "6"}) {
            jump(reader, page, "Ch_3, " + page + "/41");
            // Bookmarks pages 2 and 6, which are stored zero-based as 1 and 5.
            choose(reader, R.id.bookmark_add);
        }
        jump(reader, "1", "Ch_3, 1/41");
        leave();
        // A bookmark in chapter index 3 must not appear in chapter index 2's list, which is why
        // the count below is 2.
        choose(openChapter(3, "Ch_4, 1/21"), R.id.bookmark_add);
        leave();

        reader = openChapter(2, "Ch_3, 1/41");
        choose(reader, R.id.bookmark_show);
        // The intent is peeked before next() pops it, because receiveResult needs the same intent
        // that started the list.
        Intent intent = shadowOf(reader).peekNextStartedActivityForResult().intent;
        BookmarkPagesActivity bookmarks = next(reader, BookmarkPagesActivity.class, null);
        ListView list = bookmarks.findViewById(R.id.bookmarkList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Page 2", list.getAdapter().getItem(0));
        assertEquals("Page 6", list.getAdapter().getItem(1));
        // Tapping position 1, labelled Page 6, stores pageno 5 and returns RESULT_OK; handing that
        // code back must take the reader to page 6.
        list.performItemClick(null, 1, 1);
        assertTrue(bookmarks.isFinishing());
        shadowOf(reader).receiveResult(intent, shadowOf(bookmarks).getResultCode(), null);
        waitForTitle(reader, "Ch_3, 6/41");
    }

    @Test
    public void hintOpensTheSameChaptersSolutionsExceptForChapterIndex16() throws Exception {
        PDFView_Solution_Activity solutions = openHint(openChapter(2, "Ch_3, 1/41"), "Sol_3, 1/27");
        // The solutions screen's toolbar has two items, compared with the reader's five.
        assertEquals(2, toolbar(solutions).getMenu().size());
        // Chapter index 16, titled Ch_17, hides the hint button.
        assertEquals(View.GONE, openChapter(16, "Ch_17, 1/37").findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void bannerViewSitsInLlads() throws Exception {
        LinearLayout llads = openChapter(2, "Ch_3, 1/41").findViewById(R.id.llads);
        // The banner must be the first child of llads.
        assertTrue(llads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void solutionsFollowNightModeAndResumePerChapter() throws Exception {
        PDFView_Activity reader = openChapter(2, "Ch_3, 1/41");
        choose(reader, R.id.reading_mode);
        PDFView_Solution_Activity solutions = openHint(reader, "Sol_3, 1/27");
        // Night mode chosen in the reader carries over into the solutions it opens.
        assertTrue(nightMode(solutions, R.id.pdfHint));
        jump(solutions, "4", "Sol_3, 4/27");
        leave();
        // Leaving the solutions on page 4 and reopening them from the same chapter resumes on page
        // 4, while chapter index 0's solutions start at page 1.
        openHint(reader, "Sol_3, 4/27");
        openHint(openChapter(0, "Ch_1, 1/25"), "Sol_1, 1/19");
    }

    @Test
    public void solutionsJumpAndFullscreen() throws Exception {
        PDFView_Solution_Activity solutions = openHint(openChapter(2, "Ch_3, 1/41"), "Sol_3, 1/27");
        jump(solutions, "5", "Sol_3, 5/27");
        jump(solutions, "", "Sol_3, 5/27");
        // The solutions jump follows the reader's rules: an empty field and an overflowing number
        // both leave the page unchanged.
        jump(solutions, "99999999999", "Sol_3, 5/27");
        assertFullscreenUntilFirstBack(solutions);
    }
}
