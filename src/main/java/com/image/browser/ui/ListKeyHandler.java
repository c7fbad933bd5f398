/*
 * Moves focus around a list screen and schedules page reloads. An arrow key reuses the next-focus
 * tag cached on the focused FocusActor, or else computes one with KeyHandler's geometric search
 * and caches it, then sets focus and nudges a ScrollGroup parent. Each move records its time, and
 * the following key-up measures against that time to choose the delay and kind of reload run by a
 * libGDX Timer. OK opens an album screen from the focused item, and BACK disposes the screen and
 * returns to the main screen.
 */
package com.image.browser.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;
import com.image.browser.StartGame;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.actors.FocusActor;
import com.image.browser.ui.actors.MediaActor;
import com.image.browser.ui.actors.ScrollGroup;
import com.image.browser.ui.actors.pages.ListPage;

import java.util.ArrayList;
import java.util.List;

public class ListKeyHandler extends KeyHandler {

	/**
	 * Read by the scheduled task when it runs, not when it is queued.
	 */
	private boolean flag;
	/**
	 * Time of the last arrow-key move, which onKeyUp measures against.
	 */
	private long lastOnKeyTime;
	private long lastOkClickTime;
	private Timer timer = null;

	public ListKeyHandler(BaseScreen sc) {
		super(sc);
		timer = new Timer();
	}

	@Override
	protected void onKeyUp(int keycode) {
		if(Keys.BACK!=keycode&&Keys.CENTER!=keycode&&Keys.ENTER!=keycode){
			// Example: a move at 1000 ms and a key-up at 1050 ms give 50 < 75, so clearAndFetchNew
			// runs after 1.15 s; a key-up at 1200 ms runs test() after 0.75 s.
			long cTime = System.currentTimeMillis();
			// Rapid key repeats trigger a full refresh instead of a plain image load
			if (cTime - lastOnKeyTime < 75) {
				flag = true;
			} else {
				flag = false;
			}
			final ListPage page = (ListPage) mScreen.findActor("mediaPage");
			if (page != null) {
				// Clearing first cancels any reload still pending, so only the latest key-up's
				// task runs.
				timer.clear();
				timer.scheduleTask(new Timer.Task() {

					@Override
					public void run() {
						if (flag)
							page.clearAndFetchNew();
						else
							page.test();
					}
				}, flag ?  1.15f: 0.75f);
			}
		}
	}

	@Override
	protected void back() {
		if (mScreen != null) {
		    // The timer is cleared and dropped before the screen is disposed, so no queued reload
		    // runs against the disposed page.
		    if(timer!=null)
		        timer.clear();
			timer = null;
			mScreen.dispose();
			StartGame.getInstance().setScreen(StartGame.mainScreen);
		}
	}

	@Override
	protected void down() {
		synchronized (this) {
			// Cancels a pending reload so it cannot fire during navigation; only up and down take
			// this lock.
			timer.clear();
			lastOnKeyTime = System.currentTimeMillis();
			Actor curActor = mScreen.getFocusActor();
			if (curActor == null) {
				mScreen.FocusDefaultActorOn();
			} else {
				if (curActor instanceof FocusActor) {
					FocusActor f = (FocusActor) curActor;
					String nextTag = f.getNextFocusDown();
					// A tag cached on the actor is reused; otherwise the search result is stored
					// on it, so later presses skip the search. With no neighbour, focus stays
					// where it is.
					if (nextTag == null) {
						nextTag = aboveOf(f);
						if (nextTag == null)
							return;
						f.setNextFocusDown(nextTag);
					}
					mScreen.setFocusActor(nextTag);
					Group group = f.getParent();
					if (group != null && group instanceof ScrollGroup) {
						((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.down);
					}
					mScreen.focusChange(nextTag, f);
				}
			}
		}
	}

	@Override
	protected void up() {
		synchronized (this) {
			timer.clear();
			lastOnKeyTime = System.currentTimeMillis();
			Actor curActor = mScreen.getFocusActor();
			if (curActor == null) {
				mScreen.FocusDefaultActorOn();
			} else {
				if (curActor instanceof FocusActor) {
					FocusActor f = (FocusActor) curActor;
					String nextTag = f.getNextFocusUp();
					if (nextTag == null) {
						nextTag = downOf(f);
						if (nextTag == null)
							return;
						f.setNextFocusUp(nextTag);
					}
					mScreen.setFocusActor(nextTag);
					Group group = f.getParent();
					if (group != null && group instanceof ScrollGroup) {
						((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.up);
					}
					mScreen.focusChange(nextTag, f);
				}
			}
		}
	}

	@Override
	protected void left() {
		lastOnKeyTime = System.currentTimeMillis();
		Actor curActor = mScreen.getFocusActor();
		if (curActor == null) {
			mScreen.FocusDefaultActorOn();
		} else {
			if (curActor instanceof FocusActor) {
				FocusActor f = (FocusActor) curActor;
				String nextTag = f.getNextFocusLeft();
				if (nextTag == null) {
					nextTag = leftOf(f);
					if (nextTag == null)
						return;
					f.setNextFocusLeft(nextTag);
				}
				mScreen.setFocusActor(nextTag);
				Group group = f.getParent();
				if (group != null && group instanceof ScrollGroup) {
					((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.down);
					((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.up);
				}
				mScreen.focusChange(nextTag, f);
			}
		}
	}

	@Override
	protected void right() {
		lastOnKeyTime = System.currentTimeMillis();
		Actor curActor = mScreen.getFocusActor();
		if (curActor == null) {
			mScreen.FocusDefaultActorOn();
		} else {
			if (curActor instanceof FocusActor) {
				FocusActor f = (FocusActor) curActor;
				String nextTag = f.getNextFocusRight();

				if (nextTag == null) {
					nextTag = rightOf(f);
					if (nextTag == null)
						return;
					f.setNextFocusRight(nextTag);
				}
				mScreen.setFocusActor(nextTag);
				Group group = f.getParent();
				if (group != null && group instanceof ScrollGroup) {
					((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.down);
					((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.up);
				}
				mScreen.focusChange(nextTag, f);
			}
		}
	}

	@Override
	protected void ok() {
		// Presses within 2200 ms of the last accepted one are ignored and do not restart the
		// window: accepted at 5000 ms, ignored at 7000 ms, accepted at 7300 ms.
		long time = System.currentTimeMillis();
		if (time - lastOkClickTime <= 2200) {
			return;
		}
		lastOkClickTime = time;
		Actor a = mScreen.getFocusActor();
		if (a != null && a instanceof MediaActor) {
			MediaActor ma = (MediaActor) a;
			if (mScreen instanceof ListScreen) {
				try {
					// The index is the integer after the first '-' in the actor's name; a bad name
					// or an out-of-range index throws, is caught below, and opens nothing.
					int index = Integer.parseInt(ma.getName().split("-")[1]);
					ListPage mp = (ListPage) mScreen.findActor("mediaPage");
					if (mp != null) {
						ArrayList<ImageItemEntity> list = mp.getData();
						List<ImageItemEntity> playList = null;
						// Takes at most 400 items from index onward: with 1000 items, index 100
						// yields 100..499 and index 950 yields 950..999.
						if (index + 400 <= list.size() - 1) {
							playList = list.subList(index, index + 400);
						} else {
							playList = list.subList(index, list.size());
						}
						 // The album screen is set before addAlbumn gets the list, which is a
						 // subList view of the page's data.
						 AlbumnScreen as = new AlbumnScreen();
						 StartGame.getInstance().setScreen(as);
						 as.addAlbumn(playList);
					}
				} catch (Exception e) {

				}
			}
		}
	}
}
