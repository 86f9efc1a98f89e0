/*
 * Frame layouts: NV21 bytes, or RGB or OES textures.
 */
package com.qiniu.droid.rtc;

public enum QNVideoFrameType { YUV_NV21, TEXTURE_RGB, TEXTURE_OES }
