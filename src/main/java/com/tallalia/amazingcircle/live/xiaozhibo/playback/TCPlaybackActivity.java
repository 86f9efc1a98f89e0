/*
 * Declares an empty class with no fields, methods or parent type.
 */
package com.tallalia.amazingcircle.live.xiaozhibo.playback;

public class TCPlaybackActivity {
    
}
