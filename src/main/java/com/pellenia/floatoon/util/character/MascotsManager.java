/*
 * Keeps a set of Mascot objects and swaps the character each one shows on a repeating timer. The
 * constructor sizes the set from the stored id list and preferences. run shuffles the ids, gives
 * one to each mascot and posts itself again. restart ends the old set and rebuilds it from the
 * current preferences. The other methods pass pause, resume, mode and preference changes on to
 * every mascot.
 */
package com.pellenia.floatoon.util.character;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.pellenia.floatoon.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MascotsManager {
	private final List<Mascot> mascots;
	private final Handler handler;
	private final Runnable characterChangeRunnable;
	private final SharedPreferences sharedPreferences;
	private final Context context;
	private final Random random = new Random();
	private List<String> mascotsIds;
	private long animationDuration;

	public MascotsManager(Context context) {
		mascotsIds = (List<String>) CommonUtils.readJson(context, "collections", new TypeToken<List<String>>() {
		}.getType());
		sharedPreferences = CommonUtils.getSharedPreference(context, null);
		this.context = context;

		int animationCount = sharedPreferences.getInt("animation_count", 1);
		// The count is capped at the number of stored ids, so each mascot can take its own
		// position in the shuffled list; an empty collection gives no mascots.
		animationCount = Math.min(animationCount, mascotsIds.size());
		// The preference is in minutes; for example the default 3 becomes 3 * 60 * 1000 = 180000
		// ms between character changes.
		animationDuration = sharedPreferences.getInt("animation_duration", 3) * 60L * 1000;

		mascots = new ArrayList<>();
		for (int i = 0; i < animationCount; i++) {
			mascots.add(new Mascot(context));
		}

		handler = new Handler();
		// Kept as one reference so removeCallbacks can match the posted instance; a new method
		// reference would not match it.
		characterChangeRunnable = this::run;
	}

	public void run() {
		// Drops any pending change, so a direct call does not leave two cycles queued.
		handler.removeCallbacks(characterChangeRunnable);
		
		List<String> selectedMascots = new ArrayList<>(mascotsIds);
		Collections.shuffle(selectedMascots, random);

		for (int i = 0; i < mascots.size(); i++) {
			mascots.get(i).changeCharacter(selectedMascots.get(i));
		}

		handler.postDelayed(characterChangeRunnable, animationDuration);
	}

	public void restart() {
		// Stops the timer and ends the old mascots before the list is cleared and refilled.
		end();
		mascotsIds = (List<String>) CommonUtils.readJson(context, "collections", new TypeToken<List<String>>() {
		}.getType());
		int animationCount = sharedPreferences.getInt("animation_count", 1);
		animationCount = Math.min(animationCount, mascotsIds.size());
		animationDuration = sharedPreferences.getInt("animation_duration", 3) * 60L * 1000;
		
		mascots.clear();
		
		for (int i = 0; i < animationCount; i++) {
			mascots.add(new Mascot(context));
		}
		
		List<String> selectedMascots = new ArrayList<>(mascotsIds);
		Collections.shuffle(selectedMascots, random);
		
		for (int i = 0; i < mascots.size(); i++) {
			mascots.get(i).changeCharacter(selectedMascots.get(i));
		}
		
		handler.postDelayed(characterChangeRunnable, animationDuration);
	}

	public void pause() {
		mascots.forEach(Mascot::pause);
	}

	public void resume() {
		mascots.forEach(Mascot::resume);
	}

	public void setMode(int mode) {
		mascots.forEach((e) -> e.setMode(mode));
	}

	public void end() {
		handler.removeCallbacks(characterChangeRunnable);
		
		mascots.forEach(Mascot::end);
	}

	public void onPhysicsFallChange() {
		boolean physicsFall = sharedPreferences.getBoolean("physics", false);
		mascots.forEach((e) -> e.setPhysicsFall(physicsFall));
	}

	public void onInteractionChange() {
		boolean interaction = sharedPreferences.getBoolean("interaction", true);
		mascots.forEach((e) -> e.setInteraction(interaction));
	}
}
