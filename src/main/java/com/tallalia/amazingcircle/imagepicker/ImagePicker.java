/*
 * Holds the picker options in one instance built eagerly for the life of the process. A value set
 * by one screen stays in force for every later launch until some screen changes it, so callers set
 * the limit and mode just before each start. The grid screen reads the loader, the multi mode and
 * the limit from here. Results come back with the codes below, not RESULT_OK.
 */
package com.tallalia.amazingcircle.imagepicker;

import com.tallalia.amazingcircle.imagepicker.loader.ImageLoader;
import com.tallalia.amazingcircle.imagepicker.view.CropImageView;

/**
 * The picker's shared settings (one instance for the whole app). Screens set the limit and the
 * loader, then start {@link com.tallalia.amazingcircle.imagepicker.ui.ImageGridActivity} for a
 * result; it answers {@link #RESULT_CODE_ITEMS} with the picked items under
 * {@link #EXTRA_RESULT_ITEMS}, and the preview screens answer {@link #RESULT_CODE_BACK} with the
 * remaining items under {@link #EXTRA_IMAGE_ITEMS}.
 * Java, because Kotlin callers use both the property form (isCrop = ..) and the setters (setCrop(..)).
 */
public class ImagePicker {

    /**
     * These are passed to setResult as the result code itself, so onActivityResult must compare
     * resultCode with them; a check for RESULT_OK never matches.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    /**
     * EXTRA_RESULT_ITEMS and EXTRA_IMAGE_ITEMS carry an ArrayList<ImageItem> as a Serializable
     * extra. EXTRA_SELECTED_IMAGE_POSITION carries the index of the first preview page.
     */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();

    /**
     * Defaults until a screen changes them: Glide loading, multi-select, and a limit of 9 images.
     */
    private ImageLoader imageLoader = new GlideImageLoader();
    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = false;
    private boolean showCamera = true;
    private boolean saveRectangle = false;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth = 280;
    private int focusHeight = 280;
    private int outPutX = 800;
    private int outPutY = 800;

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * No range check is made. A limit of 0 makes every multi-mode tap in the grid show the limit
     * message.
     */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
