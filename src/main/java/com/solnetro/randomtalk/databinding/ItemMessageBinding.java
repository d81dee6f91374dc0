// Binding for res/layout/item_message.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_message_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

/**
 * Declares no view fields, so code using it finds its views from getRoot() itself.
 */
public class ItemMessageBinding extends ViewDataBinding {
    public ItemMessageBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields for the base class to track.
        super(bindingComponent, root, 0);
    }
}
