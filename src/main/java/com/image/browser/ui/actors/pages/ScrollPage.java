/*
 * Scrolls a vertical page by moving every child actor, keeping the keyboard-focused actor on
 * screen. scroll() measures where the focus sits in stage coordinates and sets the remaining
 * scrollDistance and direction. act() then calls doScroll each frame until 2 or fewer units
 * remain. When a rollback flag inherited from ScrollGroup is set, doScroll queues a short reverse
 * scroll after the main one ends.
 */
package com.image.browser.ui.actors.pages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.ui.actors.ScrollGroup;
import com.image.browser.utils.Axis;

public class ScrollPage extends ScrollGroup {
	private float scrollAmend, itemMarginTop, marginTop;

	private float defaultRollBackDis = Axis.ScaleY(10);

	public void doScroll() {
		// For example, 300 units left, a 1/60 s frame and a scrollSpeed of 5 move 25 this frame.
		// The step shrinks as the distance falls.
		float temDis = scrollDistance * Gdx.graphics.getDeltaTime()
				* scrollSpeed;
		switch (scrollOrientation) {
		case up:
			for (Actor child : getChildren()) {
				child.setPosition(child.getX(), child.getY() - temDis);
			}
			break;
		case down:
			for (Actor child : getChildren()) {
				child.setPosition(child.getX(), child.getY() + temDis);
			}
			break;
		default:
			break;
		}
		scrollDistance -= temDis;
		if (scrollDistance <= 2) {
			scrollDistance = 0;
			// After a downward scroll, bounces back up: by the rollback distance (or 10 scaled
			// units when that is 0) when a media item is focused and there are 6 or fewer
			// children, otherwise by the focus's distance from the page's y. Once the up pass
			// ends, the flag is cleared.
			if (isRollBackDowning) {
				if (scrollOrientation == ScrollOrientation.up) {
					isRollBackDowning = false;
				} else {
					Actor focus = getStage().getKeyboardFocus();
					if (focus == null) {
						isRollBackDowning = false;
					} else {
						Vector2 vec = new Vector2();
						focus.localToStageCoordinates(vec);
						if (focus.getName().contains("media-")
								&& getChildCount() <= 6) {
							scrollDistance = super.getRollBackDistance() == 0 ? defaultRollBackDis
									: super.getRollBackDistance();
						} else {
							scrollDistance = Math.abs(vec.y - getY());
						}
						scrollOrientation = ScrollOrientation.up;
					}
				}
			}else if (isRollBackUping) {
				if (scrollOrientation == ScrollOrientation.down) {
					isRollBackUping = false;
				} else {
					// Mirrors the bounce for an upward scroll, reversing downward by the rollback
					// distance.
					scrollDistance = super.getRollBackDistance() == 0 ? defaultRollBackDis
							: super.getRollBackDistance();
					scrollOrientation = ScrollOrientation.down;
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
				boolean needScroll = false;
				float muDis = 0;
				switch (orientation) {
				case up:
					// A positive value means the top of the focus, plus margins, rises above the
					// screen height by that much.
					muDis = vec.y + focus.getHeight() + itemMarginTop
							+ marginTop - screenHeight;
					if (muDis > 0) {
						needScroll = true;
					} else {
						needScroll = false;
					}
					break;
				case down:
					// Scrolls down when the focus's bottom edge is at or below the page's own y.
					if (vec.y <= getY()) {
						needScroll = true;
					} else {
						needScroll = false;
					}
					muDis = Math.abs(vec.y - getY());
					break;
				default:
					break;
				}
				if (needScroll) {
					scrollDistance = scrollAmend + muDis;
					scrollOrientation = orientation;
				}
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (scrollDistance > 2) {
			doScroll();
		}
	}
}
