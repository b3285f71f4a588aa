/*
 * A Drawable that fills one fixed rectangle with a single RGB colour. The rectangle and the colour
 * are set in the constructor, and drawing uses those coordinates rather than any bounds set later.
 * setAlpha and setColorFilter have no effect.
 */
package com.lanvitia.Util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class Square extends Drawable {

	int r;
	int g;
	int b;

	private final Paint mPaint;
	private final RectF mRect;

	public Square(float left, float top, float right, float bottom, int r, int g, int b) {

		this.r = r;
		this.g = g;
		this.b = b;

		mPaint = new Paint();
		mRect = new RectF(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas) {

		// Alpha is fixed at 250 of 255, so the fill is slightly see-through, which matches the
		// TRANSLUCENT value that getOpacity returns.
		mPaint.setARGB(250, r, g, b);
		mPaint.setStrokeWidth(2);

		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mRect, mPaint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}
}
