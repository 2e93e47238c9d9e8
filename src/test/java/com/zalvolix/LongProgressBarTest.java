/*
 * Tests LongProgressBar and its label, LongProgressText, under Robolectric with native graphics.
 * Each test sets values, runs a frame at a fixed size and then checks fill width, label text,
 * paints, corner radius or drawn pixels, because the bar's stored values reach its children during
 * a frame.
 */
package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native mode draws real pixels, which textDrawsProgressColorOverItsShare reads back from the
 * bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongProgressBarTest {

	/**
	 * Built for each test through the activity lifecycle, so its content view already holds the
	 * bar that ExampleActivity sets to max 200 and progress 50.
	 */
	private final Activity activity = Robolectric.setupActivity(ExampleActivity.class);

	/** Runs a frame as a device would: measure, layout and draw, then measure and layout again. */
	private static Bitmap frame(View view, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The second measure and layout, after the draw, picks up any layout the draw requested;
		// storedValuesAreAppliedAgainOnEachFrame asserts that none is left pending.
		for (int i = 0; i < 2; i++) {
			view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, w, h);
			if (i == 0) view.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	private static float radius(LongProgressBar bar) {
		return bar.getShapeAppearanceModel().getTopLeftCornerSize().getCornerSize(new RectF());
	}

	/**
	 * Frames once before setting progress so the fill is sized against a real 400 px width, where
	 * each percent is 4 px and 25 gives 100 px.
	 */
	private LongProgressBar bar(float progress) {
		LongProgressBar bar = new LongProgressBar(activity);
		frame(bar, 400, 100);
		bar.setProgress(progress);
		frame(bar, 400, 100);
		return bar;
	}

	@Test
	public void showsProgress() {
		LongProgressBar bar = bar(25);
		assertEquals(100, bar.getProgressView().getWidth());
		assertEquals("25.0 %", bar.getText());
		assertEquals("25.0 %", bar.getTextView().getText().toString());
		assertEquals(25f, bar.getProgress(), 0);
	}

	@Test
	public void labelSplitsAtTheFillEdge() {
		// 47.5 % of 400 px puts the fill edge at 190, inside the label, so the label's own
		// progress must mark the same x within a pixel.
		LongProgressBar bar = bar(47.5f);
		LongProgressText label = bar.getTextView();
		assertEquals(190, bar.getProgressView().getWidth());
		assertTrue(label.getLeft() < 190 && label.getRight() > 190);
		double split = label.getLeft() + label.getWidth() * label.getProgress() / label.getMax();
		assertEquals(190, split, 1);
	}

	@Test
	public void textProgressIsClampedToTheLabel() {
		// At 10 % the fill edge (40 px) lies left of the label and reads 0; at 90 % (360 px) it
		// lies right of it and reads 100.
		assertEquals(0, bar(10).getTextProgress(), 0);
		assertEquals(100, bar(90).getTextProgress(), 0);
	}

	@Test
	public void stylesBar() {
		LongProgressBar bar = new LongProgressBar(activity);
		GradientDrawable fill = new GradientDrawable();
		bar.setProgressDrawable(fill);
		bar.setBackgroundColor(Color.YELLOW);
		bar.setTextSize(20.5);
		bar.setProgressTextColor(Color.BLACK);
		bar.setBackgroundTextColor(Color.GREEN);
		bar.setFakeBoldText(true);
		bar.setBackgroundTextStrokeMode(true);
		bar.setBackgroundTextStrokeWidth(2);
		bar.setProgressTextStrokeWidth(3);
		bar.setRadius(12.0);
		frame(bar, 400, 100);

		LongProgressText label = bar.getTextView();
		assertSame(fill, bar.getProgressView().getBackground());
		// Background text color is the label's own text color, while progress text color lives in
		// its separate text paint.
		assertEquals(Color.YELLOW, bar.getCardBackgroundColor().getDefaultColor());
		assertEquals(20.5f, label.getTextSize(), 0.01);
		assertEquals(label.getTextSize(), label.getTextPaint().getTextSize(), 0.01);
		assertEquals(Color.BLACK, label.getTextPaint().getColor());
		assertEquals(Color.GREEN, label.getCurrentTextColor());
		assertTrue(label.getPaint().isFakeBoldText() && label.getTextPaint().isFakeBoldText());
		assertEquals(Paint.Style.STROKE, label.getPaint().getStyle());
		assertEquals(2, label.getPaint().getStrokeWidth(), 0);
		assertEquals(3, label.getTextPaint().getStrokeWidth(), 0);
		assertEquals(12, radius(bar), 0);

		// A progress color replaces the earlier GradientDrawable with a ColorDrawable.
		bar.setProgressColor(Color.BLUE);
		frame(bar, 400, 100);
		assertEquals(Color.BLUE, ((ColorDrawable) bar.getProgressView().getBackground()).getColor());
	}

	@Test
	public void storedValuesAreAppliedAgainOnEachFrame() {
		LongProgressBar bar = new LongProgressBar(activity);
		frame(bar, 400, 100);
		// The default radius is half the height: 100 px gives 50, and the 60 px frame below gives
		// 30.
		assertEquals(50, radius(bar), 0);
		// The next frame overwrites these direct changes to the child views with the bar's stored
		// values.
		bar.getTextView().setProgressTextColor(Color.RED);
		bar.getTextView().setProgressTextSize(40);
		bar.getProgressView().setBackgroundColor(Color.RED);
		Bitmap bitmap = frame(bar, 400, 60);
		bar.draw(new Canvas(bitmap));
		assertFalse(bar.isLayoutRequested());
		assertEquals(30, radius(bar), 0);
		assertEquals(0xFFFFFFFF, bar.getTextView().getTextPaint().getColor());
		assertEquals(20, bar.getTextView().getProgressTextSize(), 0);
		assertEquals(0xFF2196F3, ((ColorDrawable) bar.getProgressView().getBackground()).getColor());
	}

	@Test
	public void ignoresOutOfRangeValuesAndRefitsToANewMax() {
		// Out-of-range progress and a negative max are ignored, so 30 % stays 120 px; a max of 50
		// then makes the same 30 into 60 %, or 240 px.
		LongProgressBar bar = bar(30);
		bar.setProgress(101);
		bar.setProgress(-1);
		bar.setMax(-5);
		frame(bar, 400, 100);
		assertEquals(120, bar.getProgressView().getWidth());
		assertEquals("30.0 %", bar.getText());
		assertEquals(100, bar.getMax(), 0);

		bar.setMax(50);
		frame(bar, 400, 100);
		assertEquals(240, bar.getProgressView().getWidth());
		assertEquals("60.0 %", bar.getTextView().getText().toString());
	}

	@Test
	public void placesBarInAnApp() {
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		LongProgressBar bar = (LongProgressBar) content;
		assertEquals(200, bar.getMax(), 0);
		assertEquals("25.0 %", bar.getText());
		frame(bar, 400, 100);
		assertEquals(100, bar.getProgressView().getWidth());

		// The attribute-set constructor starts from max 100, so 50 fills half: 200 px.
		LongProgressBar tagged = new LongProgressBar(activity, Robolectric.buildAttributeSet().build());
		tagged.setProgress(50);
		frame(tagged, 400, 100);
		assertEquals(200, tagged.getProgressView().getWidth());
	}

	@Test
	public void textDrawsProgressColorOverItsShare() {
		LongProgressText text = new LongProgressText(activity);
		text.setProgressText("8888");
		text.setBackgroundTextColor(Color.BLUE);
		text.setProgressTextColor(Color.RED);
		text.setMax(200);
		text.setProgress(50);
		Bitmap bitmap = frame(text, 200, 60);
		// Progress 50 of 200 is a quarter, so red may only reach a quarter of the measured text
		// width, while blue must still appear past it; the one-pixel margin and the color
		// thresholds allow for anti-aliasing.
		float split = text.getTextPaint().measureText("8888") / 4;
		int red = 0, blueBeyond = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 60; y++) {
				int pixel = bitmap.getPixel(x, y);
				if (Color.red(pixel) > 200 && Color.blue(pixel) < 50) {
					red++;
					assertTrue("red at " + x, x <= split);
				}
				if (x > split + 1 && Color.blue(pixel) > 200 && Color.red(pixel) < 50) blueBeyond++;
			}
		}
		assertTrue(red > 0 && blueBeyond > 0);
	}

	@Test
	public void textIgnoresOutOfRangeValues() {
		// Only the in-range 40 is kept, and the max stays at its default of 100.
		LongProgressText text = new LongProgressText(activity);
		text.setProgress(40);
		text.setProgress(101);
		text.setProgress(-1);
		text.setMax(-1);
		assertEquals(40, text.getProgress(), 0);
		assertEquals(100, text.getMax(), 0);
	}
}
