/*
 * Base scene2d group whose children are clipped to its own rectangle, since isNeedClip starts
 * true. After the children are drawn, a cached background texture is stretched over the group's
 * bounds, so it lands on top of them. It also stores the name of the child that should take focus
 * by default, for callers to read. dispose removes the background from TextureCache under its
 * stored path.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.image.browser.ui.cache.TextureCache;

/**
 * 基类Actor
 */

public abstract  class BaseGroup extends Group {

    /**默认選中的子控件*/
    private String defaultFocusStr;
    /**背景圖*/
    private Texture backImgTexture;
    /**存儲背景圖路徑*/
    private String backImgStr;

    private boolean isNeedClip = true;

    public String getDefaultFocusStr() {
        return defaultFocusStr;
    }

    public void setDefaultFocusStr(String defaultFocusStr) {
        this.defaultFocusStr = defaultFocusStr;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Group.draw draws the children through drawChildren, so anything drawn after this call
        // covers them.
        super.draw(batch, parentAlpha);
        if(backImgTexture != null) {
            batch.draw(backImgTexture, super.getX(), super.getY(),
                    super.getWidth(), super.getHeight());
        }
    }

    public void dispose() {
        if(backImgStr != null) {
            TextureCache.getInstance().remove(backImgStr);
            backImgTexture = null;
            backImgStr = null;
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        if(isNeedClip) {
            // clipBegin flushes the batch and sets a scissor over the group's local rectangle;
            // clipEnd must follow so the scissor does not also cut off later drawing.
            clipBegin(0, 0, super.getWidth(), super.getHeight());
            super.drawChildren(batch, parentAlpha);
            clipEnd();
        }else{
            super.drawChildren(batch, parentAlpha);
        }
    }

}
