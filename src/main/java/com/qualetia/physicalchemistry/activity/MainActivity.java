/*
 * Builds the chapter menu in code, with no layout file, and passes the tapped position to the
 * reader screen.
 */
package com.qualetia.physicalchemistry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/** The start: lists the 24 chapters and opens the reader for the one tapped. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] chapters = new String[24];
        for (int i = 0; i < chapters.length; i++) {
            // Labels are one-based: position 0 shows Ch_1 and position 23 shows Ch_24.
            chapters[i] = "Ch_" + (i + 1);
        }
        // This list is the whole content view, which is how the tests find it as the first child
        // of android.R.id.content.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chapters));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PDFView_Activity.class);
            // The position is sent zero-based and boxed as an Integer, so tapping Ch_3 sends 2.
            intent.putExtra("selectedChapterNo", Integer.valueOf(position));
            startActivity(intent);
        });
        setContentView(list);
    }
}
