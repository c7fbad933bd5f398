/*
 * Shows a horizontal pager of full-screen album item actors, one per album item of each entry,
 * with arrows, hint banners and a blinking up arrow layered on top. initV must run before addData,
 * because addData and turnAlbumn use the arrows and hints it creates. addData flattens the entries
 * into actors named albumnitem-N. turnAlbumn slides those actors in from the right or back out,
 * prefetching images ahead and clearing pages several steps away. show and hide start and stop a
 * five-second timer and a background idle counter, which together turn pages once more than seven
 * seconds pass without setAutoPlayInvalid being called.
 */
package com.image.browser.ui.actors.pages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Timer;
import com.image.browser.android.AndroidLauncher;
import com.image.browser.entity.AlbumnItemEntity;
import com.image.browser.entity.ImageItemEntity;
import com.image.browser.ui.actors.AlbumnItemActor;
import com.image.browser.ui.actors.HintActor;
import com.image.browser.ui.actors.ImageActor;
import com.image.browser.ui.actors.ScrollGroup;
import com.image.browser.ui.actors.SwitchImageActor;
import com.image.browser.ui.actors.TextActor;
import com.image.browser.ui.actors.UrlImgCallBack;
import com.image.browser.utils.Axis;

import java.util.List;

//图集页面
public class AlbumnPage extends ScrollPage {

    /**
     * This is the flat N of the albumnitem-N actor in view; doMove and checkIfNeedShowUpArrow look
     * the actor up by that name.
     */
    private int curPageIndex = 0;//当前整个页面的索引,不是每个AlbumnItem的索引
    private int albumnCount;//图集总数
    private ImageActor leftArrow;//左侧箭头
    private ImageActor rightArrow;//右侧箭头
    private SwitchImageActor upArrow;//上面的箭头
    private Timer timer;//用于自动播放的定时器
    private boolean isAutoStarting;//用于标识自动播放是否已经开启
    /**
     * These are volatile because the background loop reads them while the render thread sets and
     * clears them.
     */
    private volatile boolean isBackThreadRunning;//用于标识后台线程是否运行
    private volatile Thread backThread;//后台线程
    private long noOnKeyIntervalTime;//距上次按键经过的时间,单位:毫秒
    /**
     * When true, the timer task turns forward. The background thread sets it after the idle
     * period, and setAutoPlayInvalid sets it from outside.
     */
    private boolean isAutoPlayInvalid;//用于标识是否可以自动播放
    private HintActor jumpRightHintActor;//点击右箭头, 底部出现的提示
    private HintActor jumpLeftHintActor;//点击左箭头, 底部出现的提示
    /**
     * Stays -1 until addData reads the first item's did. checkHint replaces it whenever a page
     * from a different album comes into view, which is how album boundaries are detected.
     */
    private int curAlbumnId = -1;//当前图集的ID,同一个图集的ID一样
    /**
     * Only initV sets this and isValidate, so turnAlbumn does nothing before initV runs.
     */
    private boolean isCanTurnPage;//是否可以翻页
    private boolean isShowing = false;
    private boolean isValidate;

    public AlbumnPage() {
    }

