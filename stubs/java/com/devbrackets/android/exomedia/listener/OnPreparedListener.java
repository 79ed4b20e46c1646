/*
 * Stand-in for ExoMedia's listener of the same name (ExoMedia is not served here).
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
