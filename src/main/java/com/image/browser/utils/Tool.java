package com.image.browser.utils;

public class Tool {

	/** Whether the segments [start1, start1 + length1) and [start2, start2 + length2) overlap. */
	public static boolean checkLine(float start1, float length1, float start2, float length2) {
		return start1 < start2 + length2 && start2 < start1 + length1;
	}

	/** The length of the two segments' overlap. */
	public static float lineCloss(float start1, float length1, float start2, float length2) {
		return Math.min(start1 + length1, start2 + length2) - Math.max(start1, start2);
	}
}
