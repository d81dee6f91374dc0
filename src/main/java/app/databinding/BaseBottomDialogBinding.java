// Binding for res/layout/base_bottom_dialog.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/base_bottom_dialog_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Carries no view fields, so code using it looks up views from getRoot() itself. Zero observable
 * fields are passed to the base class.
 */
public class BaseBottomDialogBinding extends ViewDataBinding {
    public BaseBottomDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
