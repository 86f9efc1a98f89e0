/*
 * Three states: open to the left, open to the right, or closed.
 */
package com.tallalia.amazingcircle.widget.commentwidget;

public enum State {
    LEFTOPEN, RIGHTOPEN, CLOSE
}
