/*
 * Mutable pair of a GL texture id and its TextureType, RGB or OES; both fields are public and can
 * be changed after construction.
 */
package com.qiniu.droid.rtc.model;

/** A GL texture handed to the engine. */
public class QNTexture {
    public enum TextureType { RGB, OES }

    public int textureId;
    public TextureType type;

    public QNTexture(int textureId, TextureType type) {
        this.textureId = textureId;
        this.type = type;
    }
}
