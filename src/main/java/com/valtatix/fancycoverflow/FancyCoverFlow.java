package com.valtatix.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.valtatix.R;

/**
 * Gallery with the selected cover in the middle. Unselected covers are scaled down, faded and
 * optionally turned, the more the farther they are from the centre (up to actionDistance).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
	float unselectedAlpha = 0.3f;
	/** Read from XML for completeness; not applied. */
	float unselectedSaturation = 0f;
	float unselectedScale = 0.75f;
	int maxRotation = 0;
	/** Where covers shrink towards: 0 top, 0.5 middle, 1 bottom. */
	float scaleDownGravity = 0.5f;
	/** Distance from the centre at which the effect is full; Integer.MAX_VALUE reaches everywhere. */
	int actionDistance = Integer.MAX_VALUE;

	private final Camera camera = new Camera();

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
			unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, unselectedAlpha);
			unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, unselectedSaturation);
			unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, unselectedScale);
			maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, maxRotation);
			scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, scaleDownGravity);
			actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, actionDistance);
			a.recycle();
		}
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
		invalidate();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// The effect grows with the distance and is full at actionDistance (at most half the width).
		float reach = Math.max(1, Math.min(actionDistance, getWidth() / 2));
		float offset = Math.max(-1f, Math.min(1f, (childCenter - center) / reach));
		float amount = Math.abs(offset);

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - amount * (1f - unselectedAlpha));

		Matrix matrix = t.getMatrix();
		float px = child.getWidth() / 2f;
		if (maxRotation != 0) {
			camera.save();
			camera.rotateY(-offset * maxRotation);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-px, -child.getHeight() / 2f);
			matrix.postTranslate(px, child.getHeight() / 2f);
		}
		float scale = 1f - amount * (1f - unselectedScale);
		matrix.postScale(scale, scale, px, child.getHeight() * scaleDownGravity);
		return true;
	}

	/**
	 * Layout parameters for covers.
	 */
	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
