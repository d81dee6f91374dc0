// Stand-in for the Mocoplex Adlib SDK's com.mocoplex.adlib.AdlibAdViewContainer: the view group a
// layout reserves for the banner. It stays empty, since no banner is ever received.
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout {
    public AdlibAdViewContainer(Context context) {
        super(context);
    }

    public AdlibAdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
