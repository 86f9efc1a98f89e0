/*
 * Carries one image between the picker screens as a Serializable extra. Identity is the path
 * alone, so list remove and contains match items from different sources, such as a MediaStore row
 * and an earlier pick, when their paths agree.
 */
package com.tallalia.amazingcircle.imagepicker.bean;

import java.io.Serializable;

/**
 * One picked image: a local file path or a remote URL. Public fields, as Java callers read
 * {@code item.path}; two items are equal when their paths are.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        String other = ((ImageItem) o).path;
        // Null-safe: two items with null paths are equal, like the add-tile placeholder.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Follows equals, so hashed collections also treat items with the same path as one.
        return path == null ? 0 : path.hashCode();
    }
}
