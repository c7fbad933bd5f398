/*
 * Tile that draws its background, then a text string centred inside its bounds with the given
 * BitmapFont.
 */
package com.image.browser.ui.tile;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextTile extends Tile {
		private CharSequence text;

	@Override
	public void dispose() {
			super.dispose();
	}

	public void drawText(Batch batch, BitmapFont font) {
		drawText(batch, font, 0, 0);
	}

	/**
	 * The alpha and offsetY arguments do not affect drawing.
	 */
	public void drawText(Batch batch, BitmapFont font,float alpha,float offsetY){
			super.draw(batch);
			if (text != null){
				BitmapFont.TextBounds txBounds = font.getBounds(text);
				// Centres horizontally: a tile at x 100, width 200, with text 80 wide gives x =
				// 100 + 60 = 160.
				float x = getX() + (getWidth() - txBounds.width) / 2;
				// Gives the top of the text block: y 0, height 100, text height 20 gives 60, so
				// the glyphs span 40 to 60.
				float y = getY() + getHeight() - (getHeight() - txBounds.height) / 2;
				font.draw(batch,text,x,y);
			}
	}


	public void setText(CharSequence text){
			this.text = text;
	}
}
