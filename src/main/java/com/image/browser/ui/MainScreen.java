/*
 * Home screen that lists the photo themes. The constructor picks the cache directory and installs
 * the key and touch handlers. The first show builds the stage: page, loading spinner, exit toast,
 * error hint and icon. When offline it shows a hint; otherwise it downloads the theme JSON. On
 * success the render thread fills the page, enables the key handler and focuses the default actor.
 * render draws the stage and any error hint, and stops once dispose has run.
 */
package com.image.browser.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.image.browser.android.AndroidLauncher;
import com.image.browser.android.utils.SdUtils;
import com.image.browser.entity.ThemeEntity;
import com.image.browser.ui.actors.ImageActor;
import com.image.browser.ui.actors.LoadingActor;
import com.image.browser.ui.actors.ToastActor;
import com.image.browser.ui.actors.pages.MainPage;
import com.image.browser.ui.art.Art;
import com.image.browser.ui.tile.TextTile;
import com.image.browser.utils.AppConfig;
import com.image.browser.utils.JsonDownloader;

import java.io.File;
import java.util.ArrayList;

public class MainScreen extends BaseScreen {
    /**
     * Exit toast, found by MainKeyHandler.back through its name.
     */
    private ToastActor backAct;
    private MainPage mainPage;
    private LoadingActor progressAct;
    private boolean isInit;
    private BitmapFont font;
    private TextTile ttErrorHint;
    private Batch batch;
    /**
     * When true, render draws ttErrorHint over the stage.
     */
    private boolean isError;
    /**
     * Seconds since the last error message, reset at each error and advanced every frame in
     * render.
     */
    private float totalTime;
    /**
     * Set at the end of dispose so later render calls return before touching freed resources.
     */
    private boolean isDispose;

    public MainScreen() {
        // When no SD directory is returned, AppConfig.FileDir keeps its prior value.
        File f = SdUtils.getInstance().getSdFileDir(AndroidLauncher.getInstance(), "imageCache1234");
        if (f != null)
            AppConfig.FileDir = f.getAbsolutePath();
        mKeyHandler = new MainKeyHandler(this);
        mTouchHandler = new MainTouchHandler(this);
    }

