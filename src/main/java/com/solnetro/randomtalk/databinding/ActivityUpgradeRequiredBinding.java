// Binding for res/layout/activity_upgrade_required.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_upgrade_required_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

/**
 * Keeps no view fields, so code reaches this layout's views only through the root returned by
 * getRoot().
 */
public class ActivityUpgradeRequiredBinding extends ViewDataBinding {
    public ActivityUpgradeRequiredBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells the base class there are no observable local fields to watch.
        super(bindingComponent, root, 0);
    }
}
