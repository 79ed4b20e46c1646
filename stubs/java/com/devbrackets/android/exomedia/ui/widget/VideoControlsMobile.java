/*
 * Stand-in for ExoMedia's touch controls (ExoMedia is not served here): the platform's media
 * controller, which VideoView.setControls hands to its player.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.widget.MediaController;

public class VideoControlsMobile extends MediaController {

    public VideoControlsMobile(Context context) {
        super(context);
    }
}
