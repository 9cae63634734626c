/*
 * Draws a CurveTextView into an 850×300 bitmap on a black background with real native rendering,
 * then finds where the text's bright pixels begin in several column bands. topOfText scans rows
 * from the top, so it returns the highest text pixel in a band. The assertions compare a band at
 * the centre with two bands at equal distances left and right of it. The check passes only if the
 * text sits near the arc's top in the middle and lower toward both ends.
 */
package com.pelberel.worldcupjersey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.pelberel.worldcupjersey.refresh_view.CurveTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric rasterise for real, so getPixel sees what draw() painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurveTextViewTest {

    /** The highest row with text in the columns from left to right, or -1 when there is none. */
    private static int topOfText(Bitmap bitmap, int left, int right) {
        // Rows are scanned top to bottom, so the first hit is the highest text pixel. The right
        // bound is exclusive.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = left; x < right; x++) {
                // The background is erased to black, where red is 0, so a red value above 200
                // marks a drawn text pixel.
                if (Color.red(bitmap.getPixel(x, y)) > 200) {
                    return y;
                }
            }
        }
        return -1;
    }
    @Test
    public void drawsItsTextAlongTheArc() {
        CurveTextView view = new CurveTextView(Robolectric.buildActivity(MainActivity.class).get(), null);
        view.setTextSize(40);
        view.measure(View.MeasureSpec.makeMeasureSpec(850, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 850, 300);
        Bitmap bitmap = Bitmap.createBitmap(850, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));

        // The text is centred on the arc's top (x 425, y 100), and its ends bend down with the arc.
        int middle = topOfText(bitmap, 415, 435);
        // The middle band (415–435, around x 425) must start between y 60 and the arc top at y
        // 100.
        assertTrue(middle >= 60 && middle <= 100);
        // Nothing is drawn in columns 0–249, so the text stays clear of the left edge.
        assertEquals(-1, topOfText(bitmap, 0, 250));
        // The bands 295–330 and 520–555 both lie 95 to 130 pixels from x 425. Their tops must be
        // lower (a larger y) than the middle, which shows both ends bend down.
        assertTrue(topOfText(bitmap, 295, 330) > middle);
        assertTrue(topOfText(bitmap, 520, 555) > middle);
    }
}
