// Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoView (a zoomable ImageView; not
// served by Maven Central). The app only loads a picture into it, so it is a plain ImageView that
// scales the picture to fit; pinch zoom is not reproduced.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
