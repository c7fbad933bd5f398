/*
 * Base scene2d actor that first does the default Actor drawing and then stretches an optional
 * background texture from TextureCache over its bounds, using the actor's origin, scale and
 * rotation. The position and size helpers take design-space values and convert each axis to screen
 * units through Axis.ScaleX and Axis.ScaleY. dispose removes the background from the cache under
 * the same path setBack loaded it with. When clipping is on, the source region is cropped around
 * its centre instead of sampling the whole texture.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.Axis;

/**
 * 基类Actor
 */

public abstract  class BaseActor extends Actor {
    protected Texture bgTexture;
    protected String bgStr;

    /**
     * A null res keeps the current background; if loading fails, bgTexture is null and no
     * background is drawn.
     */
    public void setBack(String res){
        if(res != null) {
            this.bgStr = res;
            this.bgTexture = TextureCache.getInstance().load(res);
            if(this.bgTexture != null) bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float x = super.getX(), y = super.getY();
        float w = super.getWidth(), h = super.getHeight();
        float originX = super.getOriginX(), originY = super.getOriginY();
        float scaleX = super.getScaleX(), scaleY = super.getScaleY();
        float rotation = super.getRotation();

        if(bgTexture != null) {
            if(isNeedClip){
                // When keeping height, the source width is width*height/Axis.DesHeight, centred
                // horizontally. Otherwise the source height is height*width/Axis.DesWidth, centred
                // vertically.
                int clipNum = (int)(isClipKeepHeight ? bgTexture.getWidth() * bgTexture.getHeight() / Axis.DesHeight
                        : bgTexture.getHeight() * bgTexture.getWidth() / Axis.DesWidth);
                batch.draw(bgTexture, x, y, originX, originY, w, h, scaleX, scaleY, rotation,
                        isClipKeepHeight ? (bgTexture.getWidth() - clipNum) / 2 : 0, isClipKeepHeight ? 0 : (bgTexture.getHeight() - clipNum) / 2,
                        isClipKeepHeight ? clipNum : bgTexture.getWidth(), isClipKeepHeight ? bgTexture.getHeight() : clipNum, false, false);
            }else{
                batch.draw(bgTexture, x, y, originX, originY, w, h, scaleX, scaleY, rotation,
                        0, 0, bgTexture.getWidth(), bgTexture.getHeight(), false, false);
            }
        }
    }

    /**
     * After this call no background is drawn until setBack runs again.
     */
    public void dispose() {
        if(bgTexture != null) {
            TextureCache.getInstance().remove(bgStr);
            this.bgTexture = null;
            this.bgStr = null;
        }
    }

    /**
     * Both overloads convert design coordinates to screen units, position first and then size.
     */
    public void addInAdapterScreen(int x, int y, int w, int h){
        setPosInAdapterScreen(x, y);
        setSizeInAdapterScreen(w, h);
    }

    public void addInAdapterScreen(float x, float y, float w, float h){
        setPosInAdapterScreen(x, y);
        setSizeInAdapterScreen(w, h);
    }

    public void setPosInAdapterScreen(int x, int y){
        super.setPosition(Axis.ScaleX(x), Axis.ScaleY(y));
    }

    public void setPosInAdapterScreen(float x, float y){
        super.setPosition(Axis.ScaleX(x), Axis.ScaleY(y));
    }

    public void setSizeInAdapterScreen(float w, float h) {
        super.setSize(Axis.ScaleX(w), Axis.ScaleY(h));
    }

    public void setSizeInAdapterScreen(int w, int h) {
        super.setSize(Axis.ScaleX(w), Axis.ScaleY(h));
    }

    private boolean isClipKeepHeight = false;
    private boolean isNeedClip = false;
}
