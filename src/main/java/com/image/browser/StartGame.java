package com.image.browser;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.image.browser.ui.ListScreen;
import com.image.browser.ui.MainScreen;

public class StartGame extends Game {

	private static StartGame instance;
	public static MainScreen mainScreen;
	/** The list screen last opened, which the album screen returns to. */
	public static ListScreen mediaScreen;

	public static StartGame getInstance() {
		return instance;
	}

	public static void setMediaScreen(ListScreen screen) {
		mediaScreen = screen;
	}

	@Override
	public void create() {
		instance = this;
		// MainKeyHandler.back needs the BACK key for its "press again to exit" toast.
		Gdx.input.setCatchBackKey(true);
		mainScreen = new MainScreen();
		setScreen(mainScreen);
	}
}
