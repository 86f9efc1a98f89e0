/*
 * Adapts SelectedImagesAdapter's abstract tap hooks to two optional listeners that callers set
 * after construction. The list handling, add tile and image loading stay in the base class. A
 * reported position is either an image index or ADD_TILE (-1), so a listener must treat -1 as "add
 * more" and not index with it.
 */
package com.tallalia.amazingcircle.imagepicker;

import android.content.Context;
import android.view.View;

import com.tallalia.amazingcircle.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Selected images of the feedback and goods creation screens, in the given cell layout.
 * type 1 shows a delete badge on each image (reported to {@link OnImgDeleteClickListener});
 * any other type leaves deleting to the preview screen.
 */
public class FeedBackImagePickerAdapter extends SelectedImagesAdapter {

    /**
     * Called with an image index, or with ADD_TILE (-1) for the add tile.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Called only for real images, since the base never wires a badge on the add tile.
     */
    public interface OnImgDeleteClickListener {
        void onDeleteClick(int position);
    }

    private OnRecyclerViewItemClickListener itemClickListener;
    private OnImgDeleteClickListener deleteClickListener;

    public FeedBackImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount, int layoutId, int type) {
        // Any type other than 1 (for example 0) hides the delete badge on every cell.
        super(context, data, maxImgCount, layoutId, type == 1);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnImgDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    @Override
    protected void onItemClicked(View view, int position) {
        if (itemClickListener != null) itemClickListener.onItemClick(view, position);
    }

    @Override
    protected void onDeleteClicked(int position) {
        // Without a listener, a badge tap does nothing.
        if (deleteClickListener != null) deleteClickListener.onDeleteClick(position);
    }
}
