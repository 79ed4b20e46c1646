/*
 * Stand-in for ExoMedia's VideoView (ExoMedia is not served here): keeps the URI and play state it
 * is given and hands playback on to an android.widget.VideoView that fills it.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    protected final VideoViewImpl videoViewImpl = new VideoViewImpl(getContext());
    private ScaleType scaleType;

    {
        addView(videoViewImpl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setVideoURI(Uri uri) {
        videoViewImpl.setVideoURI(uri);
    }

    public void start() {
        videoViewImpl.start();
    }

    public void pause() {
        videoViewImpl.pause();
    }

    public boolean isPlaying() {
        return videoViewImpl.isPlaying();
    }

    public void stopPlayback() {
        videoViewImpl.stopPlayback();
    }

    public void seekTo(long milliSeconds) {
        videoViewImpl.seekTo((int) milliSeconds);
    }

    public long getCurrentPosition() {
        return videoViewImpl.getCurrentPosition();
    }

    public long getDuration() {
        return videoViewImpl.getDuration();
    }

    public void setControls(VideoControlsMobile controls) {
        videoViewImpl.setMediaController(controls);
    }

    public void setScaleType(ScaleType scaleType) {
        // Only stores the scale type, which nothing in this stub reads. In ExoMedia the scale type
        // changes how the video is scaled; here the picture is left as it is.
        this.scaleType = scaleType;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        videoViewImpl.setOnPreparedListener(mp -> listener.onPrepared());
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        // The player's error codes are wrapped in a plain Exception, unlike ExoMedia, which passes
        // the playback error itself.
        videoViewImpl.setOnErrorListener((mp, what, extra) ->
                listener.onError(new Exception("Media player error " + what + ", " + extra)));
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        videoViewImpl.setOnCompletionListener(mp -> listener.onCompletion());
    }

    /** The platform player that plays what this view is given. */
    public static class VideoViewImpl extends android.widget.VideoView {

        public VideoViewImpl(Context context) {
            super(context);
        }

        /** The surface follows the size its parent measured. */
        public void onVideoSizeChanged(int width, int height) {
            getHolder().setFixedSize(width, height);
        }
    }
}
