package ultra.com.androidteam.ultraiptv.collextion;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import ultra.com.androidteam.ultraiptv.R;

/**
 * VideoView that sizes itself from its height at a fixed width-to-height ratio.
 */
public class MyVideoView extends VideoView {

    private float widthHeightRatio;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getCustomAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getCustomAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getCustomAttrs(context, attrs);
    }

    public float getWidthHeightRatio() {
        return widthHeightRatio;
    }

    public void setWidthHeightRatio(float widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }

    private void getCustomAttrs(Context context, AttributeSet attrs) {
        // The ratio is reset to 16:9 on every construction, whatever the layout attributes say.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoView);

        // 16:9
        widthHeightRatio = 1.7777777f;

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the VideoView measure itself
        if (widthHeightRatio == -1) {
            // Only -1 falls back to plain VideoView measuring. Use setWidthHeightRatio(-1) to get
            // it.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Determine what our current width and height actually are based on the measure spec
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMeasure = widthSize;
        int heightMeasure = (int) (widthMeasure / widthHeightRatio);

        // The final size is always derived from the available height
        heightMeasure = heightSize;
        // Width follows from height. For example, a 1080 px height at 16:9 gives (int)(1080 *
        // 1.7777777) = 1919 px. The result can exceed the width the parent offered, and a ratio of
        // 0 gives zero width.
        widthMeasure = (int) (heightMeasure * widthHeightRatio);

        // Let the VideoView handle the actual measurement (with its new size)
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthMeasure, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightMeasure, MeasureSpec.EXACTLY));

        // Notify the internal VideoView implementation of the size change
        videoViewImpl.onVideoSizeChanged(widthMeasure, heightMeasure);
    }
}
