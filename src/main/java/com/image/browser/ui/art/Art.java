/*
 * Holds shared UI resources as static state: init builds a nine-patch background from
 * images/focus.png, and load opens the font generator on a background thread. generateFont returns
 * null until that thread has set both ffg and isLoaded, so callers must handle null and ask again
 * later.
 */
package com.image.browser.ui.art;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

//页面的一些配置
public class Art {

    public static NinePatch ninePatch; //九宫格背景
    public static volatile boolean isLoaded; //是否字体已加载完毕

    public static volatile FreeTypeFontGenerator ffg;
    public static Texture focus;

    //初始化图片
    public static void init() {
        isLoaded = false;
        focus = new Texture(Gdx.files.internal("images/focus.png"));
        int x = 97;
        // The texture is split with 97-pixel insets on all four edges, and the stretched middle is
        // then sized to 310 by 310.
        ninePatch = new NinePatch(focus, x, x, x, x);
        ninePatch.setMiddleHeight(310);
        ninePatch.setMiddleWidth(310);
    }

    //加载字体
    public static void load() {
        // The TTF is opened off the calling thread; isLoaded is volatile so the flag written here
        // is seen by the thread that later calls generateFont.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ffg = new FreeTypeFontGenerator(Gdx
                        .files.internal("font/DroidSansFallbackFull.ttf"));
                isLoaded = true;
            }
        });
        mThread.start();
    }

    //生成字体
    public static BitmapFont generateFont(String text, int size) {
        BitmapFont font = null;
        if (ffg != null && isLoaded) {
            FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
            p.minFilter = Texture.TextureFilter.Linear;
            p.magFilter = Texture.TextureFilter.Linear;
            // Only the glyphs in text are rasterised, so drawing other characters needs a newly
            // generated font.
            p.characters = text;
            p.flip = false;
            p.size = size;
            font = ffg.generateFont(p);
        }
        return font;
    }
}
