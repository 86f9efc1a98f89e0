/*
 * Keeps its own copy of the shown images, with a blank ImageItem appended as the add tile, and
 * rebuilds that list on each setImages. Subclasses only decide what a tap on a cell or on a badge
 * does. Binding loads every image through the picker's shared loader. Both kinds of cell use one
 * click path, told apart by the index passed to onItemClicked.
 */
package com.tallalia.amazingcircle.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallalia.amazingcircle.R;
import com.tallalia.amazingcircle.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens' "selected images" grids: one cell per image, plus an add tile at the end
 * while fewer than maxImgCount images are set. A tap on the add tile is reported as position
 * {@link #ADD_TILE} (-1), a tap on an image as its index; the optional delete badge reports the
 * index too. The cell layout must hold an ImageView {@code iv_img} and may hold {@code iv_delete}.
 * Java, as Kotlin callers use both {@code adapter.images} and {@code adapter.getImages()}.
 */
public abstract class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.Holder> {

    public static final int ADD_TILE = -1;

    private final Context context;
    private final int maxImgCount;
    private final int layoutId;
    private final boolean showDelete;
    private List<ImageItem> data = new ArrayList<>();
    /**
     * isAdded is true exactly when the last entry of data is the placeholder add tile;
     * getItemCount, binding and getImages all rely on this.
     */
    private boolean isAdded;

    protected SelectedImagesAdapter(Context context, List<ImageItem> data, int maxImgCount, int layoutId, boolean showDelete) {
        this.context = context;
        this.maxImgCount = maxImgCount;
        this.layoutId = layoutId;
        this.showDelete = showDelete;
        setImages(data);
    }

    /** Copies the list (later changes to the caller's list don't reach the grid). */
    public void setImages(List<ImageItem> images) {
        data = new ArrayList<>(images);
        // For example, with maxImgCount 9, three images give 4 cells with the tile at index 3,
        // while nine or more give only image cells and no tile.
        isAdded = data.size() < maxImgCount;
        if (isAdded) {
            data.add(new ImageItem());
        }
        notifyDataSetChanged();
    }

    /** The images shown, without the add tile (a new ArrayList). */
    public List<ImageItem> getImages() {
        // subList drops the placeholder, and the copy keeps callers from changing the grid's list
        // through the result.
        return new ArrayList<>(isAdded ? data.subList(0, data.size() - 1) : data);
    }

    protected abstract void onItemClicked(View view, int position);

    protected abstract void onDeleteClicked(int position);

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only the last position can be the tile, and only while isAdded holds.
        final boolean addTile = isAdded && position == data.size() - 1;
        final int index = addTile ? ADD_TILE : position;
        if (addTile) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
        } else {
            // The cast needs the adapter's context to be an Activity; any other Context throws
            // ClassCastException on the first image bind.
            ImagePicker.getInstance().getImageLoader()
                    .displayImage((Activity) context, data.get(position).path, holder.image, 0, 0);
        }
        // Listeners are reset on every bind because holders are recycled. index is fixed at bind
        // time, so a tap reports the position as it was last bound.
        holder.itemView.setOnClickListener(v -> onItemClicked(v, index));
        if (holder.delete != null) {
            holder.delete.setVisibility(showDelete && !addTile ? View.VISIBLE : View.GONE);
            // Clearing the listener on the tile stops a recycled holder from keeping a delete
            // callback for an old image index.
            holder.delete.setOnClickListener(addTile ? null : v -> onDeleteClicked(index));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_img);
            // findViewById returns null when the layout has no iv_delete, which is why binding
            // checks delete before use.
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
