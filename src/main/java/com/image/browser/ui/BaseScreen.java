/*
 * show installs a new input processor each time, so the screen shown last receives input.
 * Subclasses must set mKeyHandler before any key arrives and create mStage before the focus
 * methods run; mTouchHandler may stay null.
 */
package com.image.browser.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.image.browser.ui.actors.FocusActor;

/**
 * Base of every screen: remote keys go to mKeyHandler, taps and long presses to mTouchHandler,
 * and the focused actor is the stage's keyboard focus.
 */
public class BaseScreen implements Screen {

	protected Stage mStage;
	protected KeyHandler mKeyHandler;
	protected TouchHandler mTouchHandler;
	private String defaultFocus;

	@Override
	public void show() {
		Gdx.input.setInputProcessor(new GestureDetector(new GestureDetector.GestureAdapter() {
			@Override
			public boolean tap(float x, float y, int count, int button) {
				// With no mTouchHandler, taps and long presses report that they were not handled.
				return mTouchHandler != null && mTouchHandler.tap(x, y, count, button);
			}

			@Override
			public boolean longPress(float x, float y) {
				return mTouchHandler != null && mTouchHandler.longPress(x, y);
			}
		}) {
			@Override
			public boolean keyDown(int keycode) {
				// There is no null check here, so a screen without mKeyHandler fails on its first
				// key.
				return mKeyHandler.handle(keycode);
			}

			@Override
			public boolean keyUp(int keycode) {
				return mKeyHandler.keyUpHandler(keycode);
			}
		});
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// mStage may still be null, for example on an AlbumnScreen that was never shown.
		if (mStage != null) {
			mStage.dispose();
		}
	}

	public Actor findActor(String name) {
		// Searches the whole actor tree from the root; returns null when there is no stage or no
		// match.
		return mStage == null ? null : mStage.getRoot().findActor(name);
	}

	public Actor getFocusActor() {
		return mStage.getKeyboardFocus();
	}

	public void setFocusActor(String name) {
		mStage.setKeyboardFocus(findActor(name));
	}

	/** Moves the focus from current to the actor named nextName. */
	public void focusChange(String nextName, FocusActor current) {
		// The old actor loses its highlight first, even when nextName matches no actor.
		current.onFocus(false);
		focusOn(nextName);
	}

	public void setDefaultFocus(String name) {
		defaultFocus = name;
	}

	public void FocusDefaultActorOn() {
		focusOn(defaultFocus);
	}

	/**
	 * Only a FocusActor gets onFocus(true), but whatever findActor returns, null included, becomes
	 * the keyboard focus.
	 */
	private void focusOn(String name) {
		Actor actor = findActor(name);
		if (actor instanceof FocusActor) {
			((FocusActor) actor).onFocus(true);
		}
		mStage.setKeyboardFocus(actor);
	}
}
