/*
 * Spins a view one full turn about its vertical axis, with the turn centred on the view.
 * initialize stores half the view's size as the pivot, and applyTransformation turns each frame's
 * progress into a 3D camera rotation around that pivot.
 */
package com.pritatra.easylife.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
	
	/**
	 * One Camera is reused for every frame; save and restore keep one frame's rotation from adding
	 * to the next.
	 */
	Camera camera = new Camera();
	int pivotX;
	int pivotY;
	
	@Override
	protected final void applyTransformation(float interpolatedTime,
			Transformation t) {
		
		final Matrix matrix = t.getMatrix();		
		camera.save();
		
		// Progress 0 to 1 maps to 0 to 360 degrees, so 0.5 shows the view edge-on at 180 degrees.
		camera.rotateY(360 * interpolatedTime);
		
		camera.getMatrix(matrix);
		// Shifting by minus the pivot before the rotation and back after it makes the turn happen
		// about the centre rather than the top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
		camera.restore();		
	}
	
	@Override
	public final void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// For a view 200 pixels wide this puts the pivot at x = 100.
		this.pivotX = width / 2;
		this.pivotY = height / 2;
	}
	
}
