/*
 * Stand-in for ExoMedia's scale types (ExoMedia is not served here).
 */
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER_INSIDE
}
