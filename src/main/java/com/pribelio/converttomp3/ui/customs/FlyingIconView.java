/*
 * Runs a repeating animation of small images that fly in from the view's edges toward its center.
 * While the view is attached and has a nonzero size, a posted task adds a randomly chosen,
 * randomly sized image every 250 ms. It animates each one for two seconds, spinning, shrinking and
 * fading it, then removes it. Size changes and re-attachment restart the loop with the new bounds,
 * and detaching stops it and clears all images.
 */
package com.pribelio.converttomp3.ui.customs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class FlyingIconView extends RelativeLayout {
	
	private static final int[] ICON_RES = new int[]{2131165421, 2131165422, 2131165423, 2131165424, 2131165425};
	private Random random = new Random();
	
	private int width;
	private int height;
	private boolean running = false;
	
	private Runnable spawnTask = new Runnable() {
		@Override
		public void run() {
			if (running) {
				spawnIcon(width, height);
				postDelayed(spawnTask, 250L);
			}
		}
	};
	
	public FlyingIconView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	private void spawnIcon(int width, int height) {
		final ImageView icon = createIcon();
		int centerX = width / 2;
		int centerY = height / 2;
		
		// Start at a random point on one of the four edges
		float ratio = random.nextFloat();
		// Each test holds for 49 of the 100 values. orientation picks the top or bottom edge over
		// the left or right one, and status picks the far edge over a spot just outside the near
		// one.
		boolean orientation = random.nextInt(100) > 50;
		boolean status = random.nextInt(100) > 50;
		
		float x = orientation ? (width * ratio) : (status ? width: -icon.getWidth());
		float y = orientation ? (status ? height : -icon.getHeight()) : (height * ratio);
		
		icon.setX(x);
		icon.setY(y);
		
		addView(icon);
		
		icon.animate()
				.translationX(centerX)
				.translationY(centerY)
				.rotation(720)
				.setDuration(2000L)
				.scaleX(0.2F)
				.scaleY(0.2F)
				.alpha(0.5F)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// With a spawn every 250 ms and two-second flights, about eight images are
						// on screen at once.
						removeView(icon);
					}
				});
	}
	
	private ImageView createIcon() {
		ImageView icon = new ImageView(getContext());
		int res = ICON_RES[random.nextInt(ICON_RES.length)];
		icon.setImageResource(res);
		
		int minSize = getResources().getDimensionPixelSize(2131099827);
		int maxSize = getResources().getDimensionPixelSize(2131099826);
		// The size is uniform over min to max inclusive: with 20 and 40, nextInt(21) + 20 gives 20
		// to 40.
		int size = random.nextInt(maxSize - minSize + 1) + minSize;
		
		icon.setLayoutParams(new LayoutParams(size, size));
		return icon;
	}
	
	private void startFlying(int width, int height) {
		// Before the first layout the size is zero, so onSizeChanged starts the loop instead.
		if ((width == 0) || (height == 0)) {
			return;
		}
		// Dropping any queued spawn first keeps a single loop running.
		removeCallbacks(spawnTask);
		
		this.width = width;
		this.height = height;
		this.running = true;
		
		post(spawnTask);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-attached at the same size there is no size change, so the loop restarts here.
		startFlying(getWidth(), getHeight());
	}
	
	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(spawnTask);
		this.running = false;
		removeAllViews();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Restarts when the width or the height changes.
		if ((width != oldWidth) || (height != oldHeight)) {
			startFlying(width, height);
		}
	}
}
