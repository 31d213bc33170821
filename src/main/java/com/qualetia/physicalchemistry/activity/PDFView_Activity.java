/*
 * Shows one chapter of a password-protected PDF asset by limiting a PDFView to the run of pages
 * picked from the integer passed as "selectedChapterNo". onCreate builds that page list into
 * chapterPages, and setPDF loads the document with it. setPDF is called again on each night-mode
 * toggle, and onPageChanged keeps pageNumber current so a reload opens where the reader was. The
 * page reached is saved per chapter in this activity's preferences on onStop and restored on the
 * next onCreate. Bookmarks go into the BookmarkPage database with ids counted in the "mysession"
 * preferences, and a hint button opens the solution viewer for the same chapter, except for
 * chapter 16.
 */
package com.qualetia.physicalchemistry.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.qualetia.physicalchemistry.Class.AdsUtils;
import com.qualetia.physicalchemistry.Class.SmartUtils;
import com.qualetia.physicalchemistry.R;
import com.qualetia.physicalchemistry.database.BookmarkPage;
import com.qualetia.physicalchemistry.model.BookmarkPageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class PDFView_Activity extends AppCompatActivity implements OnPageChangeListener {

    PDFView book;
    final Context context = this;
    /**
     * Static, so PDFView_Solution_Activity can read it when it loads and open in the same mode.
     */
    public static boolean is_night_mode = false;
    SharedPreferences sharedPreferences;
    /**
     * Chapter number used as the suffix of the "retrievedPage" preference key, so each chapter
     * remembers its own page.
     */
    Integer pageTrack = 0;
    /**
     * startPNo and endPNo form a half-open range of PDF page indexes, and index is the write
     * position while filling chapterPages. bookmarkFound is 1 only while addbookmarkQuestion has
     * just seen a duplicate.
     */
    int startPNo = 0, endPNo = 0, index = 0,
            chapterPages[], bookmarkFound;
    /**
     * Position within chapterPages, not within the whole PDF, and used as the default page
     * whenever setPDF reloads.
     */
    private int pageNumber = 0;
    BookmarkPage db;
    Serializable selectedChapter;
    ArrayList<BookmarkPageModel> BPageList;
    Toolbar toolbar;
    CardView btn_hint;
    private int savedPage;
    LinearLayout llads;
    SharedPreferences mySharedPreferences;
    SharedPreferences.Editor myEditor;
    /**
     * True while the action bar is hidden, so that Back shows the bar again instead of leaving.
     */
    boolean isFullscreen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.grident);
        setContentView(R.layout.activity_pdfview);
        toolbar = findViewById(R.id.toolbar);
        book = findViewById(R.id.pdfBook);
        setSupportActionBar(toolbar);

        // Resets the shared static flag, so every opening of a chapter starts in day mode even if
        // an earlier instance left night mode on.
        is_night_mode = false;

        // getPreferences uses a file private to this activity class, separate from the "mysession"
        // file opened next.
        sharedPreferences = this.getPreferences(Context.MODE_PRIVATE);
        mySharedPreferences = getSharedPreferences("mysession", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        selectedChapter = getIntent().getSerializableExtra("selectedChapterNo");

        // The extra must be an Integer, because this cast and every later (Integer) cast of
        // selectedChapter depend on it.
        pageTrack = (Integer) selectedChapter;
        savedPage = sharedPreferences.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;
        llads = findViewById(R.id.llads);


        // Writes back the stored value, or 0 when none exists, so the bookmark id counter is
        // present before any bookmark is added.
        myEditor.putInt("bookmarkid", mySharedPreferences.getInt("bookmarkid", 0));
        myEditor.apply();

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new BookmarkPage(this);
        BPageList = new ArrayList<>();

        // page range of the selected chapter inside the PDF
        if (selectedChapter.equals(0)) {
            // Each chapter's range ends where the next one begins, for example chapter 1 covers
            // PDF pages 25 to 74, which is 50 pages. A number outside 0 to 23 leaves both bounds
            // at 0 and gives an empty page list.
            startPNo = 0;
            endPNo = 25;
        } else if (selectedChapter.equals(1)) {
            startPNo = 25;
            endPNo = 75;
        } else if (selectedChapter.equals(2)) {
            startPNo = 75;
            endPNo = 116;
        } else if (selectedChapter.equals(3)) {
            startPNo = 116;
            endPNo = 137;
        } else if (selectedChapter.equals(4)) {
            startPNo = 137;
            endPNo = 190;
        } else if (selectedChapter.equals(5)) {
            startPNo = 190;
            endPNo = 227;
        } else if (selectedChapter.equals(6)) {
            startPNo = 227;
            endPNo = 266;
        } else if (selectedChapter.equals(7)) {
            startPNo = 266;
            endPNo = 302;
        } else if (selectedChapter.equals(8)) {
            startPNo = 302;
            endPNo = 349;
        } else if (selectedChapter.equals(9)) {
            startPNo = 349;
            endPNo = 395;
        } else if (selectedChapter.equals(10)) {
            startPNo = 395;
            endPNo = 423;
        } else if (selectedChapter.equals(11)) {
            startPNo = 423;
            endPNo = 467;
        } else if (selectedChapter.equals(12)) {
            startPNo = 467;
            endPNo = 498;
        } else if (selectedChapter.equals(13)) {
            startPNo = 498;
            endPNo = 542;

        } else if (selectedChapter.equals(14)) {
            startPNo = 542;
            endPNo = 570;
        } else if (selectedChapter.equals(15)) {
            startPNo = 570;
            endPNo = 600;
        } else if (selectedChapter.equals(16)) {
            startPNo = 600;
            endPNo = 637;
        } else if (selectedChapter.equals(17)) {
            startPNo = 637;
            endPNo = 673;
        } else if (selectedChapter.equals(18)) {
            startPNo = 673;
            endPNo = 721;
        } else if (selectedChapter.equals(19)) {
            startPNo = 721;
            endPNo = 758;
        } else if (selectedChapter.equals(20)) {
            startPNo = 758;
            endPNo = 807;
        } else if (selectedChapter.equals(21)) {
            startPNo = 807;
            endPNo = 852;
        } else if (selectedChapter.equals(22)) {
            startPNo = 852;
            endPNo = 885;
        } else if (selectedChapter.equals(23)) {
            startPNo = 885;
            endPNo = 896;
        }


        // list of the PDF pages to show for this chapter
        chapterPages = new int[endPNo - startPNo];
        // Fills the list with consecutive indexes and uses up startPNo, so it equals endPNo
        // afterwards. For chapter 23 the list holds 11 entries, 885 to 895.
        while (startPNo < endPNo) {
            chapterPages[index] = startPNo;
            ++startPNo;
            ++index;
        }

        // The first load opens at the saved page, because pageNumber was set from savedPage above.
        setPDF(is_night_mode);
        // Chapter 16 gets no hint button. Any other chapter passes its own number as "listItemId",
        // which selects the matching range of the solution PDF.
        if (selectedChapter.equals(16)) {
            btn_hint = findViewById(R.id.hint);
            btn_hint.setVisibility(View.GONE);
        } else {
            btn_hint = findViewById(R.id.hint);
            btn_hint.setOnClickListener(view -> {
                Intent intent = new Intent(PDFView_Activity.this, PDFView_Solution_Activity.class);
                intent.putExtra("listItemId", selectedChapter);
                startActivity(intent);
            });

        }
        AdsUtils.showGoogleBannerAd(this, llads, getWindowManager());
    }

    /**
     * Builds a fresh configuration and reloads the asset on every call. Toggling night mode
     * therefore depends on pageNumber to keep the reader's place. The password comes from
     * SmartUtils.getKey(), and a long press bookmarks the page being shown.
     */
    private void setPDF(boolean is_night) {
        book.fromAsset("pchem.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password(SmartUtils.getKey())
                .pages(chapterPages)
                .fitEachPage(true)
                .nightMode(is_night)
                .scrollHandle(new DefaultScrollHandle(this))
                .onLongPress(e -> {
                    // Goes through the same duplicate check as the menu's bookmark item.
                    addbookmarkQuestion(book.getCurrentPage());
                }).load();

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based. For chapter 0 on its fifth page the title reads "Ch_1, 5/25".
        pageNumber = page;
        setTitle(String.format("%s, %s/%s", "Ch_" + (((Integer) selectedChapter) + 1), page + 1, pageCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = this.getPreferences(Context.MODE_PRIVATE).edit();
        // Saving in onStop covers both leaving the screen and switching apps. The value is the
        // viewer's index within the chapter list.
        savedPage = book.getCurrentPage();

        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_pdfview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // finish() does not return here, so the item still goes through the switch and on to
        // super.
        if (item.getItemId() == android.R.id.home) {

            this.finish();
        }

        switch (item.getItemId()) {
            case R.id.reading_mode:
                // Flips the shared flag and reloads at the same page. Returning true here skips
                // the super call at the end.
                if (is_night_mode) {
                    is_night_mode = false;
                    item.setTitle("Night Mode");
                    setPDF(false);
                } else {
                    is_night_mode = true;
                    item.setTitle("Day Mode");
                    setPDF(true);
                }
                return true;

            case R.id.bookmark_add:
                // Uses the viewer's current page, the same value the long-press handler passes.
                addbookmarkQuestion(book.getCurrentPage());
                break;
            case R.id.bookmark_show:
                getdata();
                break;
            case R.id.fullscreen_mode:
                // The bar stays hidden until onBackPressed shows it again.
                Objects.requireNonNull(this.getSupportActionBar()).hide();
                isFullscreen = true;
                break;

            case R.id.jump:
                // With setCancelable(false) the dialog closes only through its two buttons.
                final View mView = LayoutInflater.from(context).inflate(R.layout.jumpto_input_dialog_box, null);
                final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
                alertDialogBuilderUserInput.setView(mView);
                alertDialogBuilderUserInput
                        .setCancelable(false)
                        .setPositiveButton("JUMP", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                // get user input and jump to that page
                                String page = ((EditText) mView.findViewById(R.id.userInputDialog)).getText().toString();
                                if (page != null && !page.isEmpty()) {
                                    // Input is one-based, so typing 5 jumps to list position 4.
                                    // A number too long for an int is ignored.
                                    try {
                                        Integer jumpTo = Integer.valueOf(page) - 1;
                                        book.jumpTo(jumpTo, true);
                                    } catch (NumberFormatException ignored) {
                                    }
                                }
                            }
                        })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogBox, int id) {
                                        dialogBox.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();

                // show it
                alertDialogAndroid.show();
                break;

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first Back after fullscreen only brings back the action bar, and a second Back
        // closes the activity.
        if (isFullscreen) {
            isFullscreen = false;
            this.getSupportActionBar().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Queries the rows for this chapter and page, and treats any row whose column 3 equals the
     * page as a duplicate. A new bookmark is stored under the current "bookmarkid" value, and the
     * counter then goes up by one. bookmarkFound goes back to 0 after a duplicate, so the next
     * call starts clean.
     */
    public void addbookmarkQuestion(int i) {
        Cursor c = db.view((Integer) selectedChapter, i);
        while (c.moveToNext()) {
            if (c.getInt(3) == i)
                bookmarkFound = 1;
        }
        c.close();
        if (bookmarkFound == 0) {
            // Reads the counter again from preferences, so ids keep increasing across sessions.
            db.insert(mySharedPreferences.getInt("bookmarkid", 0), (Integer) selectedChapter, i);
            myEditor.putInt("bookmarkid", (mySharedPreferences.getInt("bookmarkid", 0) + 1));
            myEditor.apply();
            Toast.makeText(PDFView_Activity.this, "Page Bookmarked", Toast.LENGTH_SHORT).show();
        } else if (bookmarkFound == 1) {
            Toast.makeText(PDFView_Activity.this, "Already Bookmarked.", Toast.LENGTH_SHORT).show();
            bookmarkFound = 0;
        }
    }

    /**
     * Rebuilds BPageList from columns 0, 1 and 2 of this chapter's rows. The list is cleared first
     * so repeated calls do not pile up entries. Nothing is launched when the chapter has no
     * bookmarks.
     */
    public void getdata() {
        BPageList.clear();
        Cursor c = db.getdata((Integer) selectedChapter);
        while (c.moveToNext()) {
            final BookmarkPageModel entity = new BookmarkPageModel();
            entity.setId(c.getInt(0));
            entity.setChapterno(c.getInt(1));
            entity.setPageno(c.getInt(2));
            BPageList.add(entity);
        }
        c.close();

        if (!BPageList.isEmpty()) {
            Intent intent = new Intent(PDFView_Activity.this, BookmarkPagesActivity.class);
            intent.putExtra("all", BPageList);
            intent.putExtra("chapter", selectedChapter);
            // Request code 99 makes onActivityResult jump once a bookmark is chosen.
            startActivityForResult(intent, 99);
        } else {
            Toast.makeText(context, "No Bookmarked Pages Available", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result other than RESULT_OK, leaves the page unchanged.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // Jumps to the bookmark stored under "prefpageno" in the shared session preferences.
            book.jumpTo(mySharedPreferences.getInt("prefpageno", 0));
        }
    }

}
