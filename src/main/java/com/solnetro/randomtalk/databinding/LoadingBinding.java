// Binding for res/layout/fragment_loading.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/fragment_loading_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

/**
 * Keeps the image and text views of the layout, found once in the constructor.
 */
public class LoadingBinding extends ViewDataBinding {
    public final ImageView loadingImage;
    public final TextView loadingText;

    /**
     * Both lookups search root and its descendants; a missing id leaves the field null, and a view
     * of another class there throws ClassCastException.
     */
    public LoadingBinding(DataBindingComponent bindingComponent, View root) {
        // No observable local fields.
        super(bindingComponent, root, 0);
        this.loadingImage = root.findViewById(R.id.loading_image);
        this.loadingText = root.findViewById(R.id.loading_text);
    }
}
