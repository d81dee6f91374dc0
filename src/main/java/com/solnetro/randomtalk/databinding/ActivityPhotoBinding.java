// Binding for res/layout/activity_photo.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_photo_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

public class ActivityPhotoBinding extends ViewDataBinding {
    public final View image;
    public final Toolbar toolbar;

    public ActivityPhotoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.image = root.findViewById(R.id.image);
        this.toolbar = root.findViewById(R.id.toolbar);
    }
}
