package com.pellenia.floatoon.util.character;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.Logger;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * Drives one overlay window. Every animation loop runs on a single main-thread handler, and each
 * state method clears that handler first so an earlier loop stops moving the window.
 */
public class MascotWindow {
	
	private static final float FALL_SPEED_DP = 12f;
	private static final float CLIMB_SPEED_DP = 1;
	private static final float WALK_SPEED_DP = 1;
	private static final float GRAVITY = 2.5f;
	private static final float WALL_RESTITUTION = 0.6f;
	
	private final WindowManager windowManager;
	private final MascotView mascotView;
	private final WindowManager.LayoutParams windowParams;
	private final Handler animHandler;
	private Runnable animRunnable;
	private final Callback callback;
	private final VelocityTracker velocityTracker;
	
	private final Point deviceCoordinates;
	private final float dpFactor;
	private final float speedFactor;
	private final Random random = new Random();

	private int direction = 1;
	private boolean physicsFall;
	private DragPoint dragPoint;
	
	public void setPhysicsFall(boolean physicsFall) {
		this.physicsFall = physicsFall;
	}

	public static class State {
		
		/** Current state is MOVING by moving gradually in x-axis. */
		public static final int MOVING = 0;
		
		/** Current state is STILL by simply staying idle. */
		public static final int STILL = 1;
		
		/** Current state is DRAG by being dragged by user. */
		public static final int DRAG = 2;
		
		/** Current state is CLIMBING by climbing the left or right screen edge. */
		public static final int CLIMBING = 3;
		
		/** Current state is FALLING by falling gradually in y-axis. */
		public static final int FALLING = 4;
		
		/** Current state is INTERACTION with user. */
		public static final int INTERACTION = 5;
		
	}
	
	public interface Callback {
		
		/** Callback when mascot completes current state. */
		void onStateCompleted();
		
		/** Callback when mascot hits left or right screen edge. Callback will return direction mascot hit (-1:left, 1:right). */
		void onEdgeHit(int direction);
		
		/** Callback when mascot is being dragged. */
		void onDrag();
		
		/** Callback when mascot is clicked. */
		void onClick();
		
	}

	public MascotWindow(Context context, MascotView mascotView, Callback callback) {
		final int windowTypeParam = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
		
		SharedPreferences sharedPreferences = CommonUtils.getSharedPreference(context, null);
		this.mascotView = mascotView;
		this.callback = callback;
		
		this.dpFactor = context.getResources().getDisplayMetrics().density;
		int speedIndex = sharedPreferences.getInt("animation_speed", 1);
		float[] speedFactors = {0.5f, 1f, 2f, 3f, 4f};
		
		// speedIndex must be 0..4. The default 1 gives normal speed and 2 gives double.
		this.speedFactor = speedFactors[speedIndex];
		physicsFall = sharedPreferences.getBoolean("physics", false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		deviceCoordinates = new Point();
		windowManager.getDefaultDisplay().getSize(deviceCoordinates);

		// Spawn at a random horizontal position at the bottom of the screen
		int startX = random.nextInt(deviceCoordinates.x - mascotView.getViewWidth());

		// Not focusable, so the overlay never takes key input from the app beneath.
		windowParams =
				new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						startX,
						deviceCoordinates.y - mascotView.getViewHeight(),
						windowTypeParam,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
						PixelFormat.TRANSLUCENT);
		
		// TOP|LEFT makes x and y offsets from the top-left corner, which the 0, maxX and floorY
		// clamps assume.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;					
			} else {
				windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			// Turns off the system move animation so per-frame position updates show immediately.
			windowParams.setCanPlayMoveAnimation(false);
		}
		else {
			// Disable the system move animation through the hidden private flag
			try {
				Field layoutParamsPrivateFlags = windowParams.getClass().getField("privateFlags");
				int privateFlags = (int) layoutParamsPrivateFlags.get(windowParams);
				layoutParamsPrivateFlags.set(windowParams, privateFlags | 0x40);
			}
			catch (IllegalAccessException | NoSuchFieldException ignored) {
			}
		}

