// Binding for res/layout/item_language_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_language_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Three views per row; the binding holds them but sets no text or visibility itself.
 */
public class ItemLanguageListBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final TextView text;
    public final TextView free;

    public ItemLanguageListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Each lookup is independent and returns null for an id absent from the inflated tree; a
        // mismatched widget type throws instead.
        this.container = root.findViewById(R.id.container);
        this.text = root.findViewById(R.id.text);
        this.free = root.findViewById(R.id.free);
    }
}
