// Binding for res/layout/dialog_gender_select.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_gender_select_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.Button;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Two Buttons fixed at construction. The binding attaches no listeners, so any selection handling
 * must be wired through these fields.
 */
public class DialogGenderSelectBinding extends ViewDataBinding {
    public final Button male;
    public final Button female;

    /**
     * Passes zero to super because no observable field is tracked; a missing id leaves its button
     * null.
     */
    public DialogGenderSelectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.male = root.findViewById(R.id.male);
        this.female = root.findViewById(R.id.female);
    }
}
