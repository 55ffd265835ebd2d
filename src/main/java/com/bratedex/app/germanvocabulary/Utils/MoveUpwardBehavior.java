package com.bratedex.app.germanvocabulary.Utils;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

// Moves the view up while a Snackbar is shown and back down when it goes away.
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {
	public MoveUpwardBehavior() {
		super();
	}

	public MoveUpwardBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		// Only Snackbar layouts are reported as dependencies.
		return dependency instanceof Snackbar.SnackbarLayout;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// The offset is capped at 0 and never positive; for example, a translation of 40 and height
		// 120 give -80.
		float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
		ViewCompat.setTranslationY(child, translationY);
		return true;
	}

	@Override
	public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
		ViewCompat.animate(child).translationY(0).start();
	}
}
