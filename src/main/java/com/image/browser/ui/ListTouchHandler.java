/*
 * Opens an album screen when a media tile on the list screen is tapped. The tile's index is read
 * from its name, after the first dash. The list page's data then supplies at most 400 entries from
 * that index. Those entries go to a new AlbumnScreen once it has become the current screen.
 */
package com.image.browser.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.StartGame;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.actors.MediaActor;
import com.image.browser.ui.actors.pages.ListPage;

import java.util.ArrayList;
import java.util.List;

public class ListTouchHandler extends TouchHandler {

	public ListTouchHandler(BaseScreen sc) {
		super(sc);
	}

	@Override
	public void OnClick(Actor a) {
		if (a instanceof MediaActor) {
			MediaActor ma = (MediaActor) a;
			if (mScreen instanceof ListScreen) {
				try {
					int index = Integer.parseInt(ma.getName().split("-")[1]);
					//通过页面来取值
					ListPage mp = (ListPage) mScreen.findActor("mediaPage");
					if (mp != null) {
						ArrayList<ImageItemEntity> list = mp.getData();
						List<ImageItemEntity> playList;
						// Takes a window of at most 400 items. Index 10 of 1000 gives subList(10,
						// 410), and index 10 of 300 gives subList(10, 300).
						if (index + 400 <= list.size() - 1) {
							playList = list.subList(index, index + 400);
						} else {
							playList = list.subList(index, list.size());
						}
						AlbumnScreen as=new AlbumnScreen();
						StartGame.getInstance().setScreen(as);
						as.addAlbumn(playList);
					}
				} catch (Exception e) {
					// A name with no dash part, a non-numeric index or one past the list size
					// lands here and is only printed.
					System.out.println(e.toString());
				}
			}
		}
	}

}
