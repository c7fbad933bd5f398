/*
 * Base class for a rectangular screen element with an optional background texture. Positions are
 * given in 1920x1080 design units and scaled to the screen by Axis. The background is fetched from
 * the shared TextureCache by name, and dispose removes that same name from the cache.
 */
package com.image.browser.ui.tile;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.Axis;

public abstract class Tile {

	private float x;
	private float y;
	private float width;
	private float height;

	private Texture txBackImg;
	private String backStr;

	public void dispose(){
			if (txBackImg != null){
					// Removes by the stored name, so the texture is released from the cache for
					// every tile sharing that name.
					TextureCache.getInstance().remove(backStr);
					txBackImg = null;
			}
	}

	protected void draw(Batch batch){
			if (txBackImg != null){
					batch.draw(txBackImg,getX(),getY(),getWidth(),getHeight());
			}
	}

	public void setBackImg(String img){
			// A null name keeps the previous background.
			if (img != null){
					backStr = img;
					txBackImg = TextureCache.getInstance().load(img);
					if(null != txBackImg)
					txBackImg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
	}

	public void addPosition(float x,float y,float width,float height){
		// Converts design units to screen pixels: on a 1280-wide screen an x of 960 becomes 640.
		this.x = Axis.ScaleX(x);
		this.y = Axis.ScaleY(y);
		this.width = Axis.ScaleX(width);
		this.height = Axis.ScaleY(height);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
