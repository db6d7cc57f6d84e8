/*
 * Drives a floating character by pairing a MascotWindow, which moves it on screen and reports
 * events back, with a MascotView, which plays the matching animation. Each window event arrives
 * through a Callback method, which picks the next window state and view animation, tells the
 * window how to move, and tells the view what to show. currentWindowState, currentViewState and
 * moveDirection are shared by all of these handlers. changeCharacter must run first, because it
 * creates the view and window that every other method uses.
 */
package com.pellenia.floatoon.util.character;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.ProductUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class Mascot implements MascotWindow.Callback
{
    private final Context context;
    private AnimData animData;
    private MascotView mascotView;
    private MascotWindow mascotWindow;

    private String currentViewState;
    private int currentWindowState;

    private boolean climbAvailable;
    private boolean interactionEnabled;
    private boolean interactionAvailable;

    private final Random random = new Random();
    private int moveDirection;

    public Mascot(Context context)
    {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreference(context, null);
        this.context = context;
        // Interaction is on unless the stored "interaction" preference is false.
        this.interactionEnabled = sharedPreferences.getBoolean("interaction", true);
        // Starting direction is random: 1 or -1, and the view mirrors itself with it.
        this.moveDirection = (random.nextBoolean() ? 1 : -1);
        // -1 means no window exists yet, which changeCharacter uses to build it once.
        this.currentWindowState = -1;
    }

    public void changeCharacter(String characterId)
    {
        animData = ProductUtils.animData(context, characterId);
        // Only the first call creates the view and window and starts them moving; later calls
        // reuse them.
        if(currentWindowState == -1)
        {
            currentWindowState = MascotWindow.State.MOVING;
            mascotView = new MascotView.Builder(context, characterId)
                    .setCharacterParams(animData.getFileParamsMap())
                    .build();
            mascotWindow = new MascotWindow(context, mascotView, this);
            mascotWindow.move(moveDirection);
        }
        // A character can climb or interact only if its animation data has a "climb" or "zzz"
        // entry.
        climbAvailable = animData.getFileParamsMap().containsKey("climb");
        interactionAvailable = animData.getFileParamsMap().containsKey("zzz");
        // Chooses an animation that fits the current state for the new character. If it is
        // climbing or interacting and the new character cannot, it falls or walks instead. In DRAG
        // or FALLING the view state is kept.
        switch (currentWindowState)
        {
            case MascotWindow.State.MOVING:
                currentViewState = random(animData.getMoving());
                break;
            case MascotWindow.State.STILL:
                currentViewState = random(animData.getStill());
                break;
            case MascotWindow.State.CLIMBING:
                if(!climbAvailable)
                {
                    currentWindowState = MascotWindow.State.FALLING;
                    currentViewState = "fall";
                    mascotWindow.normalFall();
                }
                break;
            case MascotWindow.State.INTERACTION:
                if(!interactionAvailable)
                {
                    currentWindowState = MascotWindow.State.MOVING;
                    currentViewState = random(animData.getMoving());
                    mascotWindow.move(moveDirection);
                }
                break;
        }
        mascotView.changeCharacter(characterId, currentViewState, moveDirection);
    }

    /**
     * Any value other than NORMAL or GHOST is ignored.
     */
    public void setMode(int mode)
    {
        // Ghost mode: translucent and passes touches through
        if(mode == Mode.GHOST)
        {
            mascotView.setAlpha(0.7f);
            // With these flags the window takes no touches, so the mascot cannot be clicked or
            // dragged in ghost mode.
            mascotWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        else if(mode == Mode.NORMAL)
        {
            mascotView.setAlpha(1f);
            mascotWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void pause()
    {
        mascotWindow.pause();
        mascotView.pause();
    }

    public void resume()
    {
        // Moves to the next state rather than restoring the paused one: paused while MOVING, it
        // resumes STILL.
        onStateCompleted();
        mascotView.resume();
    }

    public void end()
    {
        mascotWindow.detach();
    }

    public void setPhysicsFall(boolean physicsFall)
    {
        mascotWindow.setPhysicsFall(physicsFall);
    }

    public void setInteraction(boolean interaction)
    {
        interactionEnabled = interaction;
    }

    private String random(List<String> stringList)
    {
        // An empty list makes nextInt(0) throw IllegalArgumentException, so each state list needs
        // at least one entry.
        return stringList.get(ThreadLocalRandom.current().nextInt(stringList.size()));
    }

    @Override
    public void onStateCompleted()
    {
        switch (currentWindowState)
        {
            case MascotWindow.State.MOVING:
                currentWindowState = MascotWindow.State.STILL;
                currentViewState = random(animData.getStill());
                mascotWindow.stay();
                break;
            case MascotWindow.State.STILL:
                currentWindowState = MascotWindow.State.MOVING;
                currentViewState = random(animData.getMoving());
                mascotWindow.move(moveDirection);
                break;
            case MascotWindow.State.DRAG:
                currentWindowState = MascotWindow.State.FALLING;
                currentViewState = "fall";
                // A drop after a drag uses fall(), while a drop from climbing uses normalFall().
                mascotWindow.fall();
                break;
            case MascotWindow.State.CLIMBING:
                currentWindowState = MascotWindow.State.FALLING;
                currentViewState = "fall";
                mascotWindow.normalFall();
                break;
            case MascotWindow.State.FALLING:
                currentWindowState = MascotWindow.State.MOVING;
                currentViewState = random(animData.getMoving());
                // The mascot turns around after each landing.
                moveDirection *= -1;
                mascotWindow.move(moveDirection);
                break;
        }
        mascotView.changeState(currentViewState, moveDirection);
    }

    @Override
    public void onClick()
    {
        if(currentWindowState == MascotWindow.State.INTERACTION)
        {
            currentWindowState = MascotWindow.State.MOVING;
            currentViewState = random(animData.getMoving());
            mascotView.changeState(currentViewState, moveDirection);
            mascotWindow.move(moveDirection);
        }
        else if(currentWindowState == MascotWindow.State.MOVING || currentWindowState == MascotWindow.State.STILL)
        {
            if(interactionEnabled)
            {
                if(interactionAvailable)
                {
                    currentWindowState = MascotWindow.State.INTERACTION;
                    currentViewState = "zzz";
                    mascotWindow.interact();
                    mascotView.changeState(currentViewState, moveDirection);
                }
            }
        }
    }

    @Override
    public void onDrag()
    {
        currentWindowState = MascotWindow.State.DRAG;
        currentViewState = "drag";
        mascotView.changeState(currentViewState, moveDirection);
        mascotWindow.drag();
    }

    @Override
    public void onEdgeHit(int direction)
    {
        // A character that can climb does so on half of the edge hits.
        boolean shouldClimb = climbAvailable && random.nextBoolean();
        if (shouldClimb)
        {
            currentWindowState = MascotWindow.State.CLIMBING;
            currentViewState = "climb";
            mascotView.changeState(currentViewState, moveDirection);
            // nextInt(60) + 40 gives a value from 40 to 99.
            mascotWindow.climbAndDrop(random.nextInt(60) + 40);
        }
        else
        {
            currentWindowState = MascotWindow.State.MOVING;
            // If it does not climb, it turns back. The animation name is kept, and only the
            // mirroring flips.
            moveDirection *= -1;
            mascotView.changeState(currentViewState, moveDirection);
            mascotWindow.move(moveDirection);
        }
    }

    /**
     * Display modes read by setMode.
     */
    public static class Mode
    {
        public static final int NORMAL = 0;
        public static final int GHOST = 1;
    }
}
