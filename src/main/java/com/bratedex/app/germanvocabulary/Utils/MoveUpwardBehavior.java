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
	public boolean a(CoordinatorLayout parent, View child, View dependency) {
		// Only Snackbar layouts are reported as dependencies.
		boolean b = dependency instanceof Snackbar.SnackbarLayout;
		return b;
	}

	@Override
	public boolean b(CoordinatorLayout parent, View child, View dependency) {
		// The offset is capped at 0 and never positive; for example, j(...) of 40 with a height of
		// 120 gives -80.
		float translationY = Math.min(0, ViewCompat.j(dependency) - dependency.getHeight());
		ViewCompat.a(child, translationY);
		return true;
	}

	@Override
	public void c(CoordinatorLayout parent, View child, View dependency) {
		ViewCompat.m(child).b(0).c();
	}
}
