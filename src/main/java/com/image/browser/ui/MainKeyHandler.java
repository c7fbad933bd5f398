/*
 * Handles remote-key input on the home screen. Back shows the toast named "toast", and a second
 * back while it is showing disposes the screen and texture cache and exits the app. The direction
 * keys and ok do nothing until setInvalid(true) is called. Each direction key focuses the default
 * actor when nothing has focus. Otherwise it moves focus to the neighbour tag stored on the
 * FocusActor, or computes one and stores it so later presses reuse it. Left and right also slide
 * ThemeActors and scroll a parent ScrollGroup.
 */
package com.image.browser.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.image.browser.StartGame;
import com.image.browser.android.AndroidLauncher;
import com.image.browser.entity.ThemeEntity;
import com.image.browser.ui.actors.FocusActor;
import com.image.browser.ui.actors.ScrollGroup;
import com.image.browser.ui.actors.TextActor;
import com.image.browser.ui.actors.ThemeActor;
import com.image.browser.ui.actors.ToastActor;
import com.image.browser.ui.cache.TextureCache;

public class MainKeyHandler extends KeyHandler {

    /**
     * Gate for the direction and ok keys. MainScreen sets it only after its theme data is loaded,
     * so earlier key presses are ignored; back is not gated.
     */
    private boolean isInvalid;

    public MainKeyHandler(BaseScreen sc) {
        super(sc);
    }

    @Override
    protected void onKeyUp(int keyCode) {

    }

    @Override
    protected void back() {
        if (mScreen != null) {
            Actor a = mScreen.findActor("toast");
            if (a != null) {
                ToastActor toast = (ToastActor) a;
                // This is the second press while the toast is still visible, so the screen and
                // texture cache are torn down before the app exits.
                if (toast.isShow()) {
                    mScreen.dispose();
                    TextureCache.getInstance().clear();
                    TextureCache.destory();
                    AndroidLauncher.getInstance().exit();
                } else {
                    // The font and alignment are set only the first time the toast is used.
                    if (toast.getFont() == null) {
                        toast.setFontByText("再按一次返回键退出", 40);
                        toast.setTextAlign(TextActor.TEXT_ALIGN.center);
                    }
                    toast.show();
                }
            }
        }

    }

    @Override
    protected void down() {
        if (isInvalid) {
            Actor curActor = mScreen.getFocusActor();
            if (curActor == null) {
                mScreen.FocusDefaultActorOn();
            } else if (curActor instanceof FocusActor) {
                FocusActor f = (FocusActor) curActor;
                String nextTag = f.getNextFocusDown();
                // With no stored neighbour, the fallback comes from aboveOf and is cached on the
                // actor. When that also finds nothing, focus stays where it is.
                if (nextTag == null) {
                    nextTag = aboveOf(f);
                    if (nextTag == null) {
                        return;
                    }
                    f.setNextFocusDown(nextTag);
                }
                mScreen.focusChange(nextTag, f);
            }
        }
    }

    @Override
    protected void up() {
        if (isInvalid) {
            synchronized (this) {
                Actor curActor = mScreen.getFocusActor();
                if (curActor == null) {
                    mScreen.FocusDefaultActorOn();
                } else if (curActor instanceof FocusActor) {
                    FocusActor f = (FocusActor) curActor;
                    String nextTag = f.getNextFocusUp();
                    if (nextTag == null) {
                        // The fallback here comes from downOf and is cached on the actor the same
                        // way as in down().
                        nextTag = downOf(f);
                        if (nextTag == null) {
                            return;
                        }
                        f.setNextFocusUp(nextTag);
                    }
                    mScreen.focusChange(nextTag, f);
                }
            }
        }
    }

    @Override
    protected void left() {
        if (isInvalid) {
            synchronized (this) {
                Actor curActor = mScreen.getFocusActor();
                if (curActor == null) {
                    mScreen.FocusDefaultActorOn();
                } else if (curActor instanceof FocusActor) {
                    FocusActor f = (FocusActor) curActor;
                    String nextTag = f.getNextFocusLeft();
                    if (nextTag == null) {
                        nextTag = leftOf(f);
                        if (nextTag == null) {
                            return;
                        }
                        f.setNextFocusLeft(nextTag);
                    }
                    Actor nextFocusAct = mScreen.findActor(nextTag);
                    if (nextFocusAct != null) {
                        // A ThemeActor gaining focus from the right slides back to its initial x
                        // over 0.75 s. This undoes the offset right() applies to the actor it
                        // leaves.
                        if (nextFocusAct instanceof ThemeActor) {
                            ThemeActor a = (ThemeActor) nextFocusAct;
                            a.clearActions();
                            a.addAction(Actions.moveTo(a.getInitPosX(), a.getY(), 0.75f, Interpolation.sineIn));
                        }
                    }
                    mScreen.setFocusActor(nextTag);
                    // A focused actor inside a ScrollGroup scrolls that group in the direction of
                    // the move.
                    Group group = f.getParent();
                    if (group != null && group instanceof ScrollGroup) {
                        ((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.left);
                    }
                    mScreen.focusChange(nextTag, f);
                }
            }
        }
    }

    @Override
    protected void right() {
        if (isInvalid) {
            Actor curActor = mScreen.getFocusActor();
            if (curActor == null) {
                mScreen.FocusDefaultActorOn();
            } else if (curActor instanceof FocusActor) {
                FocusActor f = (FocusActor) curActor;
                String nextTag = f.getNextFocusRight();
                if (nextTag == null) {
                    nextTag = rightOf(f);
                    if (nextTag == null) {
                        return;
                    }
                    f.setNextFocusRight(nextTag);
                }
                // The ThemeActor being left slides to its initial x minus getTestWidth over 0.75
                // s. left() returns it when it regains focus.
                if (curActor instanceof ThemeActor) {
                    ThemeActor a = (ThemeActor) curActor;
                    a.clearActions();
                    a.addAction(Actions.moveTo(a.getInitPosX() - a.getTestWidth(), a.getY(), 0.75f,
                            Interpolation.sineOut));
                }
                mScreen.setFocusActor(nextTag);
                Group group = f.getParent();
                if (group != null && group instanceof ScrollGroup) {
                    ((ScrollGroup) group).scroll(ScrollGroup.ScrollOrientation.right);
                }
                mScreen.focusChange(nextTag, f);
            }
        }
    }

    @Override
    protected void ok() {
        if (isInvalid) {
            Actor a = mScreen.getFocusActor();
            if (a != null) {
                // The focused actor is taken as a ThemeActor. Its URL and title open a ListScreen,
                // which is registered with setMediaScreen before it becomes the current screen.
                ThemeEntity data = ((ThemeActor) a).getData();
                ListScreen ms = new ListScreen(data.getUrl(), data.getTitle());
                StartGame.setMediaScreen(ms);
                StartGame.getInstance().setScreen(ms);
            }
        }
    }

    public void setInvalid(boolean isInvalid) {
        this.isInvalid = isInvalid;
    }

}
