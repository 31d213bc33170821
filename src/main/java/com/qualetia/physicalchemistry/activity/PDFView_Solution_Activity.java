/*
 * Shows the solutions for one chapter from a second password-protected PDF asset, using the same
 * page-range method as the chapter viewer. The integer in "listItemId" selects a half-open range
 * of PDF pages, which becomes the viewer's page list. The page reached is saved per chapter on
 * onStop in this activity's own preferences and used as the default page on the next open. Night
 * mode is read from PDFView_Activity.is_night_mode once, at load. The menu offers jump-to-page and
 * fullscreen, and Back leaves fullscreen before closing.
 */
package com.qualetia.physicalchemistry.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.qualetia.physicalchemistry.Class.AdsUtils;
import com.qualetia.physicalchemistry.Class.SmartUtils;
import com.qualetia.physicalchemistry.R;

import java.io.Serializable;
import java.util.Objects;

public class PDFView_Solution_Activity extends AppCompatActivity implements OnPageChangeListener {
    PDFView book;
    final Context context = this;
    private final String TAG = PDFView_Solution_Activity.class.getSimpleName();
    SharedPreferences sharedPreferences;
    /**
     * Chapter number used as the suffix of this activity's "retrievedPage" key.
     */
    Integer pageTrack = 0;
    int startPNo = 0, endPNo = 0, index = 0,
            chapterPages[];
    private int pageNumber = 0;
    /**
     * selectedChapter must be an Integer, because it is cast that way both for the key and for the
     * title.
     */
    Serializable selectedChapter, selectedCard;
    Toolbar toolbar;
    private int savedPage;
    LinearLayout llads;
    SharedPreferences mySharedPreferences;
    boolean isFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.grident);
        setContentView(R.layout.activity_pdfview_solution);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The preference file is specific to this activity class, so its "retrievedPage" keys do
        // not clash with the chapter viewer's keys of the same name.
        sharedPreferences = this.getPreferences(Context.MODE_PRIVATE);

        selectedChapter = getIntent().getSerializableExtra("listItemId");
        selectedCard = getIntent().getSerializableExtra("cardId");
        pageTrack = (Integer) selectedChapter;
        savedPage = sharedPreferences.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;
        llads = findViewById(R.id.llads);

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // page range of the selected chapter's solutions inside the PDF
        if (selectedChapter.equals(0)) {
            // Solution ranges follow one another without gaps, for example chapter 22 covers PDF
            // pages 524 to 541, which is 18 pages. Chapter 23 or any other unmatched number leaves
            // both bounds at 0 and gives an empty page list.
            startPNo = 0;
            endPNo = 19;
        } else if (selectedChapter.equals(1)) {
            startPNo = 19;
            endPNo = 44;
        } else if (selectedChapter.equals(2)) {
            startPNo = 44;
            endPNo = 71;
        } else if (selectedChapter.equals(3)) {
            startPNo = 71;
            endPNo = 86;
        } else if (selectedChapter.equals(4)) {
            startPNo = 86;
            endPNo = 120;
        } else if (selectedChapter.equals(5)) {
            startPNo = 120;
            endPNo = 149;
        } else if (selectedChapter.equals(6)) {
            startPNo = 149;
            endPNo = 173;
        } else if (selectedChapter.equals(7)) {
            startPNo = 173;
            endPNo = 199;
        } else if (selectedChapter.equals(8)) {
            startPNo = 199;
            endPNo = 222;
        } else if (selectedChapter.equals(9)) {
            startPNo = 222;
            endPNo = 249;
        } else if (selectedChapter.equals(10)) {
            startPNo = 249;
            endPNo = 266;
        } else if (selectedChapter.equals(11)) {
            startPNo = 266;
            endPNo = 288;
        } else if (selectedChapter.equals(12)) {
            startPNo = 288;
            endPNo = 311;
        } else if (selectedChapter.equals(13)) {
            startPNo = 311;
            endPNo = 330;

        } else if (selectedChapter.equals(14)) {
            startPNo = 330;
            endPNo = 353;
        } else if (selectedChapter.equals(15)) {
            startPNo = 353;
            endPNo = 380;
        } else if (selectedChapter.equals(16)) {
            startPNo = 380;
            endPNo = 395;
        } else if (selectedChapter.equals(17)) {
            startPNo = 395;
            endPNo = 419;
        } else if (selectedChapter.equals(18)) {
            startPNo = 419;
            endPNo = 449;
        } else if (selectedChapter.equals(19)) {
            startPNo = 449;
            endPNo = 476;
        } else if (selectedChapter.equals(20)) {
            startPNo = 476;
            endPNo = 502;
        } else if (selectedChapter.equals(21)) {
            startPNo = 502;
            endPNo = 524;
        } else if (selectedChapter.equals(22)) {
            startPNo = 524;
            endPNo = 542;
        }


        // list of the PDF pages to show for this chapter
        chapterPages = new int[endPNo - startPNo];
        // Copies the range into the list and consumes startPNo. Chapter 0 yields 19 entries, 0 to
        // 18.
        while (startPNo < endPNo) {
            chapterPages[index] = startPNo;
            ++startPNo;
            ++index;
        }

        book = findViewById(R.id.pdfHint);
        // Loaded once. A later change to the night-mode flag has no effect here until the activity
        // is opened again.
        book.fromAsset("pchemsol.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password(SmartUtils.getKey())
                .pages(chapterPages)
                .fitEachPage(true)
                .nightMode(PDFView_Activity.is_night_mode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
        AdsUtils.showGoogleBannerAd(this, llads, getWindowManager());
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // Chapter 2 on its first page of 25, for example, shows "Sol_3, 1/25".
        setTitle(String.format("%s, %s/%s", "Sol_" + (((Integer) selectedChapter) + 1), page + 1, pageCount));
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = this.getPreferences(Context.MODE_PRIVATE).edit();

        // Stored as a position within this chapter's list, so it matches defaultPage on the next
        // load.
        savedPage = book.getCurrentPage();

        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_pdfview_solution, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // After finish() the item still goes through the switch and the super call.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        switch (item.getItemId()) {
            case R.id.jump:
                // With setCancelable(false) only JUMP or CANCEL closes the dialog.
                final View mView = LayoutInflater.from(context).inflate(R.layout.jumpto_input_dialog_box, null);
                final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);
                alertDialogBuilderUserInput.setView(mView);
                alertDialogBuilderUserInput
                        .setCancelable(false)
                        .setPositiveButton("JUMP", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                // get user input and jump to that page
                                String page = ((EditText) mView.findViewById(R.id.userInputDialog)).getText().toString();
                                // Empty input, or a number too long for an int, is ignored.
                                // Otherwise the one-based entry becomes a zero-based list position.
                                if (!page.equals("")) {
                                    try {
                                        int jumpTo = Integer.parseInt(page) - 1;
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
            case R.id.fullscreen_mode:
                // Hides the bar until Back restores it through isFullscreen.
                Objects.requireNonNull(this.getSupportActionBar()).hide();
                isFullscreen = true;
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first Back only shows the action bar again, and a second Back closes the activity.
        if (isFullscreen) {
            isFullscreen = false;
            this.getSupportActionBar().show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the chapter viewer, this does not check the result code for request 99.
        if (requestCode == 99) {
            book.jumpTo(mySharedPreferences.getInt("prefpageno", 0));
        }
    }
}
