/*
 * Starts the backend through TestSupport and opens LoginActivity. It then walks the window's view
 * tree, printing each visible text, and draws the whole tree into a bitmap saved as PNG. The
 * qualifiers fix the screen at 360 by 640 dp at density 2, so 1 dp is 2 pixels.
 */
package com.dalvorix.yunpingou;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the backend stand-in, then the launcher activity under Robolectric; prints the
 * texts on screen and writes a PNG of it to app/target/screenshots/start.png. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        LoginActivity login = TestSupport.open(LoginActivity.class, null);
        View root = login.getWindow().getDecorView().getRootView();
        print(root);
        // If the root has not been laid out, its size is 0 and createBitmap throws.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory; mkdirs creates the screenshots folder
        // when it is missing.
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("[start] screenshot: " + out.getAbsolutePath());
    }

    private static void print(View v) {
        // Invisible and gone views are skipped along with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Subclasses such as Button and EditText count as TextView, so their text and any hint
        // print too, for example [screen] EditText:  (hint).
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String hint = t.getHint() == null ? "" : " (" + t.getHint() + ")";
            System.out.println("[screen] " + v.getClass().getSimpleName() + ": " + t.getText() + hint);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
