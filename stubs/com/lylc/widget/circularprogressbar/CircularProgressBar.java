/*
 * Stand-in for the circular progress view that ActualizarActivity uses, written for this project
 * (the original library is not served by any package registry). It keeps a progress out of a
 * maximum and draws it as an arc, with a title and a subtitle in the middle.
 */
package com.lylc.widget.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

	private int progress;
	private int max = 100;
	private String title = "";
	private String subTitle = "";
	private final Paint track = stroke(Color.LTGRAY);
	private final Paint arc = stroke(Color.rgb(0x1F, 0x4E, 0x8C));
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		text.setTextAlign(Paint.Align.CENTER);
		text.setColor(Color.DKGRAY);
	}

	private static Paint stroke(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(12);
		paint.setColor(color);
		return paint;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		setProgress(progress);
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float inset = track.getStrokeWidth();
		bounds.set(inset, inset, size - inset, size - inset);
		canvas.drawArc(bounds, 0, 360, false, track);
		canvas.drawArc(bounds, -90, max == 0 ? 0 : 360f * progress / max, false, arc);
		text.setTextSize(size / 6);
		canvas.drawText(title, size / 2, size / 2, text);
		text.setTextSize(size / 12);
		canvas.drawText(subTitle, size / 2, size / 2 + size / 8, text);
	}
}
