/*
 * Drives MainActivity through its lifecycle under Robolectric with native graphics, then reports
 * the state the launch leaves: two text views, the latest toast and any dialog's title. The
 * screenshot layers the activity's decor view and, if a dialog is shown, the dialog window centred
 * on top.
 */
package com.priraren.tombola;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.mobilesafeapps.tombola.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: plays the host's part, as Android would, and launches the real MainActivity. Prints
 * what the screen then shows and saves it to target/tombola.png. Run with
 * mvn test -Dtest=TombolaStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TombolaStart {

    @Test
    public void start() throws Exception {
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // views have real sizes by the time the bitmap is made.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Null when the launch showed no dialog; both the title line and the drawing step check
        // for that.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Title:       " + activity.getTitle());
        System.out.println("Number:      " + text(activity.findViewById(R.id.estratto)));
        System.out.println("Description: " + text(activity.findViewById(R.id.testo)));
        System.out.println("Toast:       " + ShadowToast.getTextOfLatestToast());
        System.out.println("Dialog:      " + (dialog == null ? "none"
            : text(dialog.findViewById(androidx.appcompat.R.id.alertTitle))));
        final View screen = activity.getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
            Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            final View window = dialog.getWindow().getDecorView();
            // Centres the dialog over the screen: for example, a 480x800 screen and a 400x300
            // dialog give an offset of (40, 250).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f,
                (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/tombola.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:  target/tombola.png");
    }

    private static CharSequence text(final View view) {
        return ((TextView) view).getText();
    }
}
