/*
 * Backs a RecyclerView of selected images. setImages copies the given list into mData and
 * refreshes the view. Each row inflates item_album_upload, and bind loads the image path through
 * ImagePicker's image loader. Taps are forwarded to the registered listener with the row's
 * position. When isAdded is set, the last entry is treated as an add-picture slot: bind draws it
 * with an icon and reports it as position -1, and getImages leaves it out.
 */
package com.tallalia.amazingcircle.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.imagepicker.ImagePicker;
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumUploadAdapter extends RecyclerView.Adapter<PhotoAlbumUploadAdapter.SelectedPicViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<ImageItem> mData;
    private int maxImgCount;
    /**
     * When true, the last element of mData is the add-picture slot, and getImages and bind treat
     * it as such.
     */
    private boolean isAdded = false;

    private OnRecyclerViewItemClickListener listener;

    public PhotoAlbumUploadAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(context);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies the list, so later changes to the caller's list do not reach the adapter until
        // setImages is called again.
        mData = new ArrayList<>(data);
        if (getItemCount() < maxImgCount) {
            isAdded = false;
        } else {
            isAdded = false;
        }

        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        if (isAdded) {
            // Drops the last entry, the add-picture slot; for example, 4 entries return the first
            // 3 as a separate list. With an empty mData, subList(0, -1) would throw.
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        } else {
            // Returns the live internal list, so a caller that edits it changes the adapter's data
            // without any notify call.
            return mData;
        }
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_album_upload, parent, false);
        SelectedPicViewHolder viewHolder = new SelectedPicViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_img;
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_product_img);
        }

        public void bind(int position) {
            // The holder reads clickPosition at tap time, so the value captured by the most recent
            // bind is the one reported.
            itemView.setOnClickListener(this);
            // The item is read before the placeholder check, so the add-picture row still needs a
            // real entry in mData.
            ImageItem item = mData.get(position);
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.icon_addpic);
                clickPosition = -1;
            } else {
                // Casts the context to Activity, so the adapter must be built with an Activity
                // context or binding will throw.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, iv_img, 0, 0);
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is -1 for the add-picture row, so listeners must handle that value.
                listener.onItemClick(v, clickPosition);
            }
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
