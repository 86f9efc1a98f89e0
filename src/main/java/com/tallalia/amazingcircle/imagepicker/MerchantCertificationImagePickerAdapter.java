/*
 * Sends image and add-tile taps to one optional listener. The cell layout is fixed to
 * item_goods_pic, and the delete badge is always hidden. The listener gets an image index or
 * ADD_TILE (-1), and removal happens through the preview screen's returned list.
 */
package com.tallalia.amazingcircle.imagepicker;

import android.content.Context;
import android.view.View;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem;

import java.util.List;

/** Selected extra documents of the merchant certification screen; deleting is done in the preview. */
public class MerchantCertificationImagePickerAdapter extends SelectedImagesAdapter {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnRecyclerViewItemClickListener itemClickListener;

    public MerchantCertificationImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        // Passing false hides iv_delete, so a badge tap can never reach onDeleteClicked.
        super(context, data, maxImgCount, R.layout.item_goods_pic, false);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onItemClicked(View view, int position) {
        if (itemClickListener != null) itemClickListener.onItemClick(view, position);
    }

    @Override
    protected void onDeleteClicked(int position) {
    }
}
