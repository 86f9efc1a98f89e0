/*
 * Shows a stack of avatar images. The view inflates layout_group_pile_avert into itself, and
 * setAvertImages fills its pile_view with one circular image per entry, loaded with Glide,
 * replacing any earlier set.
 */
package com.tallalia.amazingcircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.glide.GlideApp;

import java.util.List;

/**
 * Description：叠层头像
 * <br>
 */
public class PileAvertView extends LinearLayout {
    public static final int VISIBLE_COUNT = 4;
    private Context context = null;

    public PileAvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PileAvertView(Context context) {
        // this(context, null) already sets context and inflates the layout.
        this(context, null);
        this.context = context;
    }

    PileView pileView;

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_group_pile_avert, this);
        pileView = view.findViewById(R.id.pile_view);
    }

    public void setAvertImages(List<String> imageList) {
        // Uses four visible avatars.
        setAvertImages(imageList, 4);
    }

    public void setAvertImages(List<String> imageList, int visibleCount) {
        // A longer list is cut to visibleCount entries that end just before the last one: 6 images
        // with visibleCount 4 give subList(1, 5), which is items 1 to 4. imageList must not be
        // null.
        if (imageList.size() > visibleCount) {
            imageList = imageList.subList(imageList.size() - 1 - visibleCount, imageList.size() - 1);
        }
        // Clears the avatars from an earlier call, so repeated calls replace the images rather
        // than append to them.
        pileView.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            // Inflated with attachToRoot false so the item's layout params are resolved against
            // pileView, then added explicitly.
            CircleImageView image = (CircleImageView) LayoutInflater.from(context).inflate(R.layout.item_group_round_avert, pileView, false);
            GlideApp.with(context).load(imageList.get(i)).into(image);
            pileView.addView(image);
        }
    }
}
