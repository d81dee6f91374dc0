// Binding for res/layout/dialog_bottom_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_bottom_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.R;

/**
 * Wraps one RecyclerView under id list. The class name does not follow the layout file name
 * dialog_bottom_list; the root tag is what ties them together.
 */
public class BottomListDialogBinding extends ViewDataBinding {
    public final RecyclerView list;

    public BottomListDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Null if the layout has no list id. This binding sets no adapter or layout manager on the
        // list.
        this.list = root.findViewById(R.id.list);
    }
}
