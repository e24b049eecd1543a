package com.caltafen.beta.betabaselibrary.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A round play button: a disc of the background colour ringed with the given colour (the section
 * colour), a play triangle of the foreground colour in the middle.
 */
public class CircularPlayButton extends View {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private final float buttonWidth;
    private final float buttonHeight;
    private final float radius;

    /**
     * @param color       ring colour
     * @param foreground  triangle colour
     * @param background  disc colour
     * @param strokeWidth ring width, px
     * @param width       button width, px
     * @param height      button height, px
     * @param radius      disc radius, px (at most half the smaller side)
     */
    public CircularPlayButton(Context context, int color, int foreground, int background, float strokeWidth,
                              float width, float height, float radius) {
        super(context);
        this.buttonWidth = width;
        this.buttonHeight = height;
        this.radius = Math.min(radius, Math.min(width, height) / 2f);
        discPaint.setStyle(Paint.Style.FILL);
        discPaint.setColor(background);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(color);
        ringPaint.setStrokeWidth(strokeWidth);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(foreground);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Math.round(buttonWidth), widthMeasureSpec),
                resolveSize(Math.round(buttonHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(radius, Math.min(cx, cy));
        float stroke = ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r - stroke / 2f, discPaint);
        if (stroke > 0) {
            canvas.drawCircle(cx, cy, r - stroke / 2f, ringPaint);
        }
        // An equilateral-looking triangle pointing right, nudged right so it looks centred.
        float side = r * 0.8f;
        float left = cx - side * 0.35f;
        triangle.reset();
        triangle.moveTo(left, cy - side / 2f);
        triangle.lineTo(left + side * 0.87f, cy);
        triangle.lineTo(left, cy + side / 2f);
        triangle.close();
        canvas.drawPath(triangle, trianglePaint);
    }
}
