/*
 * Abstract base group for scrolling containers: it holds the screen size, a step size, speed and
 * direction settings, and roll-back flags and distance for subclasses, which do the movement
 * through scroll.
 */
package com.image.browser.ui.actors;

import com.image.browser.utils.Axis;

public abstract class ScrollGroup extends BaseGroup {
    
    	protected float screenHeight = Axis.height;
    	protected float screenWidth = Axis.width;
    	/**
    	 * Step size taken from the shorter screen side; e.g. 1080/95 ≈ 11.37 per step.
    	 */
    	protected float scrollSpeed = Math.min(screenHeight,screenWidth) / 95;

	public enum ScrollSpeedType
	{
		fast, medium, slow
	};
	protected ScrollSpeedType speedType = ScrollSpeedType.medium;

	public enum ScrollOrientation
	{
		left, right, up, down
	};
	/**
	 * Kept only through its setter; it is not counted from the group's children.
	 */
	private int childCount;
	protected boolean isRollBackDowning;
	protected boolean isRollBackUping;
	private float rollBackDistance;
	protected ScrollOrientation scrollOrientation;
	protected float scrollDistance;

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public float getRollBackDistance() {
		return rollBackDistance;
	}

	public void setRollBackDistance(float rollBackDistance) {
		this.rollBackDistance = rollBackDistance;
	}

	public abstract void scroll(ScrollOrientation orientation);
}
