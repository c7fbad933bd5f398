/*
 * Lets an actor start an image fetch and receive the loaded texture.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Texture;

public interface UrlImgCallBack {
    public void onBack(Texture texture);

    public void beginFetchImg();
}
