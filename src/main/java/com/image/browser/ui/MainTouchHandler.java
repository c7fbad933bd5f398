/*
 * Opens the list screen for a tapped ThemeActor using its entity's URL and title. The steps match
 * MainKeyHandler.ok, and other actors are ignored.
 */
package com.image.browser.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.StartGame;
import com.image.browser.entity.ThemeEntity;
import com.image.browser.ui.actors.ThemeActor;

public class MainTouchHandler extends TouchHandler {

	public MainTouchHandler(BaseScreen sc) {
		super(sc);
	}

	@Override
	public void OnClick(Actor a) {
		if (a instanceof ThemeActor) {
			ThemeEntity data = ((ThemeActor) a).getData();
			ListScreen ms = new ListScreen(data.getUrl(), data.getTitle());
			StartGame.setMediaScreen(ms);
			StartGame.getInstance().setScreen(ms);
		}
	}

}
