/*
 * Runs the overlay characters, keeping one set of animators per position. Each set is built from a
 * slot's assets when AnimPointer picks that slot, and a Handler timer asks for the next slots
 * after systemData.duration minutes. Each position cycles between moving and still animations;
 * every finished animation reports to onAnimationEnd, which has the pointer replay that position.
 * Drag, fall, climb and click callbacks swap in the matching animator. runningPlayers holds the
 * live animator per position, which is destroyed before another starts there.
 */
package com.pellenia.floatoon.animator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pellenia.floatoon.animator.action.BaseAnimator;
import com.pellenia.floatoon.animator.action.Climb;
import com.pellenia.floatoon.animator.action.Drag;
import com.pellenia.floatoon.animator.action.Fall;
import com.pellenia.floatoon.animator.action.Interaction;
import com.pellenia.floatoon.animator.action.Moving;
import com.pellenia.floatoon.animator.action.Static;
import com.pellenia.floatoon.animator.appearance.Appearance;
import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.animator.data.SystemData;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.ProductUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class AnimatorFactory implements AnimPointer.Listener, BaseAnimator.Listener {
	private final AnimPointer animPointer;
	private final Handler handler;
	private final Gson gson;
	private final Context context;
	private final SystemData systemData;
	private final BaseAnimator[] runningPlayers; // to know which runningPlayers to destroy/pause/resume
	/**
	 * Last kind played at each position. onSequenceRun reads it to pick the next kind; it starts
	 * at STATIC, so the first animation is a moving one.
	 */
	private final AnimType[] mCurrentAnimType;
	private final List<Map<String, BaseAnimator>> players; // animators of each position, by name
	private final Drag[] drag; // drag animator of each position
	private final Climb[] climb; // climb animator of each position
	private final List<String> slots;
	private final Interaction[] interaction;
	private final Runnable runnable;
	private long pauseTime;
	private long slotStartTime;
	private String mCurrentSlot;
	private boolean isClimbEnabled;
	/**
	 * Set when a slot change was deferred because a position was climbing, falling or being
	 * dragged; onAnimationEnd then retries the change.
	 */
	private boolean listenForEnd;

    
	public AnimatorFactory(Context context) {
		systemData = new SystemData(context);
		players = new ArrayList<>();
		runningPlayers = new BaseAnimator[systemData.animationCount];
		mCurrentAnimType = new AnimType[systemData.animationCount];
		for (int i = 0 ; i < systemData.animationCount ; i++) {
			mCurrentAnimType[i] = AnimType.STATIC;
			players.add(new HashMap<>());
		}
		drag = new Drag[systemData.animationCount];
		climb = new Climb[systemData.animationCount];
		interaction = new Interaction[systemData.animationCount];
		slots = (List<String>) CommonUtils.readJson (context, "collections", new TypeToken<List<String>>(){}.getType());
		// Zero or one slot shrinks the position count to match, so a lone slot fills one position
		// and an empty list fills none.
		if (slots.size() <= 1) {
			systemData.animationCount = slots.size(); // with at most one slot, reduce animationCount
		}
		// The timer exists only when there are more slots than positions. For example, 2 slots on
		// 2 positions stay shown, while 3 slots cycle.
		boolean begin_animation = slots.size() > systemData.animationCount;
		animPointer = new AnimPointer(context, slots, this, systemData.animationCount);
		this.context = context;
		gson = new GsonBuilder().create();
		isClimbEnabled = true;

		
		handler = new Handler();
		// When posted as a Runnable, the boolean result of changeNextSlot is dropped.
		runnable = begin_animation ? this::changeNextSlot : null;
		listenForEnd = false;
	}
	
	
	/**
	 * Returns true when the pointer advanced to new slots. A climbing position defers the change
	 * at once, and a falling or dragged one also defers it; the scan stops early there only when
	 * climbing is off.
	 */
	private boolean changeNextSlot() {
	    
	    int i;
        listenForEnd = false;
	    
	    // climbing, fall, drag have to be finished i.e they are not flying or falling
	    // return false, so effectively we are not changing slots and set anim end listener
		for (i = 0 ; i < runningPlayers.length ; i++) {
			if (runningPlayers[i] instanceof Climb) {
				listenForEnd = true;
				break;
			} else if (runningPlayers[i] instanceof Fall || runningPlayers[i] instanceof Drag) {
				listenForEnd = true;
				if (!isClimbEnabled) {
					break;
				}
			}
		}
		

		if (!listenForEnd) {
			// change slot

			systemData.isClimbEnabled = true;

			animPointer.next(true, -1);
		}
		
		return !listenForEnd;
	}
	
	
	public void kickStart() {
		systemData.addViews();
		animPointer.beginPointer();
	}
	
	
	public void pause() {
		// Removes the pending slot-change timer; resume reposts it with only the remaining time.
		handler.removeCallbacks(runnable);
		pauseTime = System.currentTimeMillis();
		
		if (runningPlayers != null)
			for (int i = 0 ; i < systemData.animationCount ; i++) runningPlayers[i].pause();
		
		systemData.setVisibility(View.GONE);
	}

	
	public void resume() {
		// Posts the rest of the slot's time. For example, with a duration of 5 minutes, a slot
		// started at 0 and paused at 120000 ms waits 300000 − 120000 = 180000 ms more.
		// slotStartTime is then shifted by the paused span, so a later pause measures from the
		// right start.
		postDelayed(systemData.duration * 60000L - (pauseTime - slotStartTime));
		slotStartTime += System.currentTimeMillis() - pauseTime;
		
		if (runningPlayers != null)
			for (int i = 0 ; i < systemData.animationCount ; i++) runningPlayers[i].resume();
		
		systemData.setVisibility(View.VISIBLE);
	}


	private void postDelayed(long delayMillis) {
	    if (runnable != null) {
            handler.postDelayed(runnable, delayMillis);
        }
	}



	public void destroy() {
		handler.removeCallbacks(runnable);
		destroyPlayer();
		
		systemData.removeViews();
	}
	
	
	public void toggleOrientation() {
		systemData.coord = new Point();
		systemData.windowManager.getDefaultDisplay().getSize(systemData.coord);
		systemData.toggleOrientation();
		destroyPlayer();
		// Players of every position rebuild for the new screen size, including the fall animator
		// kept in each map.
		players.forEach(map -> map.forEach((s, baseAnimator) -> baseAnimator.onOrientationChange())); // tell all players to update themselves
		
		if (runningPlayers != null)
			for (int i = 0 ; i < systemData.animationCount ; i++) runningPlayers[i].play();
	}
	
	
	public void toggleAppearance(Appearance.Mode mode) {
		systemData.appearance = Appearance.build(mode);
		systemData.setAlpha();
		systemData.setFlags();
		systemData.updateViewLayout();
	}
	
	
	public void togglePhysics() {
		systemData.isPhysicsEnabled = !systemData.isPhysicsEnabled;
	}


	public void interaction() {
    	systemData.interaction = !systemData.interaction;
	}


	public void toggleClimb() {
    	systemData.isClimbEnabled = !systemData.isClimbEnabled;
		// The local copy is the one changeNextSlot reads.
		isClimbEnabled = !isClimbEnabled;
	}


	/**
	 * Destroys the position's live animator and plays the next kind: MOVING then STATIC then
	 * MOVING again, with INTERACTION followed by MOVING. The name is drawn uniformly from the
	 * slot's moving or still list, which must not be empty, since nextInt(0, 0) throws. The when
	 * argument is not read here.
	 */
	@Override
	public void onSequenceRun(AnimPointer.When when, AnimData animData, boolean slotChanged, int i) {

		// destroy any previous animator if any
		destroyPlayer(i);
		
		if(mCurrentAnimType[i] == AnimType.INTERACTION){
			int size = animData.getMoving().size();
			int choice = ThreadLocalRandom.current().nextInt(0, size);
			String movingName = animData.getMoving().get(choice);
			mCurrentAnimType[i] = AnimType.MOVING;
			runningPlayers[i] = players.get(i).get(movingName).play();
		}
		else if (mCurrentAnimType[i] == AnimType.MOVING) {
			// moving happened, so now do still
			int size = animData.getStill().size();
			int choice = ThreadLocalRandom.current().nextInt(0, size);
			String stillName = animData.getStill().get(choice);
			mCurrentAnimType[i] = AnimType.STATIC;
			runningPlayers[i] = players.get(i).get(stillName).play();
			
		} else if (mCurrentAnimType[i] == AnimType.STATIC) { // previous was static fileParams. choose a moving fileParams now
			int size = animData.getMoving().size();
			int choice = ThreadLocalRandom.current().nextInt(0, size);
			String movingName = animData.getMoving().get(choice);
			mCurrentAnimType[i] = AnimType.MOVING;
			runningPlayers[i] = players.get(i).get(movingName).play();
		}
		
	}


	/**
	 * AnimPointer calls this once per position on every advance. With several positions, the slot
	 * timer below is restarted on each call, and the last call sets the start time.
	 */
	@Override
	public AnimData onSlotChange(int slot, int position) {
		// Builds every animator for one position from the slot's assets. The position's map is
		// emptied first, so no animator of the previous slot is kept.
		mCurrentSlot = slots.get(slot);
		players.get(position).clear();
		AnimData animData = ProductUtils.animData(context, slots.get(slot));

		// climb
		AnimData.FileParams climbParams = animData.getFileParamsMap().get("climb");
		// Climb and interaction assets are optional per slot and left null when absent; drag and
		// fall are always loaded.
		if (climbParams != null) {
			Bitmap[] climbFrames = ProductUtils.frames(mCurrentSlot + "/climb", context, systemData.dpFactor, climbParams, systemData.sizeFactor, mCurrentSlot);
			climb[position] = new Climb(climbFrames, climbParams, this, systemData, position);
		} else {
			climb[position] = null;
		}


		// moving
		animData.getMoving().forEach(animation -> {
			AnimData.FileParams animFileParams = animData.getFileParamsMap().get(animation);
			Bitmap[] frames = ProductUtils.frames(mCurrentSlot + "/" + animation, context, systemData.dpFactor, animFileParams, systemData.sizeFactor, mCurrentSlot);
			// Moving animators are told whether this position has a climb animator.
			BaseAnimator animPlayer = new Moving(frames, animFileParams, this, systemData, climb[position] != null, position);
			players.get(position).put(animation, animPlayer);
		});


		// static
		animData.getStill().forEach(animation -> {
			AnimData.FileParams animFileParams = animData.getFileParamsMap().get(animation);
			Bitmap[] frames = ProductUtils.frames(mCurrentSlot + "/" + animation, context, systemData.dpFactor, animFileParams, systemData.sizeFactor, mCurrentSlot);
			BaseAnimator animPlayer = new Static(frames, animFileParams, this, systemData, position);
			players.get(position).put(animation, animPlayer);
		});

		// drag
		AnimData.FileParams dragParams = animData.getFileParamsMap().get("drag");
		Bitmap[] dragFrames = ProductUtils.frames(mCurrentSlot + "/drag", context, systemData.dpFactor, dragParams, systemData.sizeFactor, mCurrentSlot);
		drag[position] = new Drag(dragFrames, dragParams, this, systemData, position);

		// fall
		AnimData.FileParams fallParams = animData.getFileParamsMap().get("fall");
		Bitmap[] fallFrames = ProductUtils.frames(mCurrentSlot + "/fall", context, systemData.dpFactor, fallParams, systemData.sizeFactor, mCurrentSlot);
		Fall fall = new Fall(fallFrames, fallParams, this, systemData, position);
		// Fall is stored in the position's map under "fall", where onAnimationFall fetches it and
		// toggleOrientation reaches it. Drag, climb and interaction live in their own arrays
		// instead.
		players.get(position).put("fall", fall);

		// interaction
		AnimData.FileParams interactionFileParams = animData.getFileParamsMap().get("zzz");
		if (interactionFileParams != null) {
			Bitmap[] interactionFrames = ProductUtils.frames(mCurrentSlot + "/zzz", context, systemData.dpFactor, interactionFileParams, systemData.sizeFactor, mCurrentSlot);
			interaction[position] = new Interaction(interactionFrames, interactionFileParams, this, systemData, position);
		} else {
			interaction[position] = null;
		}

		// timer to cycle slots
		handler.removeCallbacks(runnable);
		// call handler post delayed of duration minutes for next slot
		slotStartTime = System.currentTimeMillis(); // save the slot start time, in case runningPlayers pause and resume between a slot
		postDelayed(systemData.duration * 60000L);
		
		return animData;
		
	}
	
	
	@Override
	public void onPointerStopped() {
		destroyPlayer();
		systemData.setVisibility(View.GONE);
	}
	
	
	/**
	 * A deferred slot change is retried first. If it still cannot happen, or none was pending, the
	 * same position replays its current slot data, which moves its MOVING/STATIC cycle on.
	 */
	@Override
	public void onAnimationEnd(boolean horizontal, int i) {


		if (listenForEnd) {

			if (!changeNextSlot()) {
				animPointer.next(false, i);
			}
		} else {
			animPointer.next(false, i);
		}
	}
	
	
	@Override
	public void onAnimationDrag(Drag.Point point, int i) {
		destroyPlayer(i);
		
		drag[i].setDragPoint(point);
		runningPlayers[i] = drag[i].play();
	}
	
	
	@Override
	public void onAnimationFall(int hVel, int hDis, int i) {
		destroyPlayer(i);

		// The cast holds because onSlotChange always stores a Fall under this key.
		Fall fall = (Fall) players.get(i).get("fall");
		fall.setFallVelocity(hVel, hDis);
		runningPlayers[i] = fall.play();
	}


	@Override
	public void onAnimationClimb(int i) {
		destroyPlayer(i);

		// Relies on the slot having climb assets, since climb[i] is null otherwise.
		runningPlayers[i] = climb[i].play();
	}


	@Override
	public void onAnimationClick(int position) {
		// Clicks act only when interaction is on and the slot has interaction assets. Setting
		// INTERACTION makes the next onSequenceRun pick a moving animation.
		if (systemData.interaction && interaction[position] != null) {

			destroyPlayer(position);

			mCurrentAnimType[position] = AnimType.INTERACTION;

			runningPlayers[position] = interaction[position].play();
		}
	}

	private void destroyPlayer(int i) {
		if (runningPlayers[i] != null)
			runningPlayers[i].destroy();
	}

	/**
	 * Entries are destroyed but left in runningPlayers, so pause, resume and orientation changes
	 * still reach them.
	 */
	private void destroyPlayer() {
		for (int i = 0; i < systemData.animationCount; i++) {
			if (runningPlayers[i] != null)
				runningPlayers[i].destroy();
		}
	}
	
}
