/*
 * Shows a TextActor message for about 3.4 seconds: show makes it visible, act adds each frame's
 * delta while showing, and draw hides it once the total reaches 3.4.
 */
package com.image.browser.ui.actors;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ToastActor extends TextActor{
    private boolean isShowing;
    private float showTime;

    public void draw(Batch batch, float parentAlpha) {
        if(isShowing){
            if(showTime >= 3.4f){
                hide();
            }else{
                batch.setShader(null);
                super.draw(batch, parentAlpha);
            }
        }
    }

    public void dispose(){
        super.dispose();
    }

    public void show(){
        // Calling show while already showing does not restart the timer.
        if(isShowing == false){
            setVisible(true);
            isShowing = true;
        }
    }

    public void hide(){
        setVisible(false);
        isShowing = false;
        // Reset so the next show gets the full time.
        showTime = 0f;
    }

    public boolean isShow(){
        return isShowing;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if(isShowing){
            showTime += delta;
        }
    }
}
