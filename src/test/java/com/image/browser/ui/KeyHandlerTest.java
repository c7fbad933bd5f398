/*
 * Lays out 100-by-100 named actors around one at (500, 500) and checks that each KeyHandler
 * direction picks the nearest sibling that has a name and overlaps the current actor by at least
 * half its side on the other axis, or null when none qualifies or the actor is null.
 */
package com.image.browser.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The focus neighbour that the key handlers move to. */
public class KeyHandlerTest {

	private static Actor actor(Group group, String name, float x, float y) {
		Actor actor = new Actor();
		actor.setName(name);
		actor.setBounds(x, y, 100, 100);
		group.addActor(actor);
		return actor;
	}

	@Test
	public void neighbourIsTheNearestNamedSiblingOverlappingByHalf() {
		Group group = new Group();
		Actor current = actor(group, "current", 500, 500);
		actor(group, "left", 200, 540); // overlaps by 60 of 100
		actor(group, "leftFar", 0, 500);
		actor(group, "leftThin", 300, 560); // nearer, but overlaps by 40 only
		actor(group, null, 350, 500); // nearer, but has no name
		Actor right = actor(group, "right", 700, 450); // overlaps by 50
		actor(group, "lower", 540, 300);
		actor(group, "higher", 450, 650);
		KeyHandler handler = new MainKeyHandler(null);

		assertEquals("left", handler.leftOf(current));
		assertEquals("right", handler.rightOf(current));
		// aboveOf expects the sibling with the smaller y (300) and downOf the one with the larger
		// y (650).
		assertEquals("lower", handler.aboveOf(current));
		assertEquals("higher", handler.downOf(current));
		assertNull(handler.rightOf(right));
		assertNull(handler.leftOf(null));
	}
}
