/*
 * Routes key codes to navigation hooks and finds neighbouring actors by geometry. handle maps the
 * arrow keys, ENTER/CENTER and BACK onto abstract hooks, and keyUpHandler passes every other
 * key-up to onKeyUp. leftOf, rightOf, aboveOf and downOf scan the actor's siblings in parent
 * coordinates and return the name of the nearest one that qualifies, or null, so subclasses can
 * choose the next focus target.
 */
package com.image.browser.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.image.browser.utils.Tool;

public abstract class KeyHandler {

	/**
	 * Screen that subclasses navigate; the constructor sets it.
	 */
	protected BaseScreen mScreen;

	public KeyHandler(BaseScreen sc) {
		this.mScreen = sc;
	}

	/**
	 * BACK is filtered out here, so onKeyUp never receives it; every key code returns true.
	 */
	public boolean keyUpHandler(int keycode) {
		if(Keys.BACK!=keycode){
			onKeyUp(keycode);
		}
		return true;
	}

	/**
	 * Each hook runs in its own try block, so an exception from it is dropped and handle still
	 * returns true; unlisted keys do nothing but also return true.
	 */
	public boolean handle(int keycode) {
		switch (keycode) {
		case Keys.LEFT:
			try {
				left();
			} catch (Exception e) {

			}
			break;
        case Keys.RIGHT:
            try {
                right();
            } catch (Exception e) {

            }
            break;
		case Keys.UP:
		    try {
                up();
            } catch (Exception e) {

            }
            break;
        case Keys.DOWN:
            try {
                down();
            } catch (Exception e) {

            }
            break;
        case Keys.ENTER:
		case Keys.CENTER:
		    try {
                ok();
            } catch (Exception e) {

            }
            break;
        case Keys.BACK:
            try {
                back();
            } catch (Exception e) {

            }
            break;
		}
		return true;
	}
	
