/*
 * Draws a single texture, loaded through TextureCache from a path, stretched to the actor's bounds
 * with its origin, scale and rotation, unless setNeedShow(false) has hidden it.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.image.browser.ui.cache.TextureCache;

public class SwitchImageActor extends BaseActor {
	private Texture imgTexture1;
	private boolean isNeedShow = true;

	public SwitchImageActor() {
		init();
	}

	public void setImg(String img1) {
		// A null path leaves any previously loaded texture in place.
		if (img1 != null) {
			imgTexture1 = TextureCache.getInstance().load(img1);
			if (imgTexture1 != null) {
				imgTexture1.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		}
	}


	private void init() {

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// When hidden, nothing is drawn and the batch colour is left untouched.
		if (!isNeedShow) {
			return;
		}
		batch.setColor(getColor());

		float x = super.getX();
		float y = super.getY();
		float w = super.getWidth();
		float h = super.getHeight();

		float ox = super.getOriginX();
		float oy = super.getOriginY();

		float scaleX = super.getScaleX();
		float scaleY = super.getScaleY();
		float rotation = super.getRotation();

		if (imgTexture1 != null) {
			// The whole texture is drawn, sized to the actor's bounds rather than to the texture's
			// own size.
			batch.draw(imgTexture1, x, y, ox, oy, w, h, scaleX, scaleY, rotation, 0, 0, imgTexture1.getWidth(), imgTexture1.getHeight(),
					false, false);
		}
	}

	public void setNeedShow(boolean isNeedShow) {
		this.isNeedShow = isNeedShow;
	}
}
