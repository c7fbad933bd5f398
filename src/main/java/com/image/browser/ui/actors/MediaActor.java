/*
 * Renders one image tile: a picture fetched from a URL (or a default placeholder until it
 * arrives), a title banner along the bottom, and a nine-patch frame around the tile while it has
 * focus. beginFetchImg passes this actor to ImageWorker.start and flags a fetch in progress;
 * onBack, the callback method, either keeps the delivered texture or drops it from TextureCache if
 * the actor is hidden by then. Each frame, draw paints the picture first, then the title, then the
 * focus frame, so the frame sits on top. clearImg, clearFont and dispose release the texture (by
 * the MD5 of imgUrl) and the font.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.art.Art;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.Axis;
import com.image.browser.utils.ImageWorker;
import com.image.browser.utils.ImageWorker.ImageType;
import com.image.browser.utils.StringUtils;

public class MediaActor extends FocusActor implements UrlImgCallBack{

	/**
	 * Computed once when the class loads, so later changes to Axis do not alter the focus-frame
	 * padding: 80 design units at the design resolution, 130 otherwise.
	 */
	private static boolean isDesignSize = Axis.width == Axis.DesWidth && Axis.height == Axis.DesHeight;
	private static float paddingX = Axis.ScaleX(isDesignSize?80:130);
	private static float paddingY = Axis.ScaleY(isDesignSize ? 80:130);
	private final float initAlpha = 1f;
	private float urlPicX;
	private float urlPicY;
	private int srcX, srcY, srcWidth, srcHeight;
	private float urlPicWidth, urlPicHeight;
	private ImageItemEntity data = null;
	private BitmapFont font;
	private boolean isFetchImging;
	private Texture urlImgTexture;
	private boolean isNeedShowShadow;
	private String imgUrl;
	/**
	 * Trimmed copy of the title; the scrolling and the centred text are both drawn from this
	 * buffer.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * Index into sb of the first character shown while the title scrolls.
	 */
	private int start = 0;

	/**
	 * Time of the last one-character scroll step; drawText compares it with the current time.
	 */
	private long lastTime = System.currentTimeMillis();
	/**
	 * Reused between frames so the clipped title does not need a new StringBuilder on every draw.
	 */
	private StringBuilder tempText;

	public MediaActor() {
		super();
		init();
	}

	private void init() {
		this.setColor(1, 1, 1, 1);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		batch.setColor(getColor());

		drawUrlPic(batch);

		drawText(batch);

		float x = super.getX();
		float y = super.getY();
		float w = super.getWidth();
		float h = super.getHeight();

		float scaleX = super.getScaleX();
		float scaleY = super.getScaleY();

		if (isFocused()) {

			// The frame grows by the padding on each side and then by the scale; e.g. w=400,
			// paddingX=80, scaleX=1.1 gives w1=616 and px1=108, so it starts 108 left of x and
			// overhangs both sides equally.
			float w1 = ( 2 * paddingX + w) * scaleX;
			float h1 = ( 2 * paddingY + h) * scaleY;

			float px1 = (w1 - w) / 2.0f;
			float py1 = (h1 - h) / 2.0f;
			Art.ninePatch.draw(batch, x - px1, y - py1, w1, h1);
		}

	}

	public void setData(ImageItemEntity media) {
		this.data = media;
		// Cleared first so the previous title never survives; with null data the buffer stays
		// empty.
		sb.setLength(0);
		if(data!=null)
		{
			sb.append(data.getTitle().trim());
		}
	}

	public void setFontByText(String text, int size) {
		// The font is built only once; later calls are ignored until clearFont or dispose sets it
		// back to null.
		if (font == null) {
			String s = StringUtils.getInstance().removerepeatedchar(text);
			font = Art.generateFont(s, Axis.scaleSize(size));
		}
	}

	public ImageItemEntity getData() {
		return data;
	}

	public boolean isAlreadyFetchImg() {
		return isFetchImging;
	}

	public synchronized void clearFont() {
		if (font != null) {
			font.dispose();
			font = null;
		}
	}

	public synchronized void clearImg() {
		// isFetchImging is reset only when a texture is actually held.
		if (urlImgTexture != null) {
			TextureCache.getInstance().remove(StringUtils.getInstance().md5(imgUrl));
			urlImgTexture = null;
			isFetchImging = false;
		}
	}

	@Override
	public void onBack(Texture t) {
		// Cleared on either path, so a later beginFetchImg can fetch again.
		isFetchImging = false;
		if (!isVisible()) {
			TextureCache.getInstance().remove(StringUtils.getInstance().md5(imgUrl)); // 防止内存泄露，正式申请的资源
			// 在actor被移除掉的时候进行析构
			urlImgTexture = null;
		} else {
			urlImgTexture = t;
			urlImgTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (urlImgTexture != null) {
			TextureCache.getInstance().remove(StringUtils.getInstance().md5(imgUrl));
			urlImgTexture = null;
		}
		if (font != null) {
			font.dispose();
			font = null;
		}
	}

	@Override
	public synchronized void beginFetchImg() {
		// Does nothing while hidden, with no URL, or when a texture is already held.
		if (!isVisible()) {
			return;
		}
		if (imgUrl != null && urlImgTexture == null) {
			ImageWorker.getInstance().start(ImageType.net, imgUrl, this, false, false, null);
			isFetchImging = true;
		}
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	private // 绘制标题
	void drawText(Batch batch) {

		if (font == null) {
			return;
		}

		if (data == null) {
			return;
		}

		String title = data.getTitle();

		try {
			if (title != null) {

				float x = getX();
				float y = getY();
				float w = getWidth();
				float h = getHeight();

				float scaleX = getScaleX();
				float scaleY = getScaleY();

				float ox = getOriginX();
				float oy = getOriginY();

				float rotation = getRotation();
				Texture bg = TextureCache.getInstance().load("images/banner1.png");
				if (bg != null) {
					bg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					batch.draw(bg, x, y, ox, oy, w, Axis.ScaleY(55), scaleX, scaleY, rotation, 0, 0, bg.getWidth(), bg.getHeight(), false,
							false);

				}

				font.setColor(Color.WHITE);
				font.setScale(scaleX, scaleY); //设置字体大小

				// Width is measured on the untrimmed title, while the text actually drawn comes
				// from the trimmed sb.
				BitmapFont.TextBounds bounds = font.getBounds(data.getTitle());

				// Width of the text area: 440 design units times the actor's scale.
				float textViewWidth = Axis.ScaleX(440) * scaleX;
				float textViewHeight = Axis.ScaleY(12) * scaleY;

				float x2 = x - (w * scaleX - w) / 2.0f + (w * scaleX - textViewWidth) / 2.0f; //起始x
				float y2 = y - (h * scaleY - h) / 2.0f + textViewHeight - (textViewHeight - bounds.height) / 2.0f + bounds.height;   //起始y

				StringBuilder text = null;

				// A title that is too wide is scrolled and clipped; otherwise the branch below
				// centres it whole.
				if (textViewWidth < bounds.width) {

					TextBounds ellipsebounds = font.getBounds("..");
					float ellipseWidth = ellipsebounds.width; //省略号的宽度
					float padding = Axis.ScaleX(15);
					if(tempText!=null)
					{
						text = tempText;
					}
					else
					{
						text = new StringBuilder();
						tempText = text;
					}

					text.setLength(0);

					// If the area cannot even fit the ellipsis, text stays empty and nothing is
					// drawn.
					if (textViewWidth > ellipseWidth) {


						// 聚焦时每500毫秒滚动一个字符
						long cTime = System.currentTimeMillis();
						// Advances one character every 500 ms, and wraps to 0 once start has
						// passed the end of sb.
						if(cTime - lastTime >= 500)
						{
							lastTime = cTime;
							if(start++ >= sb.length())
							{
								start = 0;
							}
						}

						// An unfocused tile always shows the title from its beginning.
						if(!isFocused())
						{
							start = 0;
						}

						// Returns the end index of the characters from start that fit, leaving
						// room for the ellipsis and a 15-unit margin.
						int index = font.computeVisibleGlyphs(sb, start, sb.length(), textViewWidth - ellipseWidth - padding);

						// If nothing fits from start, scrolling restarts at the beginning on the
						// next frame.
						if (index > start) {
							text.append(sb, start, index);
						} else {
							start = 0;
						}

						float drawingWidth = font.getBounds(text.toString()).width;
						float sub = textViewWidth - ellipseWidth - padding - drawingWidth;
						// The free width left after the scrolled part is filled with three spaces
						// and the start of the title, so the text loops round.
						if (sub > 0) //剩余空间续接标题开头
						{
							int index1 = font.computeVisibleGlyphs(sb, 0, sb.length(), sub);
							text.append("   ");
							text.append(sb, 0, index1);
						}
						
						// The ellipsis marks a clipped title only while it is not scrolling.
						if(start == 0 && !isFocused())
						{
							text.append("..");
						}

					}

				} else {

					// Shifts x2 by half the spare width; e.g. a 440-wide area with a 300-wide
					// title moves it 70 to the right.
					x2 = x2 + (textViewWidth - bounds.width) / 2.0f;
					text = sb;
				}

				font.draw(batch, text, x2, y2);

			}

		} catch (Exception e) {

		}

	}

	private void drawUrlPic(Batch batch) {

		float x = getX();
		float y = getY();
		float w = getWidth();
		float h = getHeight();

		float scaleX = super.getScaleX();
		float scaleY = super.getScaleY();
		float ox = super.getOriginX();
		float oy = super.getOriginY();
		float rotation = super.getRotation();

		Texture defaultIMGTexture;
		if (urlImgTexture != null) {
			int picW = urlImgTexture.getWidth(); //图片宽度
			int picH = urlImgTexture.getHeight(); //图片高度

			isNeedShowShadow = true;

			// Four cases of fit: along each axis a smaller picture is centred at its own size,
			// while a larger one is centre-cropped through the source rectangle. E.g. w=200,
			// h=100, picW=150, picH=300 uses the next branch: drawn 150×100 at x+25, with
			// srcY=(300−100)/2=100 and srcHeight=100.
			if (w > picW && h > picH) {

				isNeedShowShadow = true;
				urlPicX = (w - picW) / 2.0f + x;
				urlPicY = (h - picH) / 2.0f + y;
				urlPicWidth = picW;
				urlPicHeight = picH;
				srcX = 0;
				srcY = 0;
				srcWidth = picW;
				srcHeight = picH;

			} else if (w > picW && h <= picH) {

				isNeedShowShadow = true;
				urlPicX = (w - picW) / 2.0f + x;
				urlPicY = y;
				urlPicWidth = picW;
				urlPicHeight = h;
				srcX = 0;
				srcY = (int) ((picH - h) / 2.0f);
				srcWidth = picW;
				srcHeight = (int) h;

			} else if (w <= picW && h > picH) {

				isNeedShowShadow = true;
				urlPicX = x;
				urlPicY = (h - picH) / 2.0f + y;
				urlPicWidth = w;
				urlPicHeight = picH;
				srcX = (int) ((picW - w) / 2.0f);
				srcY = 0;
				srcWidth = (int) w;
				srcHeight = picH;

			} else if (w <= picW && h <= picH) {

				isNeedShowShadow = false;
				urlPicX = x;
				urlPicY = y;
				urlPicWidth = w;
				urlPicHeight = h;
				srcX = (int) ((picW - w) / 2.0f);
				srcY = (int) ((picH - h) / 2.0f);
				srcWidth = (int) w;
				srcHeight = (int) h;

			}
			
			// The shadow is drawn behind the picture only when the picture does not cover the
			// whole tile.
			if(isNeedShowShadow )
			{
				defaultIMGTexture = TextureCache.getInstance().load("images/shadow_small1.png");
				if (defaultIMGTexture != null) {
					defaultIMGTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
					batch.draw(defaultIMGTexture, x, y, ox, oy, w, h, scaleX, scaleY, rotation, 0, 0, defaultIMGTexture.getWidth(),
							defaultIMGTexture.getHeight(), false, false);
				}
			}
			

			// srcX/srcY/srcWidth/srcHeight select the cropped region computed above, and
			// urlPicWidth/urlPicHeight set its size on screen.
			batch.draw(urlImgTexture, urlPicX, urlPicY, ox, oy, urlPicWidth, urlPicHeight, scaleX, scaleY, rotation, srcX, srcY, srcWidth,
					srcHeight, false, false);

			
		} else {
			

			// 画默认图标
			defaultIMGTexture = TextureCache.getInstance().load("images/img_default2.png");
			// Placeholder that fills the full tile until onBack delivers a texture.
			if (defaultIMGTexture != null) {
				defaultIMGTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				batch.draw(defaultIMGTexture, x, y, ox, oy, w, h, scaleX, scaleY, rotation, 0, 0, defaultIMGTexture.getWidth(),
						defaultIMGTexture.getHeight(), false, false);
			}

		}
	}

}
