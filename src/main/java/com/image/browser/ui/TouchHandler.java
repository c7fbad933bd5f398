/*
 * Base for touch input. Taps and long presses both hit-test the stage at the touched point and
 * pass any actor found to the subclass's OnClick.
 */
package com.image.browser.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class TouchHandler {
	protected BaseScreen mScreen;
	public TouchHandler(BaseScreen sc) {
		mScreen = sc;
	}

	/**
	 * When nothing lies under the point, OnClick is not called.
	 */
	public void check(float x, float y) {
		// touch y runs downwards, stage y runs upwards
		Actor a = mScreen.mStage.hit(x, Gdx.graphics.getHeight() - y, true);
		if (a != null) {
			OnClick(a);
		}
	}

	protected abstract void OnClick(Actor actor);

	protected boolean tap(float x, float y, int count, int button) {
		check(x, y);
		return false;
	}

	protected boolean longPress(float x, float y) {
		check(x, y);
		return false;
	}
}
