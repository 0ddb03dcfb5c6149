/*
 * Reaches the launcher activity through AppTest.launch, so it is built the same way as in the
 * other tests. It then draws the laid-out decor view into a bitmap and writes that bitmap as a PNG
 * under target.
 */
package com.example.natan.zooja;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: a home screen's part with Robolectric as the host. It starts the manifest's launcher
 * activity, saves a picture of its screen and prints both. Run it with
 * mvn -q test -Dtest=HomeScreen; it asserts nothing and is not in the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

    @Test
    public void start() throws Exception {
        Activity activity = AppTest.launch();

        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view after setup has laid it out; native graphics mode
        // makes the draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and it is made absolute so that the
        // printed path can be opened directly.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; its screen: " + png);
    }
}
