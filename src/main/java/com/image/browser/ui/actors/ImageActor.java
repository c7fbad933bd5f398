package com.image.browser.ui.actors;

/**
 * Draws its background image only.
 */
public class ImageActor extends BaseActor {
}
