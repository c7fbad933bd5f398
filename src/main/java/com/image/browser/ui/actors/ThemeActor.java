/*
 * Draws one theme tile: the downloaded picture (or a default image until it arrives) stretched
 * over the actor, a banner strip across its bottom, and the title in white. beginFetchImg hands
 * this actor to ImageWorker as the callback, and onBack then stores the texture or, if the actor
 * has become hidden, drops it from TextureCache. Unfocused tiles are drawn through one static
 * shader shared by every instance and start at alpha 0.75; onFocus fades between that and 1.
 * setData must precede beginFetchImg and onBack because they read data, and no title is drawn
 * until setFontByText has created the font.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.image.browser.entity.ThemeEntity;
import com.image.browser.ui.art.Art;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.Axis;
import com.image.browser.utils.ImageWorker;
import com.image.browser.utils.StringUtils;

public class ThemeActor extends FocusActor implements UrlImgCallBack {
    private final float initAlpha = 0.75f;
    private boolean isNeedClip;
    private float urlPicX; // 图像显示在actor的x坐标
    private float urlPicY;
    private float urlPicWidth; // 图像显示在actor的宽度
    private float urlPicHeight;

    private int srcX;
    private int srcY;
    private int srcWidth;
    private int srcHeight;

    private float urlImgScaleX = 1f;
    private float urlImgScaleY = 1f;

    private Texture urlImgTexture;
    private ThemeEntity data = null;

    // 是否保持高度
    private boolean isClipKeepHeight = true;
    private boolean isFetchImging;
    private BitmapFont font;

    // 标题滚动显示用的缓冲
    private StringBuilder tempText;
    /**
     * Full title copied in by setData; draw either prints it as is or copies a window of it into
     * tempText.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * First character of the scrolling window; it moves one step every 500 ms and wraps to 0 after
     * passing the end.
     */
    private int start = 0;
    private long lastTime = System.currentTimeMillis();

    /**
     * Loaded and compiled when the class initializes, so the class must first be used after libGDX
     * has started and a GL context exists.
     */
    private static String vertexShader = Gdx.files.internal("glsl/vertex.glsl").readString();
    private static String fragmentShader = Gdx.files.internal("glsl/fragment1.glsl").readString();

    private static ShaderProgram shaderProgram = new ShaderProgram(vertexShader, fragmentShader);

    private float initPosX; // 初始化X坐标
    private float testWidth; // 每个Item测试的宽度

    /**
     * Frees the shader shared by all instances; afterwards draw passes null to setShader, so
     * unfocused tiles use the batch's default shader.
     */
    public static void disposeShader(){
        if(shaderProgram != null) shaderProgram.dispose();
        shaderProgram = null;
    }

    public ThemeActor(){
        init();
    }

    private void init(){
        setColor(1, 1, 1, initAlpha);
        setClipKeepHeight(true);
        setNeedClip(true);
    }

    public void draw(Batch batch, float parentAlpha) {
        if(batch == null) return;
        // Only unfocused tiles go through the shared shader; the draw order is picture, banner,
        // title, then the parent's drawing on top.
        batch.setShader(!isFocused()?shaderProgram:null);
        batch.setColor(getColor());

        float x = super.getX();
        float y = super.getY();
        float w = super.getWidth();
        float h = super.getHeight();

        float scaleX = super.getScaleX();
        float scaleY = super.getScaleY();
        float ox = super.getOriginX();
        float oy = super.getOriginY();
        float rotation = super.getRotation();
        drawUrlPic(batch);

        // Reset so the banner and title are not drawn through the unfocused shader.
        batch.setShader(null);
        Texture bannerTexture = TextureCache.getInstance().load("images/banner1.png");
        if(bannerTexture != null){
            bannerTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // The banner spans the full width but only Axis.ScaleY(144) of height from the actor's
            // bottom edge, with the same origin, scale and rotation as the picture.
            batch.draw(bannerTexture, x, y,
                    ox, oy, w, Axis.ScaleY(144), scaleX, scaleY, rotation,
                    0, 0, bannerTexture.getWidth(), bannerTexture.getHeight(), false, false);
        }
        //draw text
        if(data != null && data.getTitle() != null && font != null ){
            font.setColor(Color.WHITE);
            font.setScale(scaleX, scaleY);
            BitmapFont.TextBounds bounds = font.getBounds(data.getTitle());

            // The text box is the scaled actor width; x2 shifts left by half the extra width to
            // match a tile scaled about its centre, e.g. w 200 at scaleX 1.1 gives a 220 box and
            // x2 = x - 10.
            float textViewWidth = w * scaleX;
            float textViewHeight = Axis.ScaleY(65) * scaleY;
            float x2 = x - ((w * scaleX) - w) / 2f + ((w * scaleX) - textViewWidth) / 2f;
            float y2 = y - ((h * scaleY) - h) / 2f + textViewHeight - (textViewHeight - bounds.height) / 2f + bounds.height;

            StringBuilder text;
            // Title wider than the box: build a clipped, and when focused scrolling, copy in
            // tempText instead of drawing sb.
            if(textViewWidth < bounds.width){
                float ellipseWidth = font.getBounds("..").width;
                if(tempText != null){
                    text = tempText;
                }else{
                    text = new StringBuilder();
                    tempText = text;
                }
                text.setLength(0);

                // If the box cannot even hold "..", text stays empty and no title shows.
                if(textViewWidth > ellipseWidth){
                    long cTime = System.currentTimeMillis();
                    if(cTime - lastTime >= 500){
                        lastTime = cTime;
                        if(start++ >= sb.length()) start = 0;
                    }
                    // Unfocused tiles always restart at the first character, which is also what
                    // lets ".." be appended below.
                    if(!isFocused()) start = 0;

                    // computeVisibleGlyphs returns the end index of the characters from start that
                    // fit in the box minus the ellipsis and an Axis.ScaleX(15) margin.
                    int index = font.computeVisibleGlyphs(sb, start, sb.length(), textViewWidth - ellipseWidth - Axis.ScaleX(15f));
                    text.append(sb, start, index);

                    float drawingWidth = font.getBounds(text.toString()).width;
                    float sub = textViewWidth - ellipseWidth - Axis.ScaleX(15f) - drawingWidth;
                    // Room left after the window is filled with a space and the title's beginning,
                    // so the scroll reads as a loop.
                    if(sub > 0){
                        int index1 = font.computeVisibleGlyphs(sb, 0, sb.length(), sub);
                        text.append(" ").append(sb, 0, index1);
                    }
                    if(start == 0 && !isFocused()) text.append("..");
                }
            }else{
                // Title fits: centre it and draw sb itself.
                x2 += ((textViewWidth - bounds.width) / 2f);
                text = sb;
            }
            font.draw(batch, text, x2, y2);
        }

        super.draw(batch, parentAlpha);
    }

    public void onFocus(boolean focus) {
        setFocused(focus);
        if(focus){
            // draw copies getColor into the batch, so this alpha fade also dims or brightens the
            // picture and banner.
            addAction(Actions.alpha(1f, 0.5f));
        }else{
            addAction(Actions.alpha(initAlpha, 0.5f));
        }
    }

    public float getInitPosX() {
        return initPosX;
    }

    public void setInitPosX(float initPosX) {
        this.initPosX = initPosX;
    }

    public float getTestWidth() {
        return testWidth;
    }

    public void setTestWidth(float testWidth) {
        this.testWidth = testWidth;
    }

    public void setNeedClip(boolean isNeedClip){
        this.isNeedClip = isNeedClip;
    }

    public void setClipKeepHeight(boolean isClipKeepHeight){
        this.isClipKeepHeight = isClipKeepHeight;
    }

    /**
     * Replaces the entity and rebuilds sb from its title; passing null leaves sb empty.
     */
    public void setData(ThemeEntity media){
        data = media;
        sb.setLength(0);
        if(data != null){
            sb.append(data.getTitle());
        }
    }

    public ThemeEntity getData() {
        return data;
    }

    /**
     * Creates the title font at a size passed through Axis.scaleSize; draw skips the title while
     * no font exists.
     */
    public void setFontByText(String text, int size){
        String s = StringUtils.getInstance().removerepeatedchar(text);
        font = Art.generateFont(s, Axis.scaleSize(size));
    }

    /**
     * Called by the image loader. A texture arriving after the actor was hidden is removed from
     * TextureCache under the md5 of the image URL rather than kept; otherwise it is stored with
     * linear filtering for drawUrlPic.
     */
    public void onBack(Texture texture) {
        isFetchImging = false;
        if(!isVisible()){
            TextureCache.getInstance().remove(StringUtils.getInstance().md5(data.getImgUrl()));
            urlImgTexture = null;
        }else{
            urlImgTexture = texture;
            urlImgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    /**
     * Besides the parent's cleanup, releases the font and the cached picture entry, keyed as in
     * onBack.
     */
    public void dispose(){
        super.dispose();
        if(font != null){
            font.dispose();
            font = null;
        }
        if(urlImgTexture != null){
            TextureCache.getInstance().remove(StringUtils.getInstance().md5(data.getImgUrl()));
            urlImgTexture = null;
        }
    }

    /**
     * Starts a network fetch only for a visible actor whose entity has a URL and no texture yet;
     * the result arrives through onBack.
     */
    public synchronized void beginFetchImg(){
        if(!isVisible()) return;
        String imgUrl = data.getImgUrl();
        if(imgUrl != null && urlImgTexture == null){
            ImageWorker.getInstance().start(ImageWorker.ImageType.net, imgUrl, this);
            isFetchImging = true;
        }
    }

    private void drawUrlPic(Batch batch){
        float x = getX();
        float y = getY();
        float w = getWidth();
        float h = getHeight();
        float scaleX = super.getScaleX();
        float scaleY = super.getScaleY();
        float ox = super.getOriginX();
        float oy = super.getOriginY();
        float rotation = super.getRotation();
        if(urlImgTexture != null){
            int picW = urlImgTexture.getWidth();
            int picH = urlImgTexture.getHeight();
            // Both scales are recomputed each frame from the current size, so the whole texture is
            // stretched per axis, e.g. 400x300 into 200x300 gives 0.5 and 1.
            urlImgScaleY = h / picH;
            urlImgScaleX = w / picW;
            urlPicX = x;
            urlPicY = y;
            // Since urlImgScaleX = w / picW, this is w up to rounding, the source offset below is
            // 0 and the source width picW; e.g. picW 400, w 200 gives scale 0.5 and width 200.
            urlPicWidth = Math.min(picW * urlImgScaleX, w);
            urlPicHeight = h;

            srcX = 0;
            srcY = 0;
            srcWidth = picW;
            srcHeight = picH;
            batch.draw(urlImgTexture, urlPicX, urlPicY,
                    ox, oy, urlPicWidth, urlPicHeight, scaleX, scaleY, rotation,
                    (int)(picW * urlImgScaleX - urlPicWidth) / 2 + srcX, srcY, Math.round(urlPicWidth / urlImgScaleX), srcHeight, false, false);
        }else{
            // Placeholder drawn at full actor size until onBack supplies a texture.
            Texture defaultIMGTexture = TextureCache.getInstance().load("images/img_default2.png");
            if(defaultIMGTexture != null){
                defaultIMGTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                batch.draw(defaultIMGTexture, x, y,
                        ox, oy, w, h, scaleX, scaleY, rotation,
                        0, 0, defaultIMGTexture.getWidth(), defaultIMGTexture.getHeight(), false, false);
            }
        }
    }
}
