// Binding for res/layout/item_chat_header.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_chat_header_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Holds three views of the header row; each field is assigned exactly once, in the constructor,
 * and callers read it directly.
 */
public class ItemChatHeaderBinding extends ViewDataBinding {
    public final TextView warnChat;
    public final LinearLayout container;
    public final TextView expiredWarn;

    public ItemChatHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById checks root itself and then its descendants, returning the first match in
        // tree order, so an id repeated inside an included layout resolves to the earlier view.
        this.warnChat = root.findViewById(R.id.warn_chat);
        this.container = root.findViewById(R.id.container);
        this.expiredWarn = root.findViewById(R.id.expired_warn);
    }
}
