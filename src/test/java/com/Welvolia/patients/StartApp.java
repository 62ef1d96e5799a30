package com.Welvolia.patients;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as Android does, under Robolectric — the manifest's launcher
 * activity with its Application class, the backend stand-in up on this machine — then prints which screen is in
 * front with its visible texts and saves a PNG of it to target/screen.png. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        System.out.println("Backend stand-in: " + System.getProperty("welvolia.backend"));
        System.out.println("Launching " + launch.getComponent().getClassName());
        Activity front = launch(launch);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                front = launch(next);
            } else {
                Thread.sleep(250);
            }
        }
        String name = front.getClass().getSimpleName();
        if (front.isFinishing()) {
            System.out.println("Screen in front: none — " + name + " finished and the app closed");
            return;
        }
        View root = front.getWindow().getDecorView();
        System.out.println("Screen in front: " + name);
        System.out.println("Visible texts: " + visibleTexts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
