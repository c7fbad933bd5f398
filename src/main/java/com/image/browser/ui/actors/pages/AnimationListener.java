/*
 * Callback contract notified when an animation starts and when it ends.
 */
package com.image.browser.ui.actors.pages;

public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}
