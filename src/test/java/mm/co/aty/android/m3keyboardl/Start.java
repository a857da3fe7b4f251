/*
 * Runs the app's screens for viewing rather than checking: it has no assertions and passes unless
 * a step throws. The menu clicks use the item ids 2 and 3 that SettingActivity adds. Each save
 * draws the current decor view into a bitmap of its laid-out size, which native graphics mode
 * renders as real pixels.
 */
package mm.co.aty.android.m3keyboardl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mm.co.aty.android.m3keyboardl.activity.SettingActivity;
import mm.co.aty.android.m3keyboardl.service.M3KeyboardService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric: SettingActivity as the launcher opens it, each of its sections,
 * then M3KeyboardService on a text field as the system starts a selected keyboard. Each screen is
 * written as a PNG under target/screens. Not part of the test run:
 * mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start, resume and visible, so the decor view is laid out with a size
        // before the first save.
        Activity settings = Robolectric.buildActivity(SettingActivity.class, launch).setup().get();
        save(settings.getWindow().getDecorView(), "setting");
        shadowOf(settings).clickMenuItem(2);
        // Fragment transactions are committed later on the main looper, so it is run before
        // drawing the new section.
        Host.idle();
        save(settings.getWindow().getDecorView(), "functions");
        shadowOf(settings).clickMenuItem(3);
        Host.idle();
        save(settings.getWindow().getDecorView(), "advanced");

        EditText field = new EditText(settings);
        M3KeyboardService keyboard = Host.startKeyboard(field);
        save(keyboard.getWindow().getWindow().getDecorView(), "keyboard");
    }

    private static void save(View view, String name) throws Exception {
        // A view not yet laid out has width 0, and createBitmap throws for a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " " + view.getWidth() + "x" + view.getHeight());
    }
}