		windowManager.addView(mascotView, windowParams);
		animHandler = new Handler(Looper.getMainLooper());
		velocityTracker = VelocityTracker.obtain();
	}

	/**
	 * Move the image horizontally in the given direction. After finishing, notifies the callback.
	 * 
	 * @param direction Definite lateral movement, 1 |-1.
	 */
	public void move(int direction) {
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables

		mascotView.setOnTouchListener(touchListener());
		this.direction = direction;
		
		// The target is 250 px, not dp, from the current x. An edge hit takes precedence and
		// reports onEdgeHit instead of onStateCompleted.
		int targetX = windowParams.x + direction * 250;
		
		int maxX = deviceCoordinates.x - mascotView.getViewWidth();
		// The speed is truncated to whole pixels, but is at least 1 px. For example, density 2.75
		// at factor 1 gives 2 px per frame.
		int speedPx = Math.max(1, (int) (WALK_SPEED_DP * dpFactor * speedFactor));
		windowParams.y = deviceCoordinates.y - mascotView.getViewHeight(); // stick at bottom

		animRunnable =
				new Runnable() {
					@Override
					public void run() {
						windowParams.x += speedPx * direction;
						
						if (direction == 1 && windowParams.x >= maxX) {
							windowParams.x = maxX;
							windowManager.updateViewLayout(mascotView, windowParams);
							callback.onEdgeHit(MascotWindow.this.direction);
						}
						else if (direction == -1 && windowParams.x <= 0) {
							windowParams.x = 0;
							windowManager.updateViewLayout(mascotView, windowParams);
							callback.onEdgeHit(MascotWindow.this.direction);
						}
						else {
							if (direction == 1 ? windowParams.x >= targetX : windowParams.x <= targetX) {
								windowParams.x = targetX;
								windowManager.updateViewLayout(mascotView, windowParams);
								callback.onStateCompleted();
							}
							else {
								windowManager.updateViewLayout(mascotView, windowParams);
								animHandler.postDelayed(this, 16);//60 FPS
							}
						}
					}
				};

		animHandler.post(animRunnable);
	}

	/**
	 * Keep the image still and wait for user inputs/finish duration.
	 */
	public void stay() {
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables
		
		mascotView.setOnTouchListener(touchListener());
		int durationSec = random.nextInt(3) + 1; // 1, 2, or 3

		animRunnable = callback::onStateCompleted;

		animHandler.postDelayed(
				animRunnable,
				durationSec * 1000L);
	}

	/**
	 * Climb the nearest side wall up to the given height, afterwards fall.
	 * 
	 * @param maxPercentage Percentage of the screen height to climb.
	 */
	public void climbAndDrop(int maxPercentage) {
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables
		
		mascotView.setOnTouchListener(touchListener());

		// targetY is the window top. For example, maxPercentage 30 on a 2000 px tall screen gives
		// y=1400, so a larger percentage climbs higher.
		int targetY = (int) (deviceCoordinates.y * (1 - maxPercentage / 100f));	
		// Only a window at or past the right limit climbs the right edge. Any smaller x snaps to
		// the left edge, even one close to the right.
		int fixedX = windowParams.x >= deviceCoordinates.x - mascotView.getViewWidth() ? deviceCoordinates.x - mascotView.getViewWidth() : 0;

		int speedPx = Math.max(1, (int) (CLIMB_SPEED_DP * dpFactor * speedFactor));
		windowParams.y = deviceCoordinates.y - mascotView.getViewHeight(); // stick at bottom

		animRunnable =
				new Runnable() {
					@Override
					public void run() {
						windowParams.y -= speedPx;
						windowParams.x = fixedX;

						if (windowParams.y <= targetY) {
							windowParams.y = targetY;
							windowManager.updateViewLayout(mascotView, windowParams);

							// The loop is replaced by a one-second pause and then a normal fall,
							// which clears the queue again itself.
							animHandler.removeCallbacks(animRunnable);
							// Short pause at top then fall
							animRunnable = () -> normalFall();
							animHandler.postDelayed(animRunnable, 1000);
						}
						else {
							windowManager.updateViewLayout(mascotView, windowParams);
							animHandler.postDelayed(this, 16);//60 FPS
						}
					}
				};

		animHandler.post(animRunnable);
	}

	/**
	 * Listener when user starts long press and move the image.
	 */
	public void drag() {
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables

		mascotView.setOnTouchListener(dragListener());
	}

	/**
	 * Fall the mascot based on configurations. Normally it falls gradually with
	 * fixed pixel increments. If instead physics is enabled it follows a
	 * parabolic path determined by the drag velocity, bouncing off the side walls.
	 */
	public void fall() {
		// Every touch is consumed, so the mascot cannot be clicked or dragged while it falls.
		mascotView.setOnTouchListener(ignoreListener());
		if (physicsFall) {
			physicsFall();
		}
		else {
			normalFall();
		}
	}

	/**
	 * Listener when user clicks the image.
	 */
	public void interact() {
		Logger.d("Animation interaction fired");
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables

		mascotView.setOnTouchListener(touchListener());
	}

	/**
	 * Stop any scheduled animation.
	 */
	public void pause() {
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables
	}

	/**
	 * Clean up any necessary process.
	 */
	public void detach() {
		// The queue is cleared before removal so no pending frame updates a removed view.
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables
		
		windowManager.removeView(mascotView);
		velocityTracker.recycle();
	}

	public void setFlags(int flag) {
		// This replaces every flag, including the ones set in the constructor. It takes effect
		// only at the next updateViewLayout.
		windowParams.flags = flag;
	}

	// Touch events
	private final int touchSlop;

	private double calculateDistance(float x1, float y1, float x2, float y2) {
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	/**
	 * Emulate parabolic movement through adjusting velocity of fall animation determined by initial drag or fall state velocity.
	 */
	private void physicsFall() {
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables

		// 1000 gives px/s, and dividing by 60 assumes the 16 ms frame delay. For example, 1200
		// px/s becomes 20 px per frame.
		velocityTracker.computeCurrentVelocity(1000);
		float vx = velocityTracker.getXVelocity() / 60f; // Convert to px/frame
		float vy = velocityTracker.getYVelocity() / 60f; // Convert to px/frame

		final float[] velocity = new float[] { vx, vy };
		final int floorY = deviceCoordinates.y - mascotView.getViewHeight();
		final int wallX = deviceCoordinates.x - mascotView.getViewWidth();

		animRunnable =
				new Runnable() {
					@Override
					public void run() {
						// Gravity is added before moving, so even a zero-velocity release starts
						// dropping. The int casts truncate, so the first two frames move 2 px,
						// then 5 px.
						velocity[1] += GRAVITY;

						windowParams.x += (int) velocity[0]; // vx * dt
						windowParams.y += (int) velocity[1]; // vy * dt

						// Left wall
						if (windowParams.x <= 0) {
							windowParams.x = 0;
							// Each bounce reverses and damps the horizontal speed. For example, 20
							// px per frame becomes -12.
							velocity[0] = -velocity[0] * WALL_RESTITUTION;
						}
						// Right wall
						else if (windowParams.x >= wallX) {
							windowParams.x = wallX;
							velocity[0] = -velocity[0] * WALL_RESTITUTION;
						}

						// Ceiling
						if (windowParams.y <= 0) {
							windowParams.y = 0;
							
							// If the window manager rejects the update, the loop stops without
							// rescheduling or reporting completion.
							try {
								windowManager.updateViewLayout(mascotView, windowParams);
							} catch(IllegalArgumentException e) {
								return;
							}

							velocityTracker.clear();
							
							normalFall();
							return;
						}
						// Floor
						else if (windowParams.y >= floorY) {
							windowParams.y = floorY;
							
							try {
								windowManager.updateViewLayout(mascotView, windowParams);
							} catch(IllegalArgumentException e) {
								return;
							}

							velocityTracker.clear();

							callback.onStateCompleted();
							return;
						}

						try {
							windowManager.updateViewLayout(mascotView, windowParams);
						} catch(IllegalArgumentException e) {
							return;
						}
						animHandler.postDelayed(this, 16);
					}
				};

		animHandler.post(animRunnable);
	}

	void normalFall() {
		animHandler.removeCallbacksAndMessages(null); // Remove all scheduled runnables
		int floorY = deviceCoordinates.y - mascotView.getViewHeight();
		int speedPx = (int) (FALL_SPEED_DP * dpFactor * speedFactor);

		animRunnable =
				new Runnable() {
					@Override
					public void run() {
						int remaining = floorY - windowParams.y;

						// A window already at or below the floor, for example after a drag, snaps
						// to the floor.
						if (remaining <= 0) {
							windowParams.y = floorY;
							windowManager.updateViewLayout(mascotView, windowParams);

							callback.onStateCompleted();
						}
						else {
							// The last step lands exactly on the floor. Completion is reported on
							// the following frame, when remaining is 0.
							if (remaining < speedPx) {
								windowParams.y = floorY;
							}
							else {
								windowParams.y += speedPx;
							}

							windowManager.updateViewLayout(mascotView, windowParams);
							animHandler.postDelayed(this, 16);
						}
					}
				};

		animHandler.post(animRunnable);
	}

	/**
	 * Indicates the start and end point when dragging and releasing.
	 */
	private static class DragPoint {
		private float x1;
		private float y1;
		private float x2;
		private float y2;

		public DragPoint(float x1, float y1, float x2, float y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}
	}

	private View.OnTouchListener touchListener() {
		return new View.OnTouchListener() {
			float x1, y1;
			boolean inDrag = false;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x1 = event.getRawX();
						y1 = event.getRawY();
						return true;

					case MotionEvent.ACTION_MOVE:
						double current = calculateDistance(x1, y1, event.getRawX(), event.getRawY());

						// Drag is reported at most once per listener, since inDrag is never reset.
						// 20 dp at density 3 is 60 px.
						if (!inDrag && current > 20 * dpFactor) {
							inDrag = true;

							float x2 = event.getRawX();
							float y2 = event.getRawY();

							// The window is later placed at the raw finger position minus the
							// distance moved before the drag was recognized. For example, with a
							// down at x=100 and recognition at x=160, a finger at x=300 puts the
							// window at x=240.
							dragPoint = new DragPoint(x1, y1, x2, y2);

							callback.onDrag();
						}
						return true;

					case MotionEvent.ACTION_UP:
						// performClick runs on every release. onClick fires only when the finger
						// moved no more than 20 dp.
						mascotView.performClick();	
						
						float x2 = event.getRawX();
						float y2 = event.getRawY();
						double distance = calculateDistance(x1, y1, x2, y2);

						if (distance <= 20 * dpFactor) {
							callback.onClick();
						}

						return true;
				}

				return false;
			}
		};
	}

	private View.OnTouchListener dragListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						// dragPoint is set only by touchListener when a drag starts, so this
						// listener needs that recognition to have happened first.
						int x = (int) (event.getRawX() - (dragPoint.x2 - dragPoint.x1));
						int y = (int) (event.getRawY() - (dragPoint.y2 - dragPoint.y1));

						windowParams.x = x;
						windowParams.y = y;

						windowManager.updateViewLayout(mascotView, windowParams);
						// Samples are recorded only while physics is on. The tracker is cleared on
						// the ceiling or floor hit, so each throw starts from fresh samples.
						if (physicsFall) {
							velocityTracker.addMovement(event);
						}

						return true;

					case MotionEvent.ACTION_UP:
						callback.onStateCompleted();
						return false;
				}

				return false;
			}
		};
	}

	private View.OnTouchListener ignoreListener() {
		return (v, event) -> {
			mascotView.performClick();
			return true;
		};
	}
}
