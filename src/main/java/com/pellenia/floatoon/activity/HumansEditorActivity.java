/*
 * Builds a custom character from a face image and an outfit image by letting the user drag and
 * scale both parts in a preview, then saves every animation frame of the chosen outfit as a
 * composited PNG. onCreate wires the views: the two adapters feed a horizontal list, and picking
 * an outfit updates selections and reloads the outfit image. Touching a part selects and drags it,
 * while the expand and contract buttons change its scale and keep it in scaleFactors by view id.
 * Saving copies the outfit's animator.json into a new folder and checks with a union-find that the
 * part bounds overlap. It then draws each state's frames into the outfit view and merges all parts
 * into one image per frame.
 */
package com.pellenia.floatoon.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pellenia.floatoon.R;
import com.pellenia.floatoon.adapter.CustomFrameAdapter;
import com.pellenia.floatoon.animator.data.AnimData;
import com.pellenia.floatoon.util.CommonUtils;
import com.pellenia.floatoon.util.ProductUtils;
import com.pellenia.floatoon.views.FrameCardView;
import com.pellenia.floatoon.views.HumanPartImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class HumansEditorActivity extends AppCompatActivity {
    private HumanPartImageView outfitImage;
    private CustomFrameAdapter outfitsAdapter;
    private CustomFrameAdapter hairAdapter;
    /**
     * Shared by every touch listener; the border shows on at most one part at a time, and null
     * means nothing is selected.
     */
    private HumanPartImageView selectedView; // The currently selected ImageView
    /**
     * Keyed by view id; a missing entry is read as scale 1.0, so parts start at full size.
     */
    private HashMap<Integer, Float> scaleFactors;
    /**
     * The order fixes both the index that lines up with viewBounds on save and the drawing order,
     * so the outfit is drawn first and the face on top of it.
     */
    private List<HumanPartImageView> imageViews;
    /**
     * Must exist before setOutfitImage runs, since that method reads selections.outfit to build
     * the asset name.
     */
    private SelectionState selections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_humans_editor);
        // Pads the root by the system bar insets so edge-to-edge content is not hidden behind the
        // status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        RecyclerView partsContainer = findViewById(R.id.parts_container);
        outfitImage = findViewById(R.id.outfit_image);
        HumanPartImageView faceImage = findViewById(R.id.face_image);
        RelativeLayout editorPreview = findViewById(R.id.editor_preview);
        ImageButton expandBtn = findViewById(R.id.expand_btn);
        ImageButton contractBtn = findViewById(R.id.contract_btn);
        Button saveHumanBtn = findViewById(R.id.save_humans_btn);
        FrameCardView hairCardView = findViewById(R.id.hairs_button);
        FrameCardView outfitCardView = findViewById(R.id.outfits_button);

        partsContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        selections = new SelectionState();
        Bitmap[] outfitBitmaps = CommonUtils.getBitmapsFromAssets("humans/outfits", this);
        Bitmap[] hairBitmaps = CommonUtils.getBitmapsFromAssets("humans/hairs", this);
        // The chosen item is stored as a zero-based outfit number and the preview is reloaded at
        // once, so item 0 shows outfit_1.png.
        outfitsAdapter = new CustomFrameAdapter(outfitBitmaps, item -> {
            selections.outfit = item;
            setOutfitImage();
        });

        // Only records the choice; the preview and the save path read the outfit selection alone.
        hairAdapter = new CustomFrameAdapter(hairBitmaps, item -> {
            selections.hair = item;
        });

        partsContainer.setAdapter(outfitsAdapter);
        this.imageViews = List.of(outfitImage, faceImage);
        setOutfitImage();

        File faceFile = new File(getFilesDir(), "human_face_cropped.png");
        Glide.with(this).asBitmap().load(faceFile).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                faceImage.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        // Centers the outfit in the preview; the face is then placed relative to it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) outfitImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        outfitImage.setLayoutParams(layoutParams);
        // Posted so it runs after the first layout pass, when getLeft, getWidth and getHeight hold
        // real values instead of 0.
        outfitImage.post(() -> moveFirstViewToPosition(faceImage, outfitImage, 0,0));
        scaleFactors = new HashMap<>();
        setupClickListener(faceImage, editorPreview);
        setupClickListener(outfitImage, editorPreview);
        // Touches on the empty preview area clear the selection; a touch on a part reaches that
        // part's own listener, which consumes it, so this one never sees it.
        editorPreview.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (selectedView != null) {
                    selectedView.setBorderEnabled(false); // Hide border when touching outside
                }
                selectedView = null;
                return true;
            }
            return false;
        });


        outfitCardView.setOnClickListener(v -> {
            partsContainer.setAdapter(outfitsAdapter);
        });

        hairCardView.setOnClickListener(v -> {
            partsContainer.setAdapter(hairAdapter);
        });

        // Each press adds 0.1, capped at 1.0, so scaling up can only undo earlier shrinking: 0.7
        // becomes 0.8, and an unset part stays at 1.0.
        expandBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (selectedView != null) {
                    // Apply scaling to the selected view
                    Float scaleFactor = scaleFactors.get(selectedView.getId());
                    if (scaleFactor == null) {
                        scaleFactor = 1.0f; // Initialize scale factor
                    }
                    scaleFactor = Math.min(scaleFactor + 0.1f, 1.0f); // Increase scale up to 1.0f
                    scaleFactors.put(selectedView.getId(), scaleFactor);
                    selectedView.setScaleX(scaleFactor);
                    selectedView.setScaleY(scaleFactor);
                    // Re-anchors the face above the outfit using their layout positions and
                    // widths, with no offset.
                    repositionAfterLayout(faceImage, outfitImage);
                }
            }
            return true;
        });

        contractBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (selectedView != null) {
                    // Apply contracting to the selected view
                    Float scaleFactor = scaleFactors.get(selectedView.getId());
                    if (scaleFactor == null) {
                        scaleFactor = 1.0f; // Initialize scale factor
                    }
                    // Each press subtracts 0.1, down to 0.5, so five presses take a part from 1.0
                    // to its smallest size.
                    scaleFactor = Math.max(scaleFactor - 0.1f, 0.5f); // Minimum scale factor of 0.5f
                    scaleFactors.put(selectedView.getId(), scaleFactor);
                    selectedView.setScaleX(scaleFactor);
                    selectedView.setScaleY(scaleFactor);
                    repositionAfterLayout(faceImage, outfitImage);
                }
            }
            return true;
        });

        saveHumanBtn.setOnClickListener(v -> {
            // The selection border is not part of the character.
            if (selectedView != null) {
                selectedView.setBorderEnabled(false);
            }
            // Animator and frames come from the selected outfit's folder, 1-based like its image.
            String outfitFolder = "humans/outfit_" + (selections.outfit + 1);
            // The random suffix gives each saved character its own folder name.
            String suffix = CommonUtils.getSaltString(6);
            String outputFolderName = "product_c1" + suffix;
            File outputFolder = new File(getFilesDir() + "/custom_characters/" + outputFolderName);
            outputFolder.mkdirs();
            File newAnimatorJson = new File(outputFolder, "animator.json");
            try {
                // An IOException here or in the copy is rethrown unchecked, so a failed copy ends
                // the click with an exception instead of a message.
                newAnimatorJson.createNewFile();

                CommonUtils.copyFile(getAssets().open(outfitFolder + "/animator.json"), newAnimatorJson);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            String[] states;
            try {
                // Every asset entry that is not a .json file is treated as a state folder holding
                // that state's frames.
                states = Arrays.stream(getAssets().list(outfitFolder)).filter(e -> !e.endsWith(".json")).toArray(String[]::new);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            List<Rect> viewBounds = new ArrayList<>();


            for (HumanPartImageView view : imageViews) {
                // Fixes each view's layout size to its current size before its bounds are measured
                // and its image is swapped frame by frame.
                freezeViewSize(view);
                viewBounds.add(getViewBounds(view));
            }
            // The union of all part bounds becomes the size of every output image.
            Rect contentBounds = calculateBoundingRect(viewBounds);

            // The output folder and animator.json are already written by the time this check can
            // return early, so they are removed again.
            if (!areAllConnected(viewBounds)) {
                showToast("Images are not connected");
                ProductUtils.deleteCustomCharacter(this, outputFolderName);
                return;
            }
            for (String state : states) {
                File outputStateFolder = new File(outputFolder, state);
                outputStateFolder.mkdirs();
                // The animator data is read again for each state to look up that state's file
                // parameters.
                AnimData animData = ProductUtils.animDataFromAssets(this, outfitFolder + "/animator.json");
                Bitmap[] frames = ProductUtils.frames(outfitFolder + "/" + state, this, getResources().getDisplayMetrics().density, animData.getFileParamsMap().get(state), 1, "");
                for (int i = 0; i < frames.length; i++) {
                    Bitmap frame = frames[i];
                    try {
                        // The outfit view shows the current frame before merging, so each PNG
                        // pairs that frame with the face as placed by the user.
                        outfitImage.setImageBitmap(frame);
                        Bitmap output = mergeViews(viewBounds, contentBounds);
                        // mergeViews returns null when a bitmap would have zero width or height,
                        // so a partly written folder is deleted before returning.
                        if (output == null) {
                            showToast("An image is empty");
                            ProductUtils.deleteCustomCharacter(this, outputFolderName);
                            return;
                        }
                        // Frames are numbered from 0 inside their state's folder, in the order
                        // ProductUtils.frames returns them.
                        File outputImgFile = new File(outputFolder, state + "/" + i + ".png");
                        outputImgFile.createNewFile();
                        FileOutputStream out = new FileOutputStream(outputImgFile);
                        output.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * The asset is decoded to a bitmap synchronously, and Glide then delivers it to the outfit
     * view; a missing asset surfaces as a RuntimeException.
     */
    private void setOutfitImage() {
        try {
            InputStream outfitStream = getAssets().open("humans/outfits/outfit_" + (selections.outfit + 1) + ".png");
            Glide.with(this).asBitmap().load(BitmapFactory.decodeStream(outfitStream)).into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    outfitImage.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call creates its own listener, so the drag offsets dX and dY belong to one part and are
     * never shared between parts.
     */
    private void setupClickListener(HumanPartImageView imageView, View parentLayout) {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            private float dX, dY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case  MotionEvent.ACTION_DOWN:
                        if (selectedView != null) {
                            selectedView.setBorderEnabled(false); // Hide border on previous view
                        }
                        imageView.setBorderEnabled(true); // Show border on current view
                        selectedView = imageView;
                        // Keeps the offset between the view's corner and the finger, so the view
                        // does not jump to put its corner under the finger while dragging.
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float newX = event.getRawX() + dX;
                        float newY = event.getRawY() + dY;

                        // Check if view is out of bounds and crop the movement
                        if (newX < 0) newX = 0;
                        if (newY < 0) newY = 0;
                        if (newX + v.getWidth() > parentLayout.getWidth()) {
                            newX = parentLayout.getWidth() - v.getWidth();
                        }
                        if (newY + v.getHeight() > parentLayout.getHeight()) {
                            newY = parentLayout.getHeight() - v.getHeight();
                        }

                        // A zero-duration animation moves the view at once, and x and y are
                        // applied as translation, which getViewBounds later reads through getX and
                        // getY.
                        v.animate()
                                .x(newX)
                                .y(newY)
                                .setDuration(0)
                                .start();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Treats each rect as a node and each overlapping pair as an edge; all parts count as
     * connected when one chain of overlaps links them. For example, if A overlaps B and B overlaps
     * C, the parts are connected even though A and C do not touch. Rect.intersects needs a real
     * overlap, so rects that only share an edge are not joined.
     */
    private boolean areAllConnected(List<Rect> viewBounds) {
        if (viewBounds.size() <= 1) return true; // Only one rect is always connected

        // Initialize Union-Find structure
        UnionFind uf = new UnionFind(viewBounds.size());

        // Check each pair of rects and union those that intersect
        for (int i = 0; i < viewBounds.size(); i++) {
            for (int j = i + 1; j < viewBounds.size(); j++) {
                if (Rect.intersects(viewBounds.get(i), viewBounds.get(j))) {
                    uf.union(i, j); // Union the indices if they intersect
                }
            }
        }

        // Check if all rects belong to the same connected component
        int root = uf.find(0);
        for (int i = 1; i < viewBounds.size(); i++) {
            if (uf.find(i) != root) {
                return false; // Found a rect that doesn't belong to the same component
            }
        }

        return true; // All rects belong to the same component
    }

    // Union-Find class for tracking connected components
    private static class UnionFind {
        private final int[] parent;

        UnionFind(int size) {
            parent = new int[size];
            for (int i = 0; i < size; i++) {
                parent[i] = i; // Each element is its own parent initially
            }
        }

        /**
         * Recursively finds the root and points every node on the path straight at it, so later
         * lookups are shorter.
         */
        int find(int i) {
            if (parent[i] != i) {
                parent[i] = find(parent[i]); // Path compression
            }
            return parent[i];
        }

        /**
         * Joins two groups by making j's root a child of i's root; a pair already in one group is
         * left alone.
         */
        void union(int i, int j) {
            int rootI = find(i);
            int rootJ = find(j);
            if (rootI != rootJ) {
                parent[rootJ] = rootI; // Union by attaching one root to another
            }
        }
    }

    /**
     * Does nothing for a null view or one that has not been laid out yet, since a width or height
     * of 0 would otherwise be fixed as the size.
     */
    public static void freezeViewSize(View view) {
        int width = 0, height = 0;
        if (view != null && (width = view.getWidth()) != 0 && (height = view.getHeight()) != 0) {
            // Set fixed width and height
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);

            // Lock the min width and height
            view.setMinimumWidth(width);
            view.setMinimumHeight(height);
        }
    }

    /**
     * Starts from a copy of the first rect so the input is not changed, then widens it to cover
     * each rect; bounds 10,10,50,50 and 40,30,90,70 give 10,10,90,70.
     */
    private Rect calculateBoundingRect(List<Rect> viewBounds) {
        if (viewBounds.isEmpty()) return new Rect();

        Rect boundingRect = new Rect(viewBounds.get(0));
        for (Rect bounds : viewBounds) {
            boundingRect.left = Math.min(boundingRect.left, bounds.left);
            boundingRect.top = Math.min(boundingRect.top, bounds.top);
            boundingRect.right = Math.max(boundingRect.right, bounds.right);
            boundingRect.bottom = Math.max(boundingRect.bottom, bounds.bottom);
        }
        return boundingRect;
    }

    /**
     * Example: x 50, width 200, pivot 100 and scale 0.5 give left 50 + 100 × 0.5 = 100 and width
     * 100.
     */
    private Rect getViewBounds(View view) {
        // getX and getY include translation, so dragged positions are captured. The scale shrinks
        // the view around its pivot, so the bounds are those seen on screen. Fractions are
        // truncated by the int cast.
        float left = view.getX() + view.getPivotX() * (1 - view.getScaleX());
        float top = view.getY() + view.getPivotY() * (1 - view.getScaleY());
        return new Rect((int) left, (int) top, (int) left + (int) (view.getWidth() * view.getScaleX()), (int) top + (int) (view.getHeight() * view.getScaleY()));
    }

    /**
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, either here
     * or inside loadBitmapFromView, and that case is reported as null.
     */
    private Bitmap mergeViews(List<Rect> viewBounds, Rect contentBounds) {
        try {
            Bitmap resultBitmap = Bitmap.createBitmap(contentBounds.width(), contentBounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            for (int i = 0; i < imageViews.size(); i++) {
                HumanPartImageView view = imageViews.get(i);
                // Each part is drawn at its unscaled layout size, and after this line the view
                // shows that snapshot.
                Bitmap bitmap = loadBitmapFromView(view);
                view.setImageBitmap(bitmap);
                // Offsets by contentBounds so the top-left-most view lands at 0,0. For example,
                // contentBounds.left 40 and a view at left 100 draws at x 60. The unscaled snapshot
                // is drawn into the view's bounds, which hold its scale.
                Rect target = new Rect(viewBounds.get(i));
                target.offset(-contentBounds.left, -contentBounds.top);
                canvas.drawBitmap(bitmap, null, target, null);
            }
            return resultBitmap;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Bitmap mergeFrame() {
        return null;
    }

    private Bitmap[] mergeAnimation() {
        return null;
    }

    /**
     * Lays the view out at 0,0 with its current size so draw paints from the bitmap's origin; the
     * view's own left and top are 0 until the next layout pass.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(c);
        return b;
    }

    /**
     * Centers child horizontally on fixedChild and puts child's bottom edge on fixedChild's top,
     * raised by yOffset, using margins. Example: fixedChild left 100, top 300 and width 200, with
     * child width 80 and height 60, give left margin 160 and top margin 240.
     */
    public void moveFirstViewToPosition(View child, View fixedChild, int xOffset, int yOffset) {
        // Get the fixed child view's current position (x, y)
        int fixedViewX = fixedChild.getLeft();
        int fixedViewY = fixedChild.getTop();

        // Get the width and height of both child views in pixels
        int fixedViewWidth = fixedChild.getWidth();
        int firstViewWidth = child.getWidth();
        int firstViewHeight = child.getHeight();

        // Calculate the final position for the first view
        int newX = (fixedViewX + fixedViewWidth / 2) - (firstViewWidth / 2) + xOffset;
        int newY = (fixedViewY - yOffset) - firstViewHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        layoutParams.leftMargin = newX;
        layoutParams.topMargin = newY;
        child.setLayoutParams(layoutParams);
    }

    /**
     * Always uses zero offsets, so the face keeps touching the outfit's top edge.
     */
    private void repositionAfterLayout(View faceImage, View outfitImage) {
        moveFirstViewToPosition(faceImage, outfitImage, 0, 0);
    }

    /**
     * Divides by the screen density and rounds, so 300 px at density 2.0 gives 150.
     */
    private int pxToDp(int px) {
        return Math.round(px / getResources().getDisplayMetrics().density);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Zero-based indexes of the chosen items; both start at the first item.
     */
    private static class SelectionState {
        int outfit = 0;
        int hair = 0;
    }
}
