/*
 * Measures itself and its children as a square whose side comes from whichever dimension the
 * parent fixes.
 */
package com.pribelio.converttomp3.ui.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SquareItemLayout extends FrameLayout {
	
	public SquareItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int size;
		// An exact width wins over an exact height. With neither, the smaller offered size is
		// used, so AT_MOST 300 wide by AT_MOST 500 high gives 300.
		if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
			size = widthSize;
		} else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
			size = heightSize;
		} else {
			size = widthSize < heightSize ? widthSize : heightSize;
		}
		
		int finalMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		// Children are measured against the same exact square.
		super.onMeasure(finalMeasureSpec, finalMeasureSpec);
	}
}
