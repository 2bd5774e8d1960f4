/*
 * Starts the server through Support and builds the launcher chosen by the side system property:
 * "venue" gives syncactivity and any other value gives loginnew. The activity goes through setup
 * and visible, then the run prints the visible texts and saves the drawn window as
 * target/<side>.png. Native graphics mode lets the canvas produce real pixels.
 */
package com.bralalin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the README's start command: brings up the stand-in server, launches the
 * customer (loginnew) or venue (syncactivity) launcher as -Dside says, prints the screen's texts
 * and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Support.startServer();
        String side = System.getProperty("side", "customer");
        Class<? extends Activity> launcher = side.equals("venue") ? syncactivity.class : loginnew.class;
        // visible attaches and lays out the window so the decor view has a nonzero size, which
        // createBitmap requires.
        Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist for the stream to open.
        File png = new File("target", side + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png);
    }

    static void print(View view) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields print too, being TextView subclasses. An empty field adds
            // its hint, as in "[EditText] (Name)".
            System.out.println("[" + text.getClass().getSimpleName() + "] " + text.getText()
                    + (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