    @Override
    public void hide() {
        super.hide();
        if (isDispose) {
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void render(final float delta) {
        // MainKeyHandler.back disposes the screen before the app exits, inside this frame.
        if (isDispose)
            return;
        super.render(delta);
        mStage.act(Gdx.graphics.getDeltaTime());
        mStage.draw();

        // The hint uses its own SpriteBatch after the stage is drawn, so it appears above all
        // actors.
        batch.begin();

        if (isError) {
            if (ttErrorHint != null) {
                ttErrorHint.drawText(batch, font);
            }
        }
        batch.end();
        totalTime += Gdx.graphics.getDeltaTime();

    }

    @Override
    public void resume() {
        super.resume();
        // Reloads page images on resume; before the first show there is no page and nothing
        // happens.
        if (mainPage != null) {
            mainPage.fetchImgs();
        }
    }

    @Override
    public void show() {
        super.show();
        Gdx.graphics.setContinuousRendering(true);

        // The stage and actors are built only on the first show, and later shows reuse them.
        // isInit is set on both the offline and the fetch path.
        if (!isInit) {
            Art.init();
            Art.load();
            mStage = new Stage();
            mainPage = new MainPage();
            mainPage.setPosition(0, 0);
            mainPage.setName("mainPage");
            // The page is ten screens wide, but culling is limited to one screen-sized area so
            // off-screen children are skipped when drawing.
            mainPage.setSize(Gdx.graphics.getWidth() * 10, Gdx.graphics.getHeight());

            mainPage.setCullingArea(Rectangle.tmp.set(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));

            mStage.addActor(mainPage);

            progressAct = new LoadingActor();
            progressAct.setFront("images/loading_front.png");
            progressAct.setBack("images/loading_back.png");
            progressAct.addInAdapterScreen(895, 400, 130, 130);
            progressAct.setSize(100, 100);
            progressAct.setOrigin(progressAct.getWidth() / 2, progressAct.getHeight() / 2);
            progressAct.setZIndex(100);
            progressAct.hide();

            mStage.addActor(progressAct);

            backAct = new ToastActor();
            // This name is the key MainKeyHandler.back uses to find the toast.
            backAct.setName("toast");
            backAct.setBack("images/back_bg.png");
            backAct.addInAdapterScreen(710, 900, 500, 100);
            backAct.setFontColor(Color.WHITE);
            backAct.setZIndex(100);
            backAct.hide();
            mStage.addActor(backAct);

            font = new BitmapFont(Gdx.files.internal("font/hint.fnt"));
            font.setColor(Color.WHITE);
            batch = new SpriteBatch();
            ttErrorHint = new TextTile();
            ttErrorHint.setBackImg("images/back_bg.png");
            ttErrorHint.addPosition(710, 20, 500, 100);

            ImageActor mibox_icon = new ImageActor();
            mibox_icon.setBack("images/mibox_shop_icon.png");
            mibox_icon.addInAdapterScreen(1550, 900, 300, 130);
            mibox_icon.setZIndex(300);
            mStage.addActor(mibox_icon);

            // When offline, only the hint is shown, no fetch starts and the key handler stays
            // disabled.
            isError = !AndroidLauncher.getInstance().isNetworkConnected();
            if(isError){
                ttErrorHint.setText("网络未连接!");
                totalTime=0;
                isInit=true;
            }else {
                fetchData();
                isInit=true;
            }
        }
    }

    private void fetchData() {

        if (progressAct != null) {
            progressAct.show();
        }
        String url = "http://gallery.example/tv/sheying/";
		JsonDownloader.getInstance().get(url, new JsonDownloader.JsonCallBack() {

			@Override
			public void onBack(boolean isSuccess, String result) {
                // A failed download shows its own message and leaves keys disabled, just like a
                // parse error.
                if (!isSuccess) {
                    isError=true;
                    ttErrorHint.setText("网络请求数据失败!");
                    totalTime=0;
                } else {
                    try {
                        JsonReader reader = new JsonReader();
                        JsonValue jv = reader.parse(result);
                        final ArrayList<ThemeEntity> data = new ArrayList<>();
                        // A missing "num" makes getInt throw, which lands in the catch below.
                        // Numbered entries that are absent are skipped, so num 3 with no "2"
                        // yields two themes.
                        int count = jv.getInt("num");
                        // each entry "1".."num" holds title, url and image url in sequence
                        for (int i = 1; i <= count; i++) {
                            JsonValue child = jv.getChild("" + i);
                            if (child != null) {
                                ThemeEntity entity = new ThemeEntity();
                                entity.setTitle(child.asString());
                                child = child.next();
                                entity.setUrl(child.asString());
                                child = child.next();
                                entity.setImgUrl(child.asString());
                                data.add(entity);
                            }
                        }
                        // Stage changes are posted to the render thread. The order is to hide the
                        // spinner, add data, start image loading, enable keys, then set and apply
                        // the default focus.
                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                if (progressAct != null) {
                                    progressAct.hide();
                                }
                                mainPage.addData(data);
                                mainPage.fetchImgs();
                                ((MainKeyHandler) mKeyHandler).setInvalid(true);
                                setDefaultFocus(mainPage.getDefaultFocusStr());
                                FocusDefaultActorOn();
                            }
                        });
                    } catch (Exception e) {
                        // Covers bad JSON and entries with fewer than three children, where next()
                        // runs past the end.
                        isError=true;
                        ttErrorHint.setText("网络解析数据错误!");
                        totalTime=0;
                    }
                }
			}
		});
    }

    @Override
    public void dispose() {
        // The isDispose flag is raised last so render keeps its early return once everything below
        // is freed.
        super.dispose();
        if (ttErrorHint != null)
            ttErrorHint.dispose();
        if (batch != null)
            batch.dispose();
        if (font != null)
            font.dispose();
        mainPage.dispose();
        isDispose = true;
    }
}
