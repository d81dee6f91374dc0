// Binding for res/layout/item_chat_end.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_chat_end_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

public class ItemChatEndBinding extends ViewDataBinding {
    public final TextView reconnect;

    public ItemChatEndBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are declared to ViewDataBinding, so nothing here is watched
        // for data changes.
        super(bindingComponent, root, 0);
        // Found once: the field is null if no view carries this id, and a view that isn't a
        // TextView throws ClassCastException.
        this.reconnect = root.findViewById(R.id.reconnect);
    }
}
