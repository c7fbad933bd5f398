/*
 * Draws one album tile. The tile is a network image fitted to the tile height over a shadow, or a
 * placeholder until the image arrives, followed by a banner with a title and wrapped white body
 * text that can slide up and down. The caller sets data, builds the fonts with setFontByText and
 * setTitleFontByText so text can appear, and calls beginFetchImg. ImageWorker then hands the
 * texture back through onBack, and the next draw uses it. beginMove starts a slide that drawText
 * advances one step per frame through doMoveAct, and lastInitPosY, temDis and isMoveDown together
 * give the vertical offset of banner, title and content. clearImg, clearFont and dispose release
 * the fonts and remove the image from TextureCache under the md5 of its URL.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.image.browser.entity.AlbumnItemEntity;
import com.image.browser.ui.art.Art;
import com.image.browser.ui.cache.TextureCache;
import com.image.browser.utils.Axis;
import com.image.browser.utils.ImageWorker;
import com.image.browser.utils.StringUtils;

public class AlbumnItemActor extends FocusActor implements UrlImgCallBack{

    private Texture urlImgTexture;
    /**
     * Set when beginFetchImg starts a request and cleared by onBack or clearImg; isAlreadyFetchImg
     * reports it.
     */
    private boolean isFetchImging;
    /**
     * Screen rectangle of the image, recomputed on every draw by drawUrlPic.
     */
    private float urlPicX, urlPicY, urlPicWidth, urlPicHeight;
    private float urlImgScaleX = 1, urlImgScaleY = 1;
    /**
     * Shared by every instance and loaded once when the class is initialised; the static block
     * below sets its filter.
     */
    private static Texture shadowTexture =  TextureCache.getInstance().load("images/shadow.png");
    private boolean isNeedShowShadow;
    /**
     * Region of the image texture that is sampled, recomputed every frame so that wide images are
     * cropped.
     */
    private int srcX, srcY, srcWidth, srcHeight;

    /**
     * 數據實體類
     */
    private AlbumnItemEntity data = null;
    /**
     * 字體
     */
    private BitmapFont font;
    /**
     * 標題字體
     */
    private BitmapFont fontTitle;
    /**内容存储*/
    private StringBuilder sb = new StringBuilder();
    /**内容截取开始位置*/
    private int start = 0;
    /**判断是否需要滚动*/
    private boolean isNeedMove;


    static {
        // Linear filtering smooths the shadow when it is stretched to tile size.
        if(shadowTexture != null) shadowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Does not call super.draw, so the focus and background textures of the parent classes are not
     * drawn for this actor. The picture is drawn before the text so the banner and text lie over
     * it.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            // The actor colour, including the alpha that onFocus animates between 0.75 and 1,
            // tints the picture and banner.
            batch.setColor(getColor());
            drawUrlPic(batch);
            drawText(batch);
        }
    }

    /**
     * 設置數據
     * @param media
     */
    public void setData(AlbumnItemEntity media){
        // sb holds the content that drawText wraps; each call replaces it.
        this.data = media;
        this.sb.setLength(0);
        // media must not be null, since its content is read straight away.
        this.sb.append(data.getContent());
    }

    public AlbumnItemEntity getData(){
        return data;
    }

    /**
     * 設置字體以及相應的緩存繪製點陣
     * @param str
     * @param size
     */
    public void setFontByText(String str, int size){
        // Only the first call builds a font; later calls keep it until clearFont. The font holds
        // only the distinct characters of str, so the content drawn later must use those
        // characters. isNeedMove becomes true when str at this size is wider than the 1820-unit
        // text area, and only then does beginMove start a slide.
        if (font == null) {
            String txt = StringUtils.getInstance().removerepeatedchar(str);
            font = Art.generateFont(txt,Axis.scaleSize(size));
            BitmapFont.TextBounds bounds = font.getBounds(str);
            float textViewWidth = Axis.ScaleX(1820);
            isNeedMove = bounds.width > textViewWidth;
        }
   }

    /**
     * Same one-time build as setFontByText, for the title, without a width check.
     */
    public void setTitleFontByText(String str, int size){
        if (fontTitle == null) {
            String txt = StringUtils.getInstance().removerepeatedchar(str);
            fontTitle = Art.generateFont(txt, Axis.scaleSize(size));
        }
    }

    /**
     * Lets a later beginFetchImg fetch again; it acts only when a texture is held, so a fetch
     * still in flight keeps isFetchImging set.
     */
    public synchronized void clearImg(){
        /**恢复初始化*/
        if(urlImgTexture != null) {
            TextureCache.getInstance().remove(StringUtils.getInstance().md5(data.getImgUrl()));
            urlImgTexture = null;
            isFetchImging = false;
        }
    }

    /**
     * Fonts are disposed here rather than through the cache; the next setFontByText or
     * setTitleFontByText call rebuilds them and recomputes isNeedMove.
     */
    public synchronized void clearFont(){
        if(font != null) {
            font.dispose();
            font = null;
        }

        if (fontTitle != null) {
            fontTitle.dispose();
        }
        fontTitle = null;
    }

    @Override
    public void onBack(Texture texture) {
        isFetchImging = false;
        if(texture != null) {
            urlImgTexture = texture;
            urlImgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }

    /**
     * Reused for every wrapped line so that no builder is allocated per line per frame.
     */
    private StringBuilder tempText;

    private void drawText(Batch batch){
        // Without the content font or a title, nothing is drawn, not even the banner.
        if(font == null || data == null || data.getTitle() == null) return;
        // The slide advances once per drawn frame, not by act's delta, so its speed follows the
        // frame rate.
        if (isCanMove) {
            //实现滚动
            doMoveAct();
        }
        try {
            float x = getX();
            float y = getY();
            float w = getWidth();
            float originX = getOriginX();
            float originY = getOriginY();
            float scaleX = super.getScaleX();
            float scaleY = super.getScaleY();
            float rotation = getRotation();

            float textViewHeight = Axis.ScaleY(400);

            Texture texture = TextureCache.getInstance().load("images/banner1.png");
            if (texture != null) {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                // Offset shared by banner, title and content: subtract lastInitPosY, then subtract
                // temDis while sliding down or add it while sliding up. At rest lastInitPosY is
                // ScaleY(200) and temDis is 0, so the block sits 200 scaled units below y.
                batch.draw(texture, x, y - lastInitPosY + (isMoveDown ? -temDis : temDis), originX, originY, w, textViewHeight, scaleX, scaleY, rotation,
                        0, 0, texture.getWidth(), texture.getHeight(), false, false);
            }

            if (fontTitle != null && data.getTitle() != null) {
                BitmapFont.TextBounds tbTitle = fontTitle.getBounds(data.getTitle());
                float textX, textY;
                // A title wider than the tile starts 80 scaled units right of x and shrinks to
                // 0.85 scale if it is wider than the tile plus those 80 units. Otherwise it is
                // centred on the scaled tile: with w 400, scaleX 1.1 and a title 200 wide, textX =
                // x - 20 + 120 = x + 100.
                if (tbTitle.width > w) {
                    textX = Axis.ScaleX(20 + 60) + x;
                    if (tbTitle.width > Axis.ScaleX(20 + 60) + w) {
                        fontTitle.setScale(0.85f);
                    }
                } else {
                    textX = x - (w * scaleX - w) / 2 + (w * scaleX - tbTitle.width) / 2;
                }
                textY = y + Axis.ScaleY(350);
                fontTitle.draw(batch, data.getTitle(), textX, textY - lastInitPosY + (isMoveDown ? -temDis : temDis));
            }

            font.setColor(Color.WHITE);
            // Scaling the font by the actor scale lets the text grow with the focus animation; the
            // bounds below are measured at this scale.
            font.setScale(scaleX, scaleY);
            BitmapFont.TextBounds tb = font.getBounds(data.getContent());

            float textViewWidth = Axis.ScaleX(1820) * scaleX;
            // The scaled 1820-unit text area is centred on the scaled tile, in the same way as the
            // title.
            float textX = x - (w * scaleX - w) / 2 + (w * scaleX - textViewWidth) / 2;
            float textY = y + Axis.ScaleY(250) * scaleY;
            start = 0;
            // next is the index where the glyphs of the first line stop fitting in textViewWidth.
            int next = font.computeVisibleGlyphs(sb, start, sb.length(), textViewWidth);
            // Content narrower than the area is drawn in a single call, 50 scaled units right of
            // textX.
            if (tb.width < textViewWidth) {
                font.draw(batch, sb, textX + Axis.ScaleX(50), textY - lastInitPosY + (isMoveDown ? -temDis : temDis));
            } else {
                while (start < sb.length() - 1) {//这里去除最后一个换行符
                    StringBuilder text;
                    if (tempText != null) {
                        text = tempText;
                    } else {
                        text = new StringBuilder();
                        tempText = text;
                    }
                    text.setLength(0);
                    // Each pass draws sb from start up to next minus 2 on the first line, or next
                    // minus 1 on later lines, and then moves down one line height plus 30 scaled
                    // units. Example with length 100 and next 40: [0,38), then start 38 and next
                    // 76; [38,75), then start 75, lastLen 25 and next 101; then [75,100), after
                    // which start is 100 and the loop ends.
                    text.append(sb, start, (start == 0 ? (next - 2) : (next - 1)));
                    // The first line is indented by two average glyph widths, that is the total
                    // width divided by the character count, times 2.
                    font.draw(batch, text, textX + (start == 0 ? (2 * tb.width / sb.length()) : 0), textY - lastInitPosY + (isMoveDown ? -temDis : temDis));
                    textY -= (tb.height + Axis.ScaleY(30));

                    start = next - (start == 0 ? 2 : 1);

                    int lastLen = sb.length() - start;
                    if (next >= lastLen - 1) {
                        next = sb.length() + 1;//最后一行
                    } else {
                        // Assumes every later line holds as many characters as all lines drawn so
                        // far.
                        next = start * 2;
                    }
                }
            }

        }catch (Exception e){

        }
    }

    private void drawUrlPic(Batch batch){
        float x = getX();
        float y = getY();
        float w = getWidth();
        float h = getHeight();
        float scaleX = super.getScaleX();
        float scaleY = super.getScaleY();
        float originX = super.getOriginX();
        float originY = super.getOriginY();
        float rotation = super.getRotation();

        if(urlImgTexture != null) {
            int srcW = urlImgTexture.getWidth();
            int srcH = urlImgTexture.getHeight();
            // The shadow is drawn only behind a real image, never behind the placeholder.
            isNeedShowShadow = true;
            // Fit to height and use the same factor for width to keep the aspect ratio. Example: a
            // 300x600 image in a 400x300 tile scales by 0.5 to 150 wide and starts at x + 125. An
            // image wider than the tile is cropped around its centre to the tile width.
            urlImgScaleY = h / srcH;
            urlImgScaleX = urlImgScaleY;

            urlPicX = Math.max((w - srcW * urlImgScaleX), 0) / 2 + x;
            urlPicY = y;
            urlPicWidth = Math.min(srcW * urlImgScaleX, w);
            urlPicHeight = h;

            // Maps the drawn width back to texture pixels. A 1000x600 image in a 400x300 tile
            // scales by 0.5, draws 400 wide at x, and samples 800 source pixels starting at srcX
            // 100.
            srcWidth = Math.round(urlPicWidth / urlImgScaleX);
            srcX = (srcW - srcWidth) / 2;
            srcY = 0;
            srcHeight = srcH;

            // The shadow fills the whole tile behind the image.
            if(isNeedShowShadow && shadowTexture != null)
                batch.draw(shadowTexture, x, y, originX, originY, w, h, scaleX, scaleY, rotation,
                        0, 0, shadowTexture.getWidth(), shadowTexture.getHeight(), false, false);

            // Uses the actor scale and rotation, so the picture grows with the focus animation.
            batch.draw(urlImgTexture, urlPicX, urlPicY, originX, originY, urlPicWidth, urlPicHeight, scaleX, scaleY, rotation,
                    srcX, srcY, srcWidth, srcHeight, false, false);
        }else{
            // Placeholder until onBack delivers a texture.
            Texture texture = TextureCache.getInstance().load("images/default_snap.png");
            if(texture != null) {
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                batch.draw(texture, x, y, originX, originY, w, h, scaleX, scaleY, rotation,
                        0, 0, texture.getWidth(), texture.getHeight(), false, false);
            }
        }
    }

    @Override
    public void dispose() {
        // Releases the cached textures of FocusActor and BaseActor first. The static shadow is
        // never removed here. data must be set when an image is held, because its URL gives the
        // cache key.
        super.dispose();

        if(font != null) {
            font.dispose();
            font = null;
        }

        if (fontTitle != null) {
            fontTitle.dispose();
        }
        fontTitle = null;

        if(urlImgTexture != null){
            TextureCache.getInstance().remove(StringUtils.getInstance().md5(data.getImgUrl()));
            urlImgTexture = null;
        }
    }

    @Override
    public synchronized void beginFetchImg() {
        String str = data.getImgUrl();
        // Does nothing without a URL or once an image is held. The retry URL and both true flags
        // are passed to ImageWorker unchanged.
        if(str != null && urlImgTexture == null) {
            ImageWorker.getInstance().start(ImageWorker.ImageType.net, str, this, true, true, data.getRetryImgUrl());
            isFetchImging = true;
        }
    }

    public boolean isAlreadyFetchImg(){
        return isFetchImging;
    }

    @Override
    public void act(float delta) {
        if (isVisible()) {
            super.act(delta);
        }
    }

    /**是否需要滚动*/
    private boolean isCanMove;
    /**当前的位置*/
    private float temDis;
    /**最终目标移动的位置*/
    private float moveYdistance;
    /**标识是向下还是向上滚动*/
    private boolean isMoveDown = true;
    /**初始化的位置记录上一次滚动的位置*/
    private float lastInitPosY = Axis.ScaleY(200);

    /**
     * Adds 8 units per frame and snaps to moveYdistance once it is within 2 units, ending the
     * slide. With moveNum 100, frame 12 gives 96 (gap 4), and frame 13 gives 104, which is clamped
     * to 100.
     */
    private void doMoveAct() {
        temDis += 8;

        if (moveYdistance - temDis <= 2) {
            temDis = moveYdistance;
            isCanMove = false;
        }
    }

    public synchronized void beginMove(boolean isMoveDown, float moveNum) {

        // Only content found too wide by setFontByText can slide.
        if (!isNeedMove) return;

        /**避免重复调用滚动*/
        if (this.isMoveDown == isMoveDown) return;

        // isMoveDown starts true, so the first accepted call must slide up. Sliding down sets the
        // base offset to 0. Sliding up after a downward slide takes that slide's distance as the
        // new base, so the text starts from where it stopped. temDis restarts at 0 on every
        // accepted call.
        if (isMoveDown) {
            lastInitPosY = 0;
        } else {
            if (lastInitPosY == 0) {
                lastInitPosY = temDis;
            }
        }

        this.moveYdistance = moveNum;
        this.isMoveDown = isMoveDown;
        isCanMove = true;
        temDis = 0;

    }

    /**
     * After an upward slide it answers false, so callers see a need to move only in the downward
     * state.
     */
    public boolean isNeedMove() {

        if (!isMoveDown) {
            return false;
        }

        return isNeedMove;
    }

}
