/*
 * Draws its text twice so it can change color partway through. The TextView paints the whole text
 * in the background text color. onDraw then draws the same text again with a separate paint in the
 * progress color, clipped to the left part whose width is the measured text width over max times
 * progress. The owning bar feeds progress in the text's own scale, and keeps size, colors and
 * stroke settings in step on both paints.
 */
package com.zalvolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class LongProgressText extends TextView {

	private String text = "";
	private double textSize = 16;
	private double width;
	private double height;
	private double progress = 0;
	private double max = 100;
	private int backgroundTextColor = 0xFFFFFFFF;
	private int progressTextColor= 0xFF2196F3;
	/**
	 * Paint for the progress-colored overlay only; the TextView's own paint draws the background
	 * text.
	 */
	private Paint textPaint = new Paint();

	public LongProgressText(Context context) {
		super(context);
		init();
	}

	public LongProgressText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LongProgressText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setProgressTextSize(textSize);
		setBackgroundTextColor(backgroundTextColor);
		setProgressTextColor(progressTextColor);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
		// Baseline that centers the glyphs vertically, since ascent is negative: height 100,
		// ascent -30, descent 8 gives (100 + 30 - 8) / 2 = 61.
		int y = (int) (height - textMetrics.ascent - textMetrics.descent) / 2;
		// Draw the progress-colored text only over the filled part
		canvas.clipRect(0, 0, (int) (textPaint.measureText(text) / max * progress), (int) height);
		canvas.drawText(text, 0, y, textPaint);
		// Reapplies the stored size and colors to both paints after each draw.
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}
	
	private double sp2px(double sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float)sp, getContext().getResources().getDisplayMetrics());
	}
	
	public void setProgressText(String _value) {
		text = _value;
		setText(text);
	}

	public void setProgressTextSize(double _value) {
		textSize = _value;
		// TextView.setTextSize(float) takes sp, so the overlay paint gets the same size converted
		// to px and both copies line up.
		setTextSize((float)textSize);
		textPaint.setTextSize((float)sp2px(textSize));
	}
	
	public void setBackgroundTextColor(int _value) {
		backgroundTextColor = _value;
		setTextColor(backgroundTextColor);
	}
	
	public void setProgressTextColor(int _value) {
		progressTextColor = _value;
		textPaint.setColor(progressTextColor);
	}
	
	public void setProgress(double _value) {
		if (_value > max || _value < 0) return;
        progress = _value;
        // Redraws the clipped overlay at the new progress; setting the text again would ask for a
        // new layout on every pass of the bar.
        invalidate();
    }
	
	public void setMax(double _value) {
		// Only negative values are rejected; the text is set again unchanged.
		if (_value < 0) return;
		max = _value;
		setProgressText(text);
	}
	
	public void setFakeBoldText(boolean _value) {
		getPaint().setFakeBoldText(_value);
		// Both paints get the flag so the two copies keep the same glyph widths.
		getTextPaint().setFakeBoldText(_value);
	}
	
	public void setBackgroundTextStrokeMode(boolean _value) {
		// Affects only the background text; the overlay paint stays FILL_AND_STROKE from init.
		if (_value) getPaint().setStyle(Paint.Style.STROKE);
		else getPaint().setStyle(Paint.Style.FILL);
	}
	
	public void setBackgroundTextStrokeWidth(float _value) {
		getPaint().setStrokeWidth(_value);
	}
	
	public void setProgressTextStrokeWidth(float _value) {
		// With FILL_AND_STROKE, a wider stroke thickens the overlay glyphs.
		textPaint.setStrokeWidth(_value);
	}

	public String getProgressText() {
		return text;
	}

	public double getProgressTextSize() {
		return textSize;
	}
	
	public int getBackgroundTextColor() {
		return backgroundTextColor;
	}
	
	public int getProgressTextColor() {
		return progressTextColor;
	}

	public double getProgress() {
		return progress;
	}
	
	public double getMax() {
		return max;
	}
	
	public Paint getTextPaint() {
		return textPaint;
	}
	
}
