/*
 * Spinning loading indicator: show makes it visible, moves it to the front and starts a slow
 * rotation, and hide stops the rotation and hides it. While it is showing, a background texture is
 * drawn unrotated and a front texture is drawn over it with the actor's rotation, both stretched
 * to the bounds. Textures are loaded from TextureCache by path and removed from it in dispose. The
 * position and size helpers convert design coordinates through Axis.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.Axis;

/**
 * 加載動畫
 */

public class LoadingActor extends Actor {

    protected Texture bgTexture;
    protected String bgStr;

    private Texture frontTexture;
    private String frontStr;

    private boolean isShowing;

    public void setBack(String res){
        if(res != null) {
            this.bgStr = res;
            this.bgTexture = TextureCache.getInstance().load(res);
            if(this.bgTexture != null) bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The default Actor draw comes first; nothing of this actor is drawn unless show has run.
        super.draw(batch, parentAlpha);

        if(isShowing) {

            float x = super.getX(), y = super.getY();
            float w = super.getWidth(), h = super.getHeight();
            float originX = super.getOriginX(), originY = super.getOriginY();
            float scaleX = super.getScaleX(), scaleY = super.getScaleY();
            float rotation = super.getRotation();

            if (bgTexture != null) {
                // Rotation 0 keeps the background still while only the front spins.
                batch.draw(bgTexture, x, y, originX, originY, w, h, scaleX, scaleY, 0,
                        0, 0, bgTexture.getWidth(), bgTexture.getHeight(), false, false);
            }

            if (frontTexture != null) {
                batch.draw(frontTexture, x, y, originX, originY, w, h, scaleX, scaleY, rotation,
                        0, 0, frontTexture.getWidth(), frontTexture.getHeight(), false, false);
            }
        }
    }

    public void dispose() {
        if(bgTexture != null) {
            TextureCache.getInstance().remove(bgStr);
            this.bgTexture = null;
            this.bgStr = null;
        }

        if(frontTexture != null){
            TextureCache.getInstance().remove(frontStr);
            this.frontTexture = null;
            this.frontStr = null;
        }
    }

    public void addInAdapterScreen(int x, int y, int w, int h){
        setPosInAdapterScreen(x, y);
        setSizeInAdapterScreen(w, h);
    }

    public void setPosInAdapterScreen(int x, int y){
        // Design-space values are converted to screen units separately on each axis.
        super.setPosition(Axis.ScaleX(x), Axis.ScaleY(y));
    }

    public void setSizeInAdapterScreen(int w, int h) {
        super.setSize(Axis.ScaleX(w), Axis.ScaleY(h));
    }

    public void show(){
        // The isShowing guard keeps repeated calls from restarting the spin.
        if(!isShowing) {
            clearActions();
            this.setVisible(true);
            // -36000 degrees over 100 seconds is one clockwise turn per second; after 100 seconds
            // the rotation stops.
            addAction(Actions.rotateBy(-36000, 100));
            isShowing = true;
            this.toFront();
        }
    }

    public void hide(){
        if(isShowing){
            // Stops the spin; the current angle is kept, so the next show starts from it.
            clearActions();
            this.setVisible(false);
            isShowing = false;
        }
    }

    /**
     * A null res keeps the current front texture; if loading fails, only the background is drawn.
     */
    public void setFront(String res){
        if(res != null) {
            frontStr = res;
            frontTexture = TextureCache.getInstance().load(frontStr);
            if(frontTexture != null) frontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }
}
