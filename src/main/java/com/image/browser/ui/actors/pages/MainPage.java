/*
 * Shows a horizontal strip of theme actors and scrolls the whole group sideways to keep the
 * focused theme in view. addData builds one ThemeActor per entity. scroll() works out how far to
 * move from the focus's stage position, and doScroll, driven by the inherited act(), eases the
 * group toward that position one frame at a time. dispose releases every theme actor and the
 * shared ThemeActor shader.
 */
package com.image.browser.ui.actors.pages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.image.browser.entity.ThemeEntity;
import com.image.browser.ui.actors.ThemeActor;
import com.image.browser.ui.actors.UrlImgCallBack;
import com.image.browser.utils.Axis;

import java.util.ArrayList;

public class MainPage extends ScrollPage {

	private ArrayList<ThemeEntity> data = null;
	private float scrollmute;

	public void addData(ArrayList<ThemeEntity> data) {
		this.data = data;
		int count = 5;
		float width = Axis.DesWidth / count;
		// Half a slot width, scaled to screen units. It is used as the left-scroll margin and
		// passed to each actor.
		scrollmute=Axis.ScaleX(width / 2);
		// Each actor is 1.5 slots wide while slots are spaced one slot apart, so every actor
		// overlaps half of its right-hand neighbour.
		float width_ = width + width / 2;
		// 反序添加
		for (int i = data.size() - 1; i >= 0; i--) {
			ThemeActor actor = new ThemeActor();
			actor.addInAdapterScreen(i * width, 0, width_, Axis.DesHeight);
			actor.setName(String.format("%s%d", "main-", i));
			actor.setUnFocusBg("images/bj.png");
			actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
			actor.setInitPosX(actor.getX());
			actor.setTestWidth(scrollmute);
			actor.setData(data.get(i));
			actor.setFontByText(data.get(i).getTitle(), 60);
			actor.setFocused(false);
			addActor(actor);
		}
		setDefaultFocusStr("main-0");
		setChildCount(data.size());
	}

	public void fetchImgs() {
		synchronized (this) {
			SnapshotArray<Actor> childlist = getChildren();
			for (int i = childlist.size - 1; i >= 0; i--) {
				Actor child = childlist.get(i);
				// Goes over every child that implements UrlImgCallBack, starting from the last
				// child.
				if ((child != null) && (child instanceof UrlImgCallBack)) {
					((UrlImgCallBack) child).beginFetchImg();
				}
			}
		}
	}

	@Override
	public void scroll(ScrollOrientation orientation) {
		synchronized (this) {
			Actor focus = getStage().getKeyboardFocus();
			if (focus != null) {
				Vector2 vec = new Vector2();
				focus.localToStageCoordinates(vec);
				boolean needScroll=false;
				float muDis=0;
				switch (orientation) {
				case left:
					if (vec.x < 0) {
						needScroll = true;
					} else {
						needScroll = false;
					}
					if (needScroll) {
						// For a focus that is off the left edge, scrolls by its hidden width minus
						// half a slot.
						muDis = Math.abs(vec.x)-scrollmute;
					}
					break;
				case right:
					// Scrolls right when the focus is cut by the right screen edge or lies wholly
					// beyond it, by exactly the amount that sticks out.
					if ((vec.x < screenWidth
							&& (vec.x + focus.getWidth()) > screenWidth)
							|| vec.x > screenWidth) {
						needScroll = true;
					} else {
						needScroll = false;
					}
					if (needScroll) {
						muDis = (vec.x + focus.getWidth() - screenWidth);
					}
					break;
				default:
					break;
				}
				if (needScroll) {
					scrollDistance=muDis;
					scrollOrientation = orientation;
				}
			}
		}
	}
	
	@Override
	public void doScroll(){
		// Each frame covers a share of the remaining distance that grows with frame time and
		// scrollSpeed, so motion slows as the target nears. Left moves the group right, and right
		// moves it left.
		float temDis = scrollDistance * Gdx.graphics.getDeltaTime() * scrollSpeed;
		switch (scrollOrientation) {
		case left:
			setPosition(super.getX() + temDis, super.getY());
			break;
		case right:
				setPosition(super.getX() - temDis, super.getY());
			break;
		default:
			break;
		}
		scrollDistance -= temDis;
		// Ends the scroll once 2 or fewer units remain, which also stops act() from calling
		// doScroll.
		if (scrollDistance <= 2) {
			scrollDistance = 0;
		}
	}

	@Override
	public void dispose() {
		SnapshotArray<Actor> items = getChildren();
		for (Actor item : items) {
			((ThemeActor) item).dispose();
		}
		ThemeActor.disposeShader();
		super.dispose();
	}
}
