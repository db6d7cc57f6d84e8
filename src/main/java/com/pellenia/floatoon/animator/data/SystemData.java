package com.pellenia.floatoon.animator.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.pellenia.floatoon.animator.appearance.Appearance;
import com.pellenia.floatoon.animator.util.CustomView;
import com.pellenia.floatoon.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings and the screen that AnimatorFactory's animators share, and one overlay window per
 * position, each a CustomView that the position's animators play in and move.
 */
public class SystemData {
    public int animationCount;
    public int duration; // minutes a slot stays before the next one
    public boolean isClimbEnabled;
    public boolean isPhysicsEnabled;
    public boolean interaction;
    public Point coord; // display size in px
    public WindowManager windowManager;
    public float dpFactor;
    public float sizeFactor;
    public Appearance appearance;
    private final Context context;
    private final List<CustomView> views = new ArrayList<>();
    private final List<WindowManager.LayoutParams> windowParams = new ArrayList<>();

    public SystemData(Context context) {
        this.context = context;
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreference(context, null);
        animationCount = sharedPreferences.getInt("animation_count", 1);
        duration = sharedPreferences.getInt("animation_duration", 3);
        // The same steps as MascotView: 0 gives 0.75, the default 1 gives 1.0, 2 gives 1.25.
        sizeFactor = sharedPreferences.getInt("animation_size", 1) * 0.25f + 0.75f;
        isPhysicsEnabled = sharedPreferences.getBoolean("physics", false);
        interaction = sharedPreferences.getBoolean("interaction", true);
        isClimbEnabled = true;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        coord = new Point();
        windowManager.getDefaultDisplay().getSize(coord);
        dpFactor = context.getResources().getDisplayMetrics().density;
        appearance = Appearance.build(Appearance.Mode.NORMAL);
    }

    /**
     * Adds animationCount windows spread along the bottom of the screen; each takes the size of
     * the frames the first animator plays in it.
     */
    public void addViews() {
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2038 : 2002;
        for (int i = 0; i < animationCount; i++) {
            CustomView view = new CustomView(context, 1f);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
                    coord.x * (i + 1) / (animationCount + 1), coord.y, windowType, appearance.getFlags(),
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            view.setAlpha(appearance.getAlpha());
            windowManager.addView(view, params);
            views.add(view);
            windowParams.add(params);
        }
    }

    public void removeViews() {
        views.forEach(windowManager::removeView);
        views.clear();
        windowParams.clear();
    }

    public CustomView getView(int position) {
        return views.get(position);
    }

    public WindowManager.LayoutParams getWindowParams(int position) {
        return windowParams.get(position);
    }

    public void setVisibility(int visibility) {
        views.forEach(view -> view.setVisibility(visibility));
    }

    public void setAlpha() {
        views.forEach(view -> view.setAlpha(appearance.getAlpha()));
    }

    /**
     * Takes effect at the next updateViewLayout.
     */
    public void setFlags() {
        windowParams.forEach(params -> params.flags = appearance.getFlags());
    }

    public void updateViewLayout() {
        for (int i = 0; i < views.size(); i++) {
            windowManager.updateViewLayout(views.get(i), windowParams.get(i));
        }
    }

    /**
     * Puts every window back on the screen of the new coord: inside its width and on its floor.
     */
    public void toggleOrientation() {
        for (WindowManager.LayoutParams params : windowParams) {
            params.x = Math.max(0, Math.min(params.x, coord.x - params.width));
            params.y = coord.y - params.height;
        }
        updateViewLayout();
    }
}