    /**
     * Builds the overlay actors in reference-screen coordinates through addInAdapterScreen; call
     * it once before addData.
     */
    public void initV() {
        //实例化左侧箭头并添加到页面
        leftArrow = new ImageActor();
        leftArrow.setName("arrow-left");
        leftArrow.addInAdapterScreen(50, 500, 54, 81);
        leftArrow.setBack("images/a.png");
        this.addActor(leftArrow);

        //实例化右侧箭头并添加到页面
        rightArrow = new ImageActor();
        rightArrow.setName("arrow-right");
        rightArrow.addInAdapterScreen(1816, 500, 54, 81);
        rightArrow.setBack("images/b.png");
        this.addActor(rightArrow);

        //实例化图集上面的箭头
        upArrow = new SwitchImageActor();
        upArrow.addInAdapterScreen(920, 10, 81, 54);
        upArrow.setImg("images/d.png");
        this.addActor(upArrow);
        // Blinks the up arrow: each cycle fades out and back in over 1.5 s, repeated 10000 times,
        // which is about four hours.
        upArrow.addAction(Actions.repeat(10000,
                Actions.sequence(Actions.fadeOut(0.75f), Actions.fadeIn(0.75f))));

        //向右翻页时的提示
        jumpRightHintActor = new HintActor();
        // Starts just past the right edge at x 1920, so checkHint can slide it in to 1420 and back
        // out.
        jumpRightHintActor.addInAdapterScreen(1920, 850, 500, 100);
        jumpRightHintActor.setFontByText("跳转下一个图集", 55);
        jumpRightHintActor.setColor(Color.WHITE);
        jumpRightHintActor.setTextAlign(TextActor.TEXT_ALIGN.center);
        jumpRightHintActor.setBack("images/banner1.png");
        // The banner is attached only when the app's package name differs from the listed one;
        // otherwise it is created but never added to the page.
        if (!"com.image.browser.jiajuchuangyi.android".equals(AndroidLauncher.getInstance().getPackageName())) {
            this.addActor(jumpRightHintActor);
        }

        //向左翻页时的提示
        jumpLeftHintActor = new HintActor();
        // Starts just past the left edge at x -500, mirroring the right hint.
        jumpLeftHintActor.addInAdapterScreen(-500, 850, 500, 100);
        jumpLeftHintActor.setFontByText("跳转上一个图集", 55);
        jumpLeftHintActor.setColor(Color.WHITE);
        jumpLeftHintActor.setTextAlign(TextActor.TEXT_ALIGN.center);
        jumpLeftHintActor.setBack("images/banner1.png");
        if (!"com.image.browser.jiajuchuangyi.android".equals(AndroidLauncher.getInstance().getPackageName())) {
            this.addActor(jumpLeftHintActor);
        }

        isCanTurnPage = true;
        isValidate = true;
    }

    /**
     * Flattens every album item of every entry into one actor, numbered albumnitem-0 onward in
     * list order. For example, entries with 3 and 1 items give albumnitem-0 to albumnitem-3 and
     * albumnCount 4. Only item 0 is placed at x 0, made visible and given fonts; the rest wait
     * hidden at x Axis.width until turnAlbumn brings them in.
     */
    public void addData(List<ImageItemEntity> data) {
        int i = 0;
        for (ImageItemEntity en : data) {
            //遍历实体数据,每一项数据即指引一个图集
            int cIndex = 1;
            for (AlbumnItemEntity enChild : en.getAlbumn()) {
                AlbumnItemActor actor = new AlbumnItemActor();
                actor.setPosition(i == 0 ? 0 : Axis.width, 0);
                actor.setSize(Axis.width, Axis.height);
                actor.setName(String.format("%s%d", "albumnitem-", i));
                actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
                actor.setData(enChild);
                actor.setVisible(i == 0);
                if (i == 0) {
                    actor.setFontByText(enChild.getContent(), 40);
                }
                int size = en.getAlbumn().size();
                // In an album with more than one item, each title gets a position suffix, so the
                // second of three becomes "Title---( 2/3 )". The contains check stops a second
                // addData on the same entities from appending the suffix again.
                if (!enChild.getTitle().contains("---(")) {
                    String extense = "";
                    if (size > 1) {
                        extense = "---( " + (cIndex++) + "/" + size + " )";
                    }
                    enChild.setTitle(enChild.getTitle() + extense);
                }
                if (i == 0) {
                    actor.setTitleFontByText(enChild.getTitle(), 60);
                }
                // turnAlbumn reads this count when stepping back, to jump to the first item of the
                // previous album.
                enChild.setAlbumnCount(size);
                this.addActor(actor);
                i++;
            }
        }
        setChildCount(i);
        albumnCount = i;
        curPageIndex = 0;
        // Seeding curAlbumnId from item 0 means the first forward turn into a different album
        // shows the hint.
        Actor a = this.findActor(String.format("%s%d", "albumnitem-", 0));
        if (a != null) {
            curAlbumnId = ((AlbumnItemActor) a).getData().getDid();
        }
        leftArrow.setVisible(false);
        // With zero or one item there is nothing to turn to. Otherwise the arrow is raised above
        // the item actors just added.
        if (albumnCount <= 1) {
            rightArrow.setVisible(false);
        } else {
            rightArrow.toFront();
        }
        fetchImgs();
    }

