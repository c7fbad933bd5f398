/*
 * Draws a string in a font generated from that string's characters, after the base actor's own
 * drawing. The text is centred vertically in the actor's height; it is centred horizontally or
 * left-aligned at x, depending on the alignment set.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.image.browser.ui.art.Art;
import com.image.browser.utils.Axis;
import com.image.browser.utils.StringUtils;

public class TextActor extends BaseActor {

	protected BitmapFont font;
	private Color fontColor;

	public enum TEXT_ALIGN{
		left, right, top, bottom, center, center_v, center_h
	};
	
	private TEXT_ALIGN align;
	private float textX;
	private float textY;
	protected CharSequence textStr;

	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		
		super.draw(batch, parentAlpha);
		
		drawText(batch);
	}
	
	public void setTextAlign(TEXT_ALIGN align){
		this.align = align;
	}

	private // 绘制文字
	void drawText(Batch batch) {

		if (font == null) {
			return;
		}

		if (textStr == null) {
			return;
		}


			float x = super.getX();
			float y = super.getY();
			float w = super.getWidth();
			float h = super.getHeight();

			float scaleX = super.getScaleX();
			float scaleY = super.getScaleY();
			
			if(fontColor!=null)
			{
				// Writes the actor's alpha into the caller's Color object, so the text fades
				// together with the actor.
				fontColor.a = this.getColor().a;
				font.setColor(fontColor);
			}
				font.setScale(scaleX, scaleY); //设置字体大小

			BitmapFont.TextBounds bounds = font.getBounds(textStr);

			switch (align)
			{
			case center:
				// Horizontal centring uses the unscaled width; e.g. w=300 and a text width of 120
				// give textX=x+90.
				textX = (w - bounds.width)/2f + x;//起始x
				// Simplifies to y+(h+textHeight)/2, so scale cancels out; e.g. h=60 and a text
				// height of 20 give the text's top edge at y+40.
				textY = h + (h*scaleY - h)/2f - (h*scaleY - bounds.height)/2f + y;   //起始y
				break;
			default:
				textX = x;//起始x
				textY = h + (h*scaleY - h)/2f - (h*scaleY - bounds.height)/2f + y;   //起始y
				break;
			}
			font.draw(batch, textStr, textX, textY);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (font != null) {
			font.dispose();
			font = null;
			// textStr is cleared only when a font existed, so the text is dropped together with
			// the font.
			textStr = null;
		}
	}
	
	public void setFontByText(String text, int size) {
		// Sets the text and builds its font on every call.
		textStr = text;
		String s = StringUtils.getInstance().removerepeatedchar(text);
		font = Art.generateFont(s, Axis.scaleSize(size));
	}
	
	public void setFontColor(Color fontColor)
	{
		this.fontColor = fontColor;
	}
	
	public BitmapFont getFont()
	{
		return font;
	}

}
