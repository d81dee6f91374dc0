// Binding for res/layout/dialog_select_gender.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_select_gender_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Exposes no views beyond the root available from getRoot(), and tells the base class through the
 * zero argument that no observable fields exist.
 */
public class DialogSelectGenderBinding extends ViewDataBinding {
    public DialogSelectGenderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
