package com.tencent.playvideo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The logo video view of layout "video": the platform's VideoView under the name the layout uses.
 */
public class VideoView extends android.widget.VideoView {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
