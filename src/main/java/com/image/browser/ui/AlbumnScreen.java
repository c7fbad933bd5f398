package com.image.browser.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.actors.pages.AlbumnPage;
import com.image.browser.utils.Axis;

import java.util.List;

/**
 * Shows the albumns of a list's items page by page; BACK returns to StartGame.mediaScreen.
 */
public class AlbumnScreen extends BaseScreen {

	private AlbumnPage page;
	private boolean isInit;

	public AlbumnScreen() {
		mKeyHandler = new AlbumnKeyHandler(this);
	}

	@Override
	public void show() {
		super.show();
		if (!isInit) {
			mStage = new Stage();
			page = new AlbumnPage();
			page.initV();
			page.setName("albumnPage");
			// Off the screen to the right: AlbumnPage.show() slides it to 0,0.
			page.setPosition(Axis.width, 0);
			page.setSize(Axis.width, Axis.height);
			mStage.addActor(page);
			isInit = true;
		}
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		mStage.act(Gdx.graphics.getDeltaTime());
		mStage.draw();
	}

	public void addAlbumn(List<ImageItemEntity> data) {
		page.addData(data);
		page.show();
	}

	@Override
	public void dispose() {
		super.dispose();
		page.dispose();
	}
}