    //开启自动播放定时器
    private void startAuto() {
        // The timer is created lazily, and the isAutoStarting guard stops repeated show calls from
        // scheduling a second task. The task first runs 5 s after scheduling and then every 5 s,
        // turning forward only while isAutoPlayInvalid is true.
        if (timer == null) {
            timer = new Timer();
        }
        if (!isAutoStarting) {
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    if (isAutoPlayInvalid) {
                        turnAlbumn(true);
                    }
                }

            }, 5f, 5f);
            isAutoStarting = true;
        }
    }

    //停止自动播放定时器
    private void stopAuto() {
        if (isAutoStarting) {
            if (timer != null) {
                // Clearing removes the scheduled task; dropping the timer makes the next startAuto
                // build a fresh one.
                timer.clear();
                timer = null;
            }
            isAutoStarting = false;
        }
    }

    //开启后台线程
    private void startBackThread() {
        if (!isBackThreadRunning) {
            // A thread is created only when no reference exists. stopBackThread nulls the
            // reference, so the next start builds a new thread instead of starting a finished one
            // again.
            if (backThread == null) {
                backThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A thread left from an earlier show ends, so one thread counts at a time.
                        while (isBackThreadRunning && backThread == Thread.currentThread()) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Each one-second tick adds 1000 ms. On the eighth tick the count
                            // reaches 8000, passes 7000, sets the flag and restarts from zero.
                            noOnKeyIntervalTime += 1000;
                            if (noOnKeyIntervalTime > 7000) {
                                isAutoPlayInvalid = true;//超过7s没有收到任何按键,允许自动播放
                                noOnKeyIntervalTime = 0;
                            }
                        }
                    }
                });
            }
            // The flag is set before start, so the new loop's first condition check passes.
            isBackThreadRunning = true;
            backThread.start();
        }
    }

    //停止后台线程
    private void stopBackThread() {
        if (isBackThreadRunning) {
            // Clearing the flag and the reference ends the loop after its current sleep; the
            // thread is neither interrupted nor joined.
            isBackThreadRunning = false;
            if (backThread != null) {
                backThread = null;
            }
        }
    }

    //抓取前5个子节点的图片,在页面创建时启动
    private void fetchImgs() {
        // Starts image loading for those of the first five children that implement UrlImgCallBack,
        // and only when there are more than five children. Child order is drawing order, so which
        // actors fall among the first five depends on what initV added and what was raised before
        // the items.
        synchronized (this) {
            SnapshotArray<Actor> childlist = this.getChildren();
            if (childlist.size > 5) {
                for (int i = 0; i < 5; i++) {
                    Actor a = childlist.get(i);
                    if (a != null && (a instanceof UrlImgCallBack)) {
                        ((UrlImgCallBack) a).beginFetchImg();
                    }
                }
            }
        }
    }

    /**
     * Scroll events are ignored; this page moves only through turnAlbumn.
     */
    @Override
    public void scroll(ScrollGroup.ScrollOrientation orientation) {

    }

    @Override
    public void doScroll() {
    }

    @Override
    public void dispose() {
        // Frees item actors and arrow images before the parent's dispose. The actors stay
        // attached; removeAll detaches them afterwards.
        SnapshotArray<Actor> items = this.getChildren();
        for (Actor a : items) {
            if (a instanceof AlbumnItemActor) {
                ((AlbumnItemActor) a).dispose();
            } else if (a instanceof ImageActor) {
                ((ImageActor) a).dispose();
            }
        }
        super.dispose();
    }

    public void removeAll() {
        dispose();
        SnapshotArray<Actor> items = this.getChildren();
        // toArray copies the children, so removing actors during the loop does not disturb the
        // iteration.
        for (Actor a : items.toArray()) {
            this.removeActor(a);
        }
    }

    public void show() {
        // The isShowing guard makes repeated calls do nothing, so the timer task and the thread
        // are not started twice.
        if (!isShowing) {
            this.addAction(Actions.moveTo(0.0f, 0.0f, 0.85f));
            checkIfNeedShowUpArrow();
            isShowing = true;
            startAuto();
            startBackThread();
        }
    }

    public void hide() {
        if (isShowing) {
            // Slides the page off to the right by one screen width, with an overshooting swing.
            this.addAction(Actions.moveTo(Axis.width, getPosY(), 1.2f, Interpolation.swingOut));
            isShowing = false;
            stopAuto();
            stopBackThread();
        }
    }


    //翻页动画,isTurnNext-true代表推入下一页,false代表拉回来
    public void turnAlbumn(boolean isTurnNext) {
        if (isCanTurnPage && isValidate) {
            int temp = curPageIndex;
            // Forward turn: item temp+1 is raised, set to 0.1 alpha, faded in and slid from x
            // Axis.width to 0, and given its image and fonts.
            if (isTurnNext) {
                if (temp < albumnCount - 1) {
                    //第一步,创建动画效果
                    temp++;
                    Actor a = this.findActor(String.format("%s%d", "albumnitem-", temp));
                    if (a != null) {
                        a.setVisible(true);
                        a.toFront();
                        a.setColor(1, 1, 1, 0.1f);
                        a.addAction(Actions.moveTo(0.0f, 0.0f, 0.65f));
                        a.addAction(Actions.fadeIn(0.75f));
                        checkHint(((AlbumnItemActor) a).getData().getDid(), true);
                        if (!((AlbumnItemActor) a).isAlreadyFetchImg()) {
                            ((UrlImgCallBack) a).beginFetchImg();
                        }
                        ((AlbumnItemActor) a).setFontByText(((AlbumnItemActor) a).getData().getContent(), 40);
                        ((AlbumnItemActor) a).setTitleFontByText(((AlbumnItemActor) a).getData().getTitle(), 60);
                        // Prefetches the item after the new one, so its image is already loading
                        // before it is shown.
                        if (temp < albumnCount - 1) {
                            //预先抓取下一page的图片
                            Actor aNext = this.findActor(String.format("%s%d", "albumnitem-", temp + 1));
                            if (aNext != null) {
                                if (!((AlbumnItemActor) aNext).isAlreadyFetchImg()) {
                                    ((UrlImgCallBack) aNext).beginFetchImg();
                                }
                            }
                        }
                        //第二步,销毁之前的page
                        if (temp - 3 >= 0) {
                            Actor aPre = this.findActor(String.format("%s%d", "albumnitem-", temp - 3));
                            if (aPre != null) {
                                ((AlbumnItemActor) aPre).clearImg();
                                ((AlbumnItemActor) aPre).clearFont();
                                aPre.setVisible(false);
                            }
                        }
                        // On the last page the right arrow is sent behind the items instead of
                        // being hidden.
                        if (temp < albumnCount - 1) {
                            rightArrow.toFront();
                        } else {
                            rightArrow.toBack();
                        }
                        leftArrow.toFront();
                        leftArrow.setVisible(true);
                    }
                    // The index advances whenever temp was in range, even if the actor lookup
                    // failed.
                    curPageIndex++;
                }
            } else {
                // Backward turn: the item in view slides back to x Axis.width and fades out,
                // uncovering item temp below it.
                if (temp > 0) {
                    //第一步,创建动画效果
                    temp--;
                    Actor a = this.findActor(String.format("%s%d", "albumnitem-", temp + 1));
                    if (a != null) {
                        a.addAction(Actions.moveTo(Axis.width, 0.0f, 0.65f));
                        a.addAction(Actions.fadeOut(0.75f));
                        if (temp >= 0) {
                            Actor aCur = this.findActor(String.format("%s%d", "albumnitem-", temp));
                            if (aCur != null) {
                                int id = ((AlbumnItemActor) aCur).getData().getDid();
                                // A different album id means the turn crosses into the previous
                                // album, so that album's first item is shown instead. Example:
                                // from item 6 with temp 5 and albumnSize 3, the target is item 3
                                // and curPageIndex falls 2 here and 1 below, ending at 3.
                                boolean flag = id != curAlbumnId;
                                if (flag) {
                                    //跳回上一个图集的第一页
                                    int albumnSize = ((AlbumnItemActor) aCur).getData().getAlbumnCount();
                                    Actor target = this.findActor(String.format("%s%d", "albumnitem-", temp - albumnSize + 1));
                                    target.setVisible(true);
                                    target.setZIndex(1000);
                                    target.setColor(1, 1, 1, 0.2f);
                                    target.addAction(Actions.fadeIn(1.05f));
                                    if (!((AlbumnItemActor) target).isAlreadyFetchImg()) {
                                        ((UrlImgCallBack) target).beginFetchImg();
                                    }
                                    ((AlbumnItemActor) target).setFontByText(((AlbumnItemActor) target).getData().getContent(), 40);
                                    ((AlbumnItemActor) target).setTitleFontByText(((AlbumnItemActor) target).getData().getTitle(), 60);
                                    temp = temp - albumnSize + 1;
                                    // Items after the target that still sit at x 0 or less are
                                    // parked at x Axis.width and hidden; the scan stops at the
                                    // first item already off to the right.
                                    for (int i = temp + 1; i < albumnCount; i++) {
                                        Actor a1 = this.findActor(String.format("%s%d", "albumnitem-", i));
                                        if (a1 != null) {
                                            if (a1.getX() > 0) {
                                                break;
                                            }
                                            a1.setPosition(Axis.width, a1.getY());
                                            a1.setVisible(false);
                                        }
                                    }
                                    curPageIndex -= (albumnSize - 1);
                                } else {
                                    // Same album: item temp is shown with its image and fonts.
                                    aCur.setVisible(true);
                                    if (!((AlbumnItemActor) aCur).isAlreadyFetchImg()) {
                                        ((UrlImgCallBack) aCur).beginFetchImg();
                                    }
                                    ((AlbumnItemActor) aCur).setFontByText(((AlbumnItemActor) aCur).getData().getContent(), 40);
                                    ((AlbumnItemActor) aCur).setTitleFontByText(((AlbumnItemActor) aCur).getData().getTitle(), 60);
                                    //销毁较远的后面的page
                                    if (temp + 4 < albumnCount - 1) {
                                        Actor aNext = this.findActor(String.format("%s%d", "albumnitem-", temp + 4));
                                        if (aNext != null) {
                                            ((AlbumnItemActor) aNext).clearImg();
                                            ((AlbumnItemActor) aNext).clearFont();
                                            aNext.setVisible(false);
                                        }
                                    }
                                }
                                // When the album changes, this plays the left banner and records
                                // the previous album as current.
                                checkHint(id, false);
                            }
                        }
                        if (temp > 0) {
                            leftArrow.toFront();
                        } else {
                            leftArrow.toBack();
                        }

                        rightArrow.toFront();
                    }
                    // This guard keeps the index from going below zero.
                    if (curPageIndex > 0) {
                        curPageIndex--;
                    }
                }
            }
            // The page in view may have changed, so the up arrow is re-evaluated for it.
            checkIfNeedShowUpArrow();
        }
    }

    /**
     * Returns whether id differs from curAlbumnId. If it does, the matching banner plays: the
     * right one slides to scaled x 1420 in 0.85 s and back to scaled x 1920 in 0.65 s, the left
     * one to x 0 and back to scaled x -500. Then id is recorded as current.
     */
    private boolean checkHint(int id, boolean isRight) {
        boolean flag = id != curAlbumnId;
        if (flag) {
            if (isRight) {
                jumpRightHintActor.toFront();
                jumpRightHintActor.setColor(1, 1, 1, 1);
                jumpRightHintActor.addAction(Actions.sequence(
                        Actions.moveTo(Axis.ScaleX(1420), jumpRightHintActor.getY(), 0.85f),
                        Actions.moveTo(Axis.ScaleX(1920), jumpRightHintActor.getY(), 0.65f)));
            } else {
                jumpLeftHintActor.toFront();
                jumpLeftHintActor.setColor(1, 1, 1, 1);
                jumpLeftHintActor.addAction(Actions.sequence(
                        Actions.moveTo(0, jumpLeftHintActor.getY(), 0.85f),
                        Actions.moveTo(-Axis.ScaleX(500), jumpLeftHintActor.getY(), 0.65f)));
            }
            curAlbumnId = id;
        }
        return flag;
    }

    /**
     * This is hide's target y, always 0.
     */
    private float getPosY() {
        return 0f;
    }

    /**
     * Records key activity: resetting the idle count restarts the seven-second wait, and passing
     * false stops timer turns until the background thread sets the flag again.
     */
    public void setAutoPlayInvalid(boolean isAutoPlayInvalid) {
        this.isAutoPlayInvalid = isAutoPlayInvalid;
        noOnKeyIntervalTime = 0;
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
    }

    public void doMove(boolean isMoveDown, float dis) {
        // Forwards a vertical move to the item in view; nothing happens unless that name resolves
        // to an AlbumnItemActor.
        Actor a = this.findActor("albumnitem-" + curPageIndex);
        if (a != null && a instanceof AlbumnItemActor) {
            ((AlbumnItemActor) a).beginMove(isMoveDown, dis);
        }
    }

    public void showUpArrow(boolean show) {
        upArrow.setNeedShow(show);
        // The arrow is raised only when shown, so it draws above the current item.
        if (show) {
            upArrow.toFront();
        }
    }

    /**
     * Shows the up arrow exactly when the item in view reports isNeedMove; nothing changes if that
     * item is not found.
     */
    public void checkIfNeedShowUpArrow() {
        Actor a = this.findActor("albumnitem-" + curPageIndex);
        if (a != null && a instanceof AlbumnItemActor) {
            showUpArrow(((AlbumnItemActor) a).isNeedMove());
        }
    }

}
