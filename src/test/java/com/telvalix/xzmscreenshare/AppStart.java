/*
 * Builds the launcher intent, runs MainActivity through Robolectric's full setup, then walks its
 * decor view depth-first with print, writing each visible label to standard output instead of
 * asserting on it.
 */
package com.telvalix.xzmscreenshare;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvalix.xzmscreenshare.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (an example, not a test): Android's launch of the app under Robolectric, as a release
 * build (no debug flag, nothing granted). Prints what MainActivity shows and whether it exits.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Uses the same action, category and component that a launcher tap sets, so the activity
        // receives a real launch intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.telvalix.xzmscreenshare", MainActivity.class.getName());
        // setup() drives create, start, post-create, resume and visible before the view tree is
        // read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        System.out.println("MainActivity shows:");
        print(activity.getWindow().getDecorView());
        System.out.println("finishing (app exits): " + activity.isFinishing());
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, so returning here also skips all of its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with empty text falls through to the content description, so icon-only views
        // still print something.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