	// Finds the nearest named sibling to the left that overlaps the actor vertically by at least half
	public String leftOf(Actor actor) {
		if (actor == null)
			return null;
		// The actor's local origin is mapped into its parent, so it and its siblings are compared
		// in one coordinate space.
		Vector2 vt1 = new Vector2();
		actor.localToParentCoordinates(vt1);

		float h1 = actor.getHeight();
                
		float lx = 0;
		float ly = 0;
		float clx = Float.MAX_VALUE;
		float cly = 0;
		String res = null;
		float dp = Float.MAX_VALUE;
		Group group = actor.getParent();
		// A parentless actor throws here; when reached through handle, that exception is
		// swallowed.
		for (Actor aTemp : group.getChildren()) {
			if (!actor.equals(aTemp)) {
				// Only named siblings are candidates, because the name is the result.
				if (aTemp.getName() != null) {
					Vector2 vt2 = new Vector2();
					aTemp.localToParentCoordinates(vt2);

					float h2 = aTemp.getHeight();
					
					// A zero or positive lx means the candidate's origin is at or left of the
					// actor's, so a sibling at the same x also passes.
					lx = vt1.x - vt2.x;
					if (lx >= 0) {
						if (Tool.checkLine(vt1.y, h1, vt2.y, h2)) {

							// ly comes from Tool.lineCloss on the two vertical spans, and it must
							// reach half of either height before the candidate is accepted.
							ly = Tool.lineCloss(vt1.y, h1, vt2.y, h2);
							// The smallest lx wins outright; on equal lx, a lower y or a larger ly
							// replaces the pick. Example: an actor at x=300 with siblings at x=100
							// and x=200 gives lx 200 and 100, so the sibling at 200 wins in either
							// child order.
							if ( lx < clx||(lx == clx&&(vt2.y<dp||ly > cly))) {
							    if((ly >= h2/2)||(ly >= h1/2)){
								    clx = lx;
								    cly = ly;
								    dp=vt2.y;
								    res = aTemp.getName();
							    }
							}
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Mirrors leftOf: lx is the candidate's x minus the actor's, so only siblings at or right of
	 * the actor's origin count.
	 */
	public String rightOf(Actor actor) {
		if (actor == null)
			return null;
		Vector2 vt1 = new Vector2();
		actor.localToParentCoordinates(vt1);

		float h1 = actor.getHeight();
                
		
		float lx = 0;
		float ly = 0;
		float clx = Float.MAX_VALUE;
		float cly = 0;
		String res = null;
		float dp = Float.MAX_VALUE;
		Group group = actor.getParent();
		for (Actor aTemp : group.getChildren()) {
			if (!actor.equals(aTemp)) {
				if (aTemp.getName() != null) {
					Vector2 vt2 = new Vector2();
					aTemp.localToParentCoordinates(vt2);

					float h2 = aTemp.getHeight();
					
					lx = vt2.x - vt1.x;
					if ( lx >= 0) {
						if (Tool.checkLine(vt1.y, h1, vt2.y, h2)) {

							ly = Tool.lineCloss(vt1.y, h1, vt2.y, h2);							
							if ( lx < clx||(lx == clx&&(vt2.y<dp||ly > cly))) {
							    if((ly >= h2/2)||(ly >= h1/2)){
								    clx = lx;
								    cly = ly;
								    dp=vt2.y;
								    res = aTemp.getName();
							    }
							}
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Works along y using widths: lx is the actor's y minus the candidate's, so siblings at or
	 * below the actor's y qualify. In scene2d's y-up coordinates these sit lower on screen, and
	 * down() in ListKeyHandler calls this method. On equal distance, a smaller x or a larger
	 * overlap wins.
	 */
	public String aboveOf(Actor actor) {
		if (actor == null)
			return null;
		Vector2 vt1 = new Vector2();
		actor.localToParentCoordinates(vt1);

		float w1 = actor.getWidth();
		float lx = 0;
		float ly = 0;
		float clx = Float.MAX_VALUE;
		float cly = 0;
		String res = null;
		float dp = Float.MAX_VALUE;
		Group group = actor.getParent();
		for (Actor aTemp : group.getChildren()) {
			if (!actor.equals(aTemp)) {
				if (aTemp.getName() != null) {
					Vector2 vt2 = new Vector2();
					aTemp.localToParentCoordinates(vt2);

					float w2 = aTemp.getWidth();
					
					lx = vt1.y - vt2.y;
					if (lx >= 0 ) {
						if (Tool.checkLine(vt1.x, w1, vt2.x, w2)) {

							ly = Tool.lineCloss(vt1.x, w1, vt2.x, w2);
							if ( lx < clx||(lx == clx&&(vt2.x<dp||ly > cly))) {
							   if((ly >= w2/2)||(ly >= w1/2)){
								clx = lx;
								cly = ly;
								dp=vt2.x;
								res = aTemp.getName();
							   }
							}
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Counterpart of aboveOf: candidates have y at or above the actor's, which is higher on
	 * screen, and up() calls it.
	 */
	public String downOf(Actor actor){
		if (actor == null)
			return null;
		Vector2 vt1 = new Vector2();
		actor.localToParentCoordinates(vt1);

		float w1 = actor.getWidth();
		float lx = 0;
		float ly = 0;
		float clx = Float.MAX_VALUE;
		float cly = 0;
		String res = null;
		float dp = Float.MAX_VALUE;
		Group group = actor.getParent();
		for (Actor aTemp : group.getChildren()) {
			if (!actor.equals(aTemp)) {
				if (aTemp.getName() != null) {
					Vector2 vt2 = new Vector2();
					aTemp.localToParentCoordinates(vt2);

					float w2 = aTemp.getWidth();
					
					lx = vt2.y - vt1.y;
					if (lx >= 0) {
						if (Tool.checkLine(vt1.x, w1, vt2.x, w2)) {

							ly = Tool.lineCloss(vt1.x, w1, vt2.x, w2);
							if ( lx < clx||(lx == clx&&(vt2.x<dp||ly > cly))) {
							    if((ly >= w2/2)||(ly >= w1/2)){
								clx = lx;
								cly = ly;
								dp=vt2.x;
								res = aTemp.getName();
							    }
							}
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Receives each key-up except BACK.
	 */
	protected abstract void onKeyUp(int keycode);
	
	protected abstract void back();
	
	protected abstract void down();
	
	protected abstract void up();
	
	protected abstract void left();
	
	protected abstract void right();
	
	protected abstract void ok();

}
