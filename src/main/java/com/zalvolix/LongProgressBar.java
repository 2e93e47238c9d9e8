/*
 * Shows a horizontal progress bar on a card: a colored fill whose width follows progress over max,
 * with a percentage label centered on top. The label is a LongProgressText, which draws the text
 * in one color and overlays a second color clipped to where the fill passes under the text. init
 * reapplies every stored setting to the card and both child views, and it runs from the
 * constructors, onSizeChanged, onMeasure and onDraw. Setters store a value in a field and push it
 * to the child that uses it, so the next init pass keeps it.
 */
package com.zalvolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

public class LongProgressBar extends MaterialCardView {

	/**
	 * The fill; its width is set from progress in init and setProgress.
	 */
	private LinearLayout progressView = new LinearLayout(getContext());
	private LongProgressText progressText = new LongProgressText(getContext());
	private int progressColor = 0xFF2196F3;
	private Drawable progressDrawable;
	private int backgroundColor = 0x332196F3;
	private int progressTextColor = 0xFFFFFFFF;
	private int backgroundTextColor = 0xFF2196F3;
	private int rippleColor = 0x33333333;
	/**
	 * Measured card width in px, 0 until onSizeChanged runs.
	 */
	private double width;
	private double progress = 0;
	private double max = 100;
	/**
	 * Starts at 56 dp in px until the first size change replaces it with the real height.
	 */
	private double height = dp2px(56);
	// -1 means half of the height
	private double radius = -1;
	private double textSize = 20;
	/**
	 * Matches the format setProgress writes.
	 */
	private String text = "0.0 %";

	/**
	 * init runs before the children are added; the fill is added before the text so the card draws
	 * the label above the fill.
	 */
	public LongProgressBar(Context context) {
		super(context);
		init();
		addView(progressView);
		addView(progressText);
	}

	public LongProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		addView(progressView);
		addView(progressText);
	}

	public LongProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		addView(progressView);
		addView(progressText);
	}

	private void init() {

		setCardElevation(0);
		setBackgroundColor(backgroundColor);
		// With the default -1, getRadius resolves this to half the current height, so each init
		// after a size change keeps the ends round.
		setRadius(radius);

		// Fill width is width / max * progress, e.g. 1000 px wide, max 100, progress 25 gives 250
		// px; before the first size change width is 0, so the fill is 0 px wide. New params ask for a
		// layout, so they are set only while the fill's size differs, which lets layout settle.
		if (progressView.getWidth() != (int) (width / max * progress) || progressView.getHeight() != (int) height)
			progressView.setLayoutParams(new FrameLayout.LayoutParams((int) (width / max * progress), (int) height));
		// A drawable, once set, wins over the color until setProgressColor clears it.
		if (progressDrawable == null) setProgressColor(progressColor);
		else setProgressDrawable(progressDrawable);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		if (progressText.getLayoutParams() == null) progressText.setLayoutParams(params);
		// getTextProgress measures the current text with the text paint, so a size change alters
		// the split point.
		progressText.setProgress(getTextProgress());

		setTextSize(textSize);
		setProgressTextColor(progressTextColor);
		setBackgroundTextColor(backgroundTextColor);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init();
	}
	
	private double dp2px(double d) {
		// Adds 0.5 so the later int cast rounds, e.g. 56 dp at density 2.625 gives 147.5, cast to
		// 147.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (d * scale + 0.5);
	}

	public void setProgress(float _value) {
		// Values outside [0, max] are dropped without a change.
		if (_value > max || _value < 0) return;
		progress = _value;
		progressView.setLayoutParams(new FrameLayout.LayoutParams((int) (width / max * progress), (int) height));
		// E.g. progress 25 with max 200 gives "12.5 %"; String.format uses the default locale, so
		// the decimal mark can vary.
		setText(String.format("%.1f %%", (progress / max * 100)));
		progressText.setProgress(getTextProgress());
	}

	public void setMax(double _value) {
		// Zero or negative is ignored, which keeps the divisions by max elsewhere defined.
		if (_value <= 0) return;
		max = _value;
		// Refits the fill to the new max; a progress above the new max is lowered to it.
		setProgress((float) Math.min(progress, max));
		// The text view keeps its own max, which scales its clip width.
		progressText.setMax(max);
	}

	public void setProgressColor(int _value) {
		progressColor = _value;
		// Clearing the drawable makes init reapply the color rather than an older drawable.
		progressDrawable = null;
		progressView.setBackgroundColor(progressColor);
	}

	public void setProgressDrawable(Drawable _value) {
		progressDrawable = _value;
		progressView.setBackground(_value);
	}

	public void setBackgroundColor(int _value) {
		backgroundColor = _value;
		setCardBackgroundColor(backgroundColor);
	}

	public void setText(String _value) {
		text = _value;
		progressText.setProgressText(_value);
	}

	public void setTextSize(double _value) {
		textSize = _value;
		progressText.setProgressTextSize(textSize);
	}

	public void setProgressTextColor(int _value) {
		progressTextColor = _value;
		progressText.setProgressTextColor(progressTextColor);
	}

	public void setBackgroundTextColor(int _value) {
		backgroundTextColor = _value;
		progressText.setBackgroundTextColor(backgroundTextColor);
	}

	public void setRadius(double _value) {
		radius = _value;
		// Stores the raw value but applies the resolved radius.
		super.setRadius(getRadius());
	}

	public void setFakeBoldText(boolean _value) {
		progressText.setFakeBoldText(_value);
	}

	public void setBackgroundTextStrokeMode(boolean _value) {
		progressText.setBackgroundTextStrokeMode(_value);
	}

	public void setBackgroundTextStrokeWidth(float _value) {
		progressText.setBackgroundTextStrokeWidth(_value);
	}

	public void setProgressTextStrokeWidth(float _value) {
		progressText.setProgressTextStrokeWidth(_value);
	}

	public String getText() {
		return text;
	}

	public double getTextSize() {
		return textSize;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public Drawable getProgressDrawable() {
		// Returns whatever background the fill holds, including one set from a color.
		return progressView.getBackground();
	}

	public int getBackgroundTextColor() {
		return backgroundTextColor;
	}

	public int getProgressTextColor() {
		return progressTextColor;
	}

	public int getRippleColorInt() {
		return rippleColor;
	}

	public float getProgress() {
		return (float) progress;
	}

	public double getMax() {
		return max;
	}

	public float getRadius() {
		// E.g. height 147 px with radius -1 gives 73.5.
		return (float) (radius == -1 ? height / 2 : radius);
	}

	public LinearLayout getProgressView() {
		return progressView;
	}

	public LongProgressText getTextView() {
		return progressText;
	}

	public Paint getTextPaint() {
		return progressText.getTextPaint();
	}

	// Maps the bar's progress onto the text's width, clamped to [0, max]
	public double getTextProgress() {
		// The centered text spans (width - t) / 2 to (width + t) / 2 for text width t, so the fill
		// edge lies (progress / max - 0.5) * width / t + 0.5 of the way across it. With width
		// 1000, t 100, max 100: progress 50 gives 50, progress 55 gives 100, progress 45 gives 0.
		// If the text measures 0 px the quotient is infinite or NaN, and NaN fails both checks and
		// returns 0.
		double _value = ((progress / max - .5) / getTextPaint().measureText(text) * width + .5) * max;
		if (_value >= 0 && _value <= max) return _value;
		if (_value > max) return max;
		return 0;
	}


}
