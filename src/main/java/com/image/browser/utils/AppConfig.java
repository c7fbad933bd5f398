/*
 * Holds the directory that TextureCache and ImageWorker read cached image files from.
 */
package com.image.browser.utils;

public class AppConfig {

	public static String FileDir;

}
