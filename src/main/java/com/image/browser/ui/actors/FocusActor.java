/*
 * Gives BaseActor focus visuals and directional navigation. draw stretches either the focus or the
 * unfocus texture over the bounds, then lets BaseActor draw its background on top. onFocus sets
 * the state and starts a half-second scale and alpha transition, while setFocused only switches
 * the texture. The four neighbour names are only stored here for navigation code to read. dispose
 * removes both textures from TextureCache by the paths they were loaded from.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.image.browser.ui.cache.TextureCache;

public class FocusActor extends BaseActor {

    /**
     * 獲取焦點時的資源地址
     */
    private String focusStr;
    /**
     * 失去焦點時的資源地址
     */
    private String unfocusStr;
    /**
     * 獲取焦點的texture
     */
    private Texture focusTexture;
    /**
     * 失去焦點的texture
     */
    private Texture unfocusTexture;

    /**
     * Chooses which of the two textures draw uses.
     */
    private boolean isFocused;

    /**
     * 上下左右索引
     */
    private String nextFocusUp;
    private String nextFocusDown;
    private String nextFocusLeft;
    private String nextFocusRight;

    /**
     * A null res keeps the current texture; if loading fails, the unfocused state draws nothing of
     * its own.
     */
    public void setUnFocusBg(String res){
        if(res != null) {
            this.unfocusStr = res;
            this.unfocusTexture = TextureCache.getInstance().load(res);
            if(this.unfocusTexture != null) unfocusTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = super.getX(), y = super.getY(), w = super.getWidth(), h = super.getHeight();
        float originX = super.getOriginX(), originY = super.getOriginY(), scaleX = super.getScaleX(), scaleY = super.getScaleY();
        float rotation = super.getRotation();

        if(isFocused){
            if(focusTexture != null) {
                batch.draw(focusTexture, x, y, originX, originY, w, h, scaleX, scaleY, rotation,
                        0, 0, focusTexture.getWidth(), focusTexture.getHeight(), false, false);
            }
        }else{
            if(unfocusTexture != null){
                batch.draw(unfocusTexture, x, y, originX, originY, w, h, scaleX, scaleY, rotation,
                        0, 0, unfocusTexture.getWidth(), unfocusTexture.getHeight(), false, false);
            }
        }

        // Runs after the focus texture, so BaseActor's background lies over it.
        super.draw(batch, parentAlpha);
    }

    /**
     * Focused: scale to 1.1 and full opacity in 0.5 seconds, then move to the front of the parent
     * so the enlarged tile overlaps its siblings. Unfocused: back to scale 1.0 and alpha 0.75,
     * then move to the back. clearActions first stops any running transition so two of them never
     * compete.
     */
    public void onFocus(boolean isFocus){
        isFocused = isFocus;
        if(isFocus){
            clearActions();
            addAction(Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.alpha(1.0f, 0.5f)));
            toFront();
        }else{
            clearActions();
            addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.alpha(0.75f, 0.5f)));
            toBack();
        }
    }

    public String getNextFocusUp() {
        return nextFocusUp;
    }

    public void setNextFocusUp(String nextFocusUp) {
        this.nextFocusUp = nextFocusUp;
    }

    public String getNextFocusDown() {
        return nextFocusDown;
    }

    public void setNextFocusDown(String nextFocusDown) {
        this.nextFocusDown = nextFocusDown;
    }

    public String getNextFocusLeft() {
        return nextFocusLeft;
    }

    public void setNextFocusLeft(String nextFocusLeft) {
        this.nextFocusLeft = nextFocusLeft;
    }

    public String getNextFocusRight() {
        return nextFocusRight;
    }

    public void setNextFocusRight(String nextFocusRight) {
        this.nextFocusRight = nextFocusRight;
    }

    @Override
    public void dispose() {
        // BaseActor's background is released first, then the focus textures.
        super.dispose();
        if(focusTexture != null) {
            TextureCache.getInstance().remove(focusStr);
            this.focusTexture = null;
            this.focusStr = null;
        }

        if(unfocusTexture != null) {
            TextureCache.getInstance().remove(unfocusStr);
            this.unfocusTexture = null;
            this.unfocusStr = null;
        }
    }

    public boolean isFocused() {
        return isFocused;
    }

    /**
     * Sets the state without animation or a change of z-order.
     */
    public void setFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }
}
