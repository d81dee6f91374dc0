// Binding for res/layout/item_chat_typing.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_chat_typing_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

public class ItemChatTypingBinding extends ViewDataBinding {
    public final LinearLayout textWrapper;
    /**
     * Typed as plain View, so any widget may carry the animation id; callers that need a narrower
     * type must cast it themselves.
     */
    public final View animation;

    public ItemChatTypingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // text_wrapper is also an id in the chat bubble layouts, but this search covers only this
        // root.
        this.textWrapper = root.findViewById(R.id.text_wrapper);
        this.animation = root.findViewById(R.id.animation);
    }
}
