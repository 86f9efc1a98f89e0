/*
 * Watermark description that extends QNImage with alpha, a relative size and a relative position,
 * each checked by its setter, which throws IllegalArgumentException when out of range. The
 * overridden source setters only narrow the return type so chained calls keep watermark methods.
 * getWatermarkBitmap first fits the image into the output video through checkAndSetResolution,
 * which stores the fitted size back into the inherited width and height, then builds the bitmap
 * from whichever source is set.
 */
package com.qiniu.droid.rtc.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.qiniu.droid.rtc.util.IdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public class QNVideoWaterMark extends QNImage {
    private static final String TAG = "QNVideoWaterMark";

    private int   mAlpha        = 255;    // 透明度
    /**
     * Stays 0.0 until setRelativeSize is called, since that setter never accepts 0.
     */
    private float mRelativeSize = 0.0f;   // 水印相对于视频大小的比例(0.0f, 1.0f]
    private float mWaterMarkX   = 0.0f;   // 水印相对视频画布X轴的位置百分比
    private float mWaterMarkY   = 0.0f;   // 水印相对视频画布Y轴的位置百分比

    /**
     * 构造函数
     *
     * @param ctx: 上下文环境
     */
    public QNVideoWaterMark(Context ctx) {
        super(ctx);
    }

    /**
     * Presets that setRelativeSize(SIZE) passes on to the float version, all within its (0, 1]
     * range.
     */
    public enum SIZE {
        LARGE(0.4f), MEDIUM(0.3f), SMALL(0.2f);

        private float mValue;

        SIZE(float value) {
            this.mValue = value;
        }

        public float getValue() {
            return this.mValue;
        }
    }

    /**
     * 设置水印相对于视频画布的百分比
     *
     * @param size: 相对大小参数
     * @return QNVideoWaterMark: QNVideoWaterMark实例
     */
    public QNVideoWaterMark setRelativeSize(SIZE size) {
        // A null size throws NullPointerException here, before any range check.
        this.setRelativeSize(size.getValue());
        return this;
    }

    /**
     * 设置水印相对于视频画布的百分比
     *
     * @param size: 比例因子, 取值范围 (0.0f, 1.0f]
     * @return QNVideoWaterMark: QNVideoWaterMark实例
     */
    public QNVideoWaterMark setRelativeSize(float size) {
        if (size <= 0.0f || size > 1.0f) {
            throw new IllegalArgumentException("size values MUST be (0.0f-1.0f]");
        }
        this.mRelativeSize = size;
        return this;
    }

    @Override
    public QNVideoWaterMark setResourcePath(String absoluteResPath) {
        // The cast always succeeds because the parent setter returns this, which is a
        // QNVideoWaterMark.
        return (QNVideoWaterMark) super.setResourcePath(absoluteResPath);
    }

    @Override
    public QNVideoWaterMark setResourceID(int resID) {
        return (QNVideoWaterMark) super.setResourceID(resID);
    }

    @Override
    public QNVideoWaterMark setResourceBitmap(Bitmap resBitmap) {
        return (QNVideoWaterMark) super.setResourceBitmap(resBitmap);
    }

    /**
     * 设置本地水印位置
     *
     * @param x: 水印X坐标百分比
     * @param y: 水印Y坐标百分比
     * @return QNVideoWaterMark: QNVideoWaterMark实例
     */
    public QNVideoWaterMark setRelativePosition(float x, float y) {
        if (x < 0.0f || x > 1.0f || y < 0.0f || y > 1.0f) {
            throw new IllegalArgumentException("position values MUST be [0.0f-1.0f]");
        }
        this.mWaterMarkX = x;
        this.mWaterMarkY = y;
        return this;
    }

    /**
     * 设置水印alpha
     *
     * @param alpha: 水印alpha
     * @return QNVideoWaterMark: QNVideoWaterMark实例
     */
    public QNVideoWaterMark setAlpha(int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha value should be [0...255]:" + alpha);
        }
        this.mAlpha = alpha;
        return this;
    }

    /**
     * 获取水印alpha
     *
     * @return int: 水印alpha
     */
    public int getAlpha() {
        return this.mAlpha;
    }

    /**
     * 获取水印X轴百分比
     *
     * @return float: 水印X轴百分比
     */
    public float getX() {
        return this.mWaterMarkX;
    }

    /**
     * 获取水印Y轴百分比
     *
     * @return float: 水印Y轴百分比
     */
    public float getY() {
        return this.mWaterMarkY;
    }

    /**
     * 获取水印大小
     *
     * @return float: 水印大小
     */
    public float getRelativeSize() {
        return this.mRelativeSize;
    }

    /**
     * Unlike getImageBitmap, the size comes from checkAndSetResolution, so the watermark is never
     * larger than the output video.
     */
    public Bitmap getWatermarkBitmap(int outputVideoWidth, int outputVideoHeight) {
        checkAndSetResolution(outputVideoWidth, outputVideoHeight);
        if (this.mResourceBitmap != null) {
            return IdGenerator.scaleBitmap(this.mResourceBitmap, this.mImageWidth, this.mImageHeight);
        } else if (this.mResourceId != -1) {
            return IdGenerator.decodeBitmap(this.mContext.getResources(), this.mResourceId, this.mImageWidth, this.mImageHeight);
        } else if (this.mResourcePath != null) {
            return IdGenerator.decodeBitmap(this.mResourcePath, this.mImageWidth, this.mImageHeight);
        } else {
            return null;
        }
    }

    /**
     * A fixed size is used only when both sides are positive; otherwise the source's own
     * dimensions are read. If either side exceeds the output, both are scaled by the smaller
     * ratio, keeping the aspect ratio: 800x1200 into 1280x720 gives min(1.6, 0.6) = 0.6, so
     * 480x720. Images that already fit are never enlarged. With no source the size stays 0x0. The
     * result is written back, so later calls treat it as a fixed size even if the output grows.
     */
    private void checkAndSetResolution(int outputVideoWidth, int outputVideoHeight) {
        int imgWidth = 0;
        int imgHeight = 0;

        if (this.mImageWidth > 0 && this.mImageHeight > 0) {
            imgWidth = this.mImageWidth;
            imgHeight = this.mImageHeight;
        } else if (this.mResourceBitmap != null) {
            imgWidth = this.mResourceBitmap.getWidth();
            imgHeight = this.mResourceBitmap.getHeight();
        } else if (this.mResourceId != -1) {
            Point dim = IdGenerator.getImageSize(this.mContext.getResources(), this.mResourceId);
            imgWidth = dim.x;
            imgHeight = dim.y;
        } else if (this.mResourcePath != null) {
            Point dim = IdGenerator.getImageSize(this.mResourcePath);
            imgWidth = dim.x;
            imgHeight = dim.y;
        }

        // 限定水印的尺寸不超过视频尺寸，不做拉伸
        if (imgWidth > outputVideoWidth || imgHeight > outputVideoHeight) {
            float scale = Math.min((float) outputVideoWidth / (float) imgWidth,
                    (float) outputVideoHeight / (float) imgHeight);
            imgWidth = (int) ((float) imgWidth * scale);
            imgHeight = (int) ((float) imgHeight * scale);
        }

        this.mImageWidth = imgWidth;
        this.mImageHeight = imgHeight;
    }

    @Override
    public String toString() {
        // Only position and alpha are written; relative size and the image source are not
        // included.
        JSONObject obj = new JSONObject();
        try {
            obj.put("PositionX", mWaterMarkX);
            obj.put("PositionY", mWaterMarkY);
            obj.put("Alpha", mAlpha);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
