package com.pelberel.worldcupjersey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): launches MainActivity as the launcher would, lets it go on to
 * the activity it opens, and saves a picture of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startApi();
        // The native graphics runtime must first read a file's bitmap on this thread: the app's
        // image loader reads them on its own threads, where the runtime cannot set itself up.
        try (FileInputStream in = new FileInputStream("src/main/res/drawable/ic_dot.png")) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.pelberel.worldcupjersey", MainActivity.class.getName());
        final Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        settle();
        save(main);

        Intent next = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(nextClass, next).setup().get();
        settle();
        save(opened);
    }

    /** Lets the images that the screen asked for arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
    }

    private static void save(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + file);
    }
}
