package com.image.browser.ui.actors;

/**
 * The banner AlbumnPage slides in when the albumn changes.
 */
public class HintActor extends TextActor {
}
