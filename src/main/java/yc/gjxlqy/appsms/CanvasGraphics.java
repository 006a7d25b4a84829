/*
 * Maps the few MIDP calls the game makes onto one shared Paint and the wrapped Canvas. Each call
 * sets the Paint's colour or style, then draws.
 */
package yc.gjxlqy.appsms;

import javax.microedition.lcdui.Graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

/** The MIDP Graphics that the game draws with, over an Android Canvas: what the game calls. */
public final class CanvasGraphics extends Graphics {

	private final Canvas canvas;
	private final Paint paint = new Paint();

	public CanvasGraphics(Canvas canvas) {
		this.canvas = canvas;
		paint.setTextSize(16);
	}

	@Override
	public void setColor(int rgb) {
		// MIDP colours carry no alpha, so full opacity is added: 0x3060FF becomes 0xFF3060FF.
		paint.setColor(0xFF000000 | rgb);
	}

	@Override
	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		// MIDP takes a width and height, while Canvas takes the right and bottom edges.
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	@Override
	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		// Stroked over the same edges, so a rect of width w spans x to x + w.
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	@Override
	public void drawString(String s, int x, int y, int anchor) {
		paint.setStyle(Paint.Style.FILL);
		float left = x;
		// HCENTER shifts the text left by half its measured width and RIGHT by all of it;
		// otherwise x is the left edge.
		if ((anchor & HCENTER) != 0)
			left -= paint.measureText(s) / 2;
		else if ((anchor & RIGHT) != 0)
			left -= paint.measureText(s);
		// Canvas draws at the baseline. For TOP, subtracting the negative ascent moves the text
		// down so its top lands at y; any other anchor draws at the baseline.
		canvas.drawText(s, left, (anchor & TOP) != 0 ? y - paint.ascent() : y, paint);
	}
}
