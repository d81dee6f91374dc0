// Binding for res/layout/activity_loading.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_loading_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

public class ActivityLoadingBinding extends ViewDataBinding {
    public final FrameLayout content;
    public final FrameLayout bannerContainer;
    public final View banner;

    public ActivityLoadingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.content = root.findViewById(R.id.content);
        this.bannerContainer = root.findViewById(R.id.banner_container);
        this.banner = root.findViewById(R.id.banner);
    }
}
