/*
 * Maps coordinates between a 1920x1080 design space and the real screen, whose size and density
 * are read once when the class loads.
 */
package com.image.browser.utils;

import com.badlogic.gdx.Gdx;

public class Axis {
	public static float DesWidth = 1920f;
	public static float DesHeight = 1080f;
	public static float destity = Gdx.graphics.getDensity();
	public static float width = Gdx.graphics.getWidth();
	public static float height = Gdx.graphics.getHeight();

	static{
		// 高度不足720时按720计算
		if(height == 672||height<720){
			height = 720;
		}

	}

	public static float ScaleX(float r) {
		return width * r / DesWidth;
	}

	/**
	 * Inverse of ScaleY: turns a screen value back into design units.
	 */
	public static float ScreenY(float r) {
		return DesHeight * r / height;
	}

	public static float ScaleY(float r) {
		return height * r / DesHeight;
	}

	/**
	 * Scales a size by height only and truncates: 30 on a 720-high screen gives 20.
	 */
	public static int scaleSize(int size){
		return (int) (size * height / DesHeight);
	}
}
