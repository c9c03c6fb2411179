/*
 * Screen that reads the whole file named by the "path" intent extra into memory, decodes it as
 * UTF-8 and shows it in one TextView. The file name is the title, and the title bar's back button
 * closes the screen.
 */
package com.telvalix.xzmscreenshare.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.telvalix.xzmscreenshare.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows the text of the file at the "path" extra under its name.
 */
public class ReadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        // Callers must always put "path": a missing extra leaves it null, and new File(null)
        // throws NullPointerException.
        String path = getIntent().getStringExtra("path");
        TitleBarView titleBar = findViewById(R.id.id_title_bar);
        titleBar.setTitle(new File(path).getName());
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });
        ((TextView) findViewById(R.id.id_text)).setText(readText(path));
    }

    /**
     * Copies 4096-byte chunks until read() gives -1. Any failure, such as a missing or unreadable
     * file, is logged and yields an empty string, so the screen opens blank instead of crashing.
     */
    private String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
