/*
 * Describes one image taken from exactly one of a Bitmap, a resource id or a file path, plus an
 * optional fixed size. Each setter clears the other two sources, so only the last one set is used,
 * and setters return this for chaining. getImageBitmap turns the chosen source into a Bitmap sized
 * to the fixed size or, where none is set, to the given video size.
 */
package com.qiniu.droid.rtc.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.qiniu.droid.rtc.util.IdGenerator;

public class QNImage {
    private static final String TAG = "QNImage";

    protected Bitmap  mResourceBitmap;
    /**
     * -1 marks no resource id; setResourceID rejects negatives, so -1 is never a set value.
     */
    protected int     mResourceId   = -1;
    protected String  mResourcePath = null;
    protected Context mContext;
    protected int     mImageWidth   = 0;
    protected int     mImageHeight  = 0;

    /**
     * 构造函数
     *
     * @param ctx: 上下文环境
     */
    public QNImage(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("Illegal context.");
        }
        mContext = ctx.getApplicationContext();
    }

    /**
     * 设置图片资源路径
     *
     * @param absoluteResPath: 资源绝对路径
     * @return QNImage: QNImage实例
     */
    public QNImage setResourcePath(String absoluteResPath) {
        if (absoluteResPath == null) {
            throw new IllegalArgumentException("Illegal resource path.");
        }
        mResourcePath = absoluteResPath;
        mResourceId = -1;
        mResourceBitmap = null;

        return this;
    }

    /**
     * 设置图片资源ID
     *
     * @param resID: 资源Id
     * @return QNImage: QNImage实例
     */
    public QNImage setResourceID(int resID) {
        if (resID < 0) {
            throw new IllegalArgumentException("Illegal resource id.");
        }
        mResourceId = resID;
        mResourcePath = null;
        mResourceBitmap = null;

        return this;
    }

    /**
     * 设置图片Bitmap
     *
     * @param resBitmap:资源Bitmap
     * @return QNImage: QNImage实例
     */
    public QNImage setResourceBitmap(Bitmap resBitmap) {
        if (resBitmap == null) {
            throw new IllegalArgumentException("Illegal resource bitmap");
        }
        mResourceBitmap = resBitmap;
        mResourceId = -1;
        mResourcePath = null;

        return this;
    }

    public boolean isValidate() {
        // Only whether a source is set counts here; a zero or unset size still counts as valid.
        if (mResourceBitmap != null || mResourcePath != null || mResourceId != -1) {
            return true;
        }
        return false;
    }

    /**
     * 设置图片宽高
     *
     * @param width:图片宽
     * @param height:图片高
     */
    public QNImage setSize(int width, int height) {
        this.mImageWidth = width;
        this.mImageHeight = height;
        return this;
    }

    /**
     * 获取图片宽
     *
     * @return int: 图片宽
     */
    public int getWidth() {
        return this.mImageWidth;
    }

    /**
     * 获取图片高
     *
     * @return int: 图片高
     */
    public int getHeight() {
        return this.mImageHeight;
    }

    public Bitmap getImageBitmap(int outputVideoWidth, int outputVideoHeight) {
        // Each dimension falls back on its own: with setSize(0, 100) and a 1280x720 output the
        // result is asked for at 1280x100.
        int width = mImageWidth > 0 ? mImageWidth : outputVideoWidth;
        int height = mImageHeight > 0 ? mImageHeight : outputVideoHeight;

        // The branch order does not matter in practice, because the setters keep at most one
        // source set.
        if (mResourceBitmap != null) {
            return IdGenerator.scaleBitmap(mResourceBitmap, width, height);
        } else if (mResourceId != -1) {
            return IdGenerator.decodeBitmap(mContext.getResources(), mResourceId, width, height);
        } else if (mResourcePath != null) {
            return IdGenerator.decodeBitmap(mResourcePath, width, height);
        } else {
            return null;
        }
    }
}
