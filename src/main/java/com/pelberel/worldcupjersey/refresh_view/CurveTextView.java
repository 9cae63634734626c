/*
 * A TextView subclass whose onDraw draws a fixed label along the upper half of an oval, centred,
 * in white, at the view's own text size. onDraw does not call super.onDraw, so the TextView's
 * normal text is not drawn. Each constructor prepares a circle path and two paints with its own
 * sizes and colours. onDraw builds a fresh arc path and paint on every call.
 */
package com.pelberel.worldcupjersey.refresh_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CurveTextView extends AppCompatTextView {
  private Paint tPaint;
  private Paint cPaint;
  private Path circle;
  private static final String QUOTE = "A. Rivera";

  Context context;
  Canvas canvas;

  /**
   * XML inflation constructor; passing attrs to the base class lets the layout set the text size
   * that onDraw later reads through getTextSize.
   */
  public CurveTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    Color.argb(127, 255, 0, 255);
    // Init path and set bounds of circle.
    circle = new Path();

    circle.addCircle(540, 1500, 350, Path.Direction.CW);

    // Init paints and set up text.
    cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    cPaint.setStyle(Paint.Style.STROKE);
    cPaint.setColor(Color.LTGRAY);
    cPaint.setStrokeWidth(3);

    tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    tPaint.setColor(Color.WHITE);
    tPaint.setTextSize(150);
  }

    public CurveTextView(Context context) {
        super(context);

        this.context = context;

        Color.argb(127, 255, 0, 255);
        // Init path and set bounds of circle.
        circle = new Path();

        circle.addCircle(230, 350, 50, Path.Direction.CW);

        // Init paints and set up text.
        cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cPaint.setStyle(Paint.Style.STROKE);
        cPaint.setColor(Color.LTGRAY);
        cPaint.setStrokeWidth(3);

        tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tPaint.setColor(Color.BLACK);
        tPaint.setTextSize(50);
    }


    @Override
  protected void onDraw(Canvas canvas) {


      this.canvas = canvas;

      // Upper half of an oval used as the text baseline.
      Path mArc = new Path();

      // The oval spans x 50 to 800 and y 100 to 250 in view pixels. Starting at -180 degrees and
      // sweeping 180 degrees traces its top half from the left end to the right end, so the text
      // reads left to right over the arch.
      RectF rectf = new RectF(50, 100, 800, 250);

      mArc.addArc(rectf, -180.0f, 180.0f);


      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setColor(Color.WHITE);
      paint.setTextSize(getTextSize());
      paint.setStrokeWidth(2);
      paint.setTextAlign(Paint.Align.CENTER);

      // With CENTER alignment and a horizontal offset of 0, the text is centred on the arc's
      // midpoint. The vertical offset of 20 shifts it 20 px to the right of the path's direction
      // of travel, which on this top arc is downward.
      this.canvas.drawTextOnPath("A.B.C. RIVERA", mArc, 0, 20, paint);
  }
}
