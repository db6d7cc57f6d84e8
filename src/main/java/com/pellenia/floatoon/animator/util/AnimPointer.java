/*
 * Picks which slots are shown at each of a fixed number of positions by walking a shuffled order
 * of slot indices, and reshuffles whenever that order runs out. A listener builds each chosen
 * slot's data through onSlotChange, is told to play it through onSequenceRun, and hears through
 * onPointerStopped when the slot list is empty. beginPointer starts the walk; next either advances
 * every position or replays one.
 */
package com.pellenia.floatoon.animator.util;

import android.content.Context;

import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnimPointer {
	private final Listener listener;
	private final When when;
	private final int animationCount;
	private List<String> slots;
	private boolean mRunning;
	/**
	 * Index into slotOrder of the entry used last; -1 makes the first advance take slotOrder[0].
	 */
	private int slotPointer;
	private int[] slotOrder;
	/**
	 * Slot index shown last, kept so a reshuffle does not put it first; -1 means none yet.
	 */
	private int lastSlot;
	private List<AnimData> animData;
	
	
	public AnimPointer(Context context, List<String> slots, Listener listener, int animationCount) {
		this.listener = listener;
		this.animationCount = animationCount;
		when = When.NOW;
		CommonUtils.getSharedPreference(context, null).getBoolean("randomCollections", false);
		mRunning = false;
		animData = new ArrayList<>();
		
		refreshArray(slots);
	}
	
	
	public void beginPointer() {
		slotPointer = -1;
		mRunning = true;
		lastSlot = -1;
		next(true, -1);
	}
	
	
	public void refreshArray(List<String> slots) {
		this.slots = slots;
		slotOrder = new int[slots.size()];
		for (int i = 0; i < slots.size(); i++)
			slotOrder[i] = i;
		shuffleSeq();
		
		empty();
	}
	
	
	/**
	 * Fisher–Yates shuffle of slotOrder, repeated while the new order would start with lastSlot.
	 */
	private void shuffleSeq() {
		int index, temp;
		Random random = new Random();
		for (int i = slotOrder.length - 1; i > 0; i--) {
			index = random.nextInt(i + 1);
			temp = slotOrder[index];
			slotOrder[index] = slotOrder[i];
			slotOrder[i] = temp;
		}
		// avoid starting the new order with the slot that was shown last
		if (slotOrder.length > 1 && slotOrder[0] == lastSlot)
			shuffleSeq();
	}
	
	
	/**
	 * With changeSlot false, position i replays with the data it already holds. Otherwise every
	 * position advances. For example, with 3 slots and 2 positions, the first advance takes order
	 * entries 0 and 1. The next advance takes entry 2, reshuffles, then takes entry 0 of the new
	 * order.
	 */
	public void next(boolean changeSlot, int i) {
		if (empty()) {
			return;
		}
		
		if (!changeSlot) {
			listener.onSequenceRun(when, animData.get(i), false, i);
			return;
		}
		
		animData.clear();
		
		for (int position = 0 ; position < animationCount ; position++) {
			
			slotPointer++;
			if (slotPointer >= slotOrder.length) {
				shuffleSeq();
				slotPointer = 0;
			}
			
			
			lastSlot = (slotOrder[slotPointer]);
			
			animData.add(listener.onSlotChange(lastSlot, position));
		}
		
		
		
		for (int j = 0 ; j < animationCount ; j++) {
			
			listener.onSequenceRun(when, animData.get(j), true, j);
		}
	}
	
	
	/**
	 * Stops the pointer once, when the slot list is empty while running. It returns true whenever
	 * the pointer is not running, so next does nothing before beginPointer.
	 */
	private boolean empty() {
		if (slots.isEmpty() && mRunning) {
			animData.clear();
			slotPointer = -1;
			mRunning = false;
			listener.onPointerStopped();
		}
		return !mRunning;
	}
	
	
	public enum When {
		NOW,
		NEXT,
	}
	
	
	public interface Listener {
		AnimData onSlotChange(int slot, int position);
		void onSequenceRun(When when, AnimData animData, boolean slotChanged, int i);
		void onPointerStopped();
	}


}
