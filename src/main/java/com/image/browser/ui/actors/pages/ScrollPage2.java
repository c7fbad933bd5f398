/*
 * Scrolls a vertical page by moving the stage camera rather than the actors. The view counts as
 * unscrolled when the camera's y is half the screen height. scroll() converts the focus position
 * into screen space using the camera's y and sets scrollDistance and direction. act() calls
 * doScroll each frame to move the camera until 2 or fewer units remain, with the same rollback
 * passes as ScrollPage.
 */
package com.image.browser.ui.actors.pages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.ui.actors.ScrollGroup;
import com.image.browser.utils.Axis;

public class ScrollPage2 extends ScrollGroup {
	private float scrollAmend, itemMarginTop, marginTop;

	private float defaultRollBackDis = Axis.ScaleY(10);

	public void initView() {
	}

	public void doScroll() {
		float temDis = scrollDistance * Gdx.graphics.getDeltaTime()
				* scrollSpeed;
		Camera camera = getStage().getCamera();
		switch (scrollOrientation) {
		case up:
			// Up raises the camera by this frame's step; down lowers it.
			camera.position.set(camera.position.x, camera.position.y + temDis,
					camera.position.z);
			break;
		case down:
			camera.position.set(camera.position.x, camera.position.y - temDis,
					camera.position.z);
			break;
		default:
			break;
		}
		scrollDistance -= temDis;
		if (scrollDistance <= 2) {
			scrollDistance = 0;
			if (isRollBackDowning) {
				if (scrollOrientation == ScrollOrientation.up) {
					isRollBackDowning = false;
				} else {
					// The bounce after a downward scroll returns the camera to half the screen
					// height. For example, a 1080 screen with the camera at 300 gives a distance
					// of 240, which takes the camera to 540.
					scrollDistance = (screenHeight / 2)
							- getStage().getCamera().position.y;
					scrollOrientation = ScrollOrientation.up;
				}
			} else if (isRollBackUping) {
				if (scrollOrientation == ScrollOrientation.down) {
					isRollBackUping = false;
				} else {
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
					// Converts the focus top to screen space by adding half the screen height
					// minus the camera's y. A positive result is how far it sticks out above the
					// screen height.
					muDis = vec.y + focus.getHeight() + itemMarginTop
							+ marginTop - (screenHeight / 2)
							- getStage().getCamera().position.y;
					if (muDis > 0) {
						needScroll = true;
					} else {
						needScroll = false;
					}
					break;
				case down:
					// Scrolls down when the focus's bottom edge, in screen space, is below 0, by
					// that same distance.
					if (vec.y + (screenHeight / 2)
							- getStage().getCamera().position.y < 0) {
						needScroll = true;
					} else {
						needScroll = false;
					}
					muDis = Math.abs(vec.y + (screenHeight / 2)
							- getStage().getCamera().position.y);
					break;
				default:
					break;
				}
				if (needScroll) {
					// scrollAmend, set through setScrollAmend, adds a fixed extra distance to
					// every triggered scroll.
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

	public void setScrollAmend(float scrollAmend) {
		this.scrollAmend = scrollAmend;
	}

	public void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}

}
