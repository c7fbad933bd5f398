package com.image.browser.ui;

import com.image.browser.StartGame;
import com.image.browser.ui.actors.pages.AlbumnPage;
import com.image.browser.utils.Axis;

public class AlbumnKeyHandler extends KeyHandler {

	public AlbumnKeyHandler(BaseScreen sc) {
		super(sc);
	}

	private AlbumnPage page() {
		return (AlbumnPage) mScreen.findActor("albumnPage");
	}

	/**
	 * Every key restarts the idle count behind the auto-play.
	 */
	@Override
	public boolean handle(int keycode) {
		page().setAutoPlayInvalid(false);
		return super.handle(keycode);
	}

	@Override
	protected void onKeyUp(int keycode) {
	}

	@Override
	protected void back() {
		page().hide();
		StartGame.getInstance().setScreen(StartGame.mediaScreen);
		mScreen.dispose();
	}

	// Slides the text banner back down.
	@Override
	protected void down() {
		page().doMove(true, Axis.ScaleY(200));
		page().checkIfNeedShowUpArrow();
	}

	// Slides the text banner up where the text is longer than the page.
	@Override
	protected void up() {
		page().doMove(false, Axis.ScaleY(200));
		page().checkIfNeedShowUpArrow();
	}

	@Override
	protected void left() {
		page().turnAlbumn(false);
	}

	@Override
	protected void right() {
		page().turnAlbumn(true);
	}

	@Override
	protected void ok() {
	}
}
