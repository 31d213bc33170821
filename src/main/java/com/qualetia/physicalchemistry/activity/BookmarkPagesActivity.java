/*
 * Receives a chapter's bookmark list and zero-based chapter number as intent extras, shows them as
 * one-based labels, and hands the tapped page back to the caller.
 */
package com.qualetia.physicalchemistry.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.qualetia.physicalchemistry.R;
import com.qualetia.physicalchemistry.model.BookmarkPageModel;

import java.util.ArrayList;

/**
 * Lists one chapter's bookmarked pages. Choosing one stores it under "prefpageno" in the
 * "mysession" preferences, where the reader picks it up when this screen finishes with RESULT_OK.
 */
public class BookmarkPagesActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_pages);
        // Both extras must be present. A missing "all" list fails in the loop below, and a missing
        // "chapter" fails when it is unboxed for the title.
        final ArrayList<BookmarkPageModel> bookmarks =
                (ArrayList<BookmarkPageModel>) getIntent().getSerializableExtra("all");
        setTitle("Bookmarks Ch_" + ((Integer) getIntent().getSerializableExtra("chapter") + 1));

        ArrayList<String> pages = new ArrayList<>();
        for (BookmarkPageModel bookmark : bookmarks) {
            // Labels are one-based while pageno stays zero-based, so pageno 5 shows as Page 6.
            pages.add("Page " + (bookmark.getPageno() + 1));
        }
        ListView list = findViewById(R.id.bookmarkList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pages));
        list.setOnItemClickListener((parent, view, position, id) -> {
            getSharedPreferences("mysession", MODE_PRIVATE).edit()
                    .putInt("prefpageno", bookmarks.get(position).getPageno()).apply();
            setResult(RESULT_OK);
            finish();
        });
    }
}
