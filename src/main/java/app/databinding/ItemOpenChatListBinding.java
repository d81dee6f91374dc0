// Binding for res/layout/item_open_chat_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_open_chat_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

public class ItemOpenChatListBinding extends ViewDataBinding {
    public final LinearLayout container;
    /**
     * Typed as ImageView, not CircleImageView as in ItemChatRoomBinding, so either class passes
     * the cast here.
     */
    public final ImageView profileImage;
    public final TextView title;
    public final TextView country;
    public final TextView time;

    /**
     * All five views are found from root at construction and never looked up again.
     */
    public ItemOpenChatListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.container = root.findViewById(R.id.container);
        this.profileImage = root.findViewById(R.id.profile_image);
        this.title = root.findViewById(R.id.title);
        this.country = root.findViewById(R.id.country);
        // time is also an id in the chat bubble layouts; this search stays within this row's root.
        this.time = root.findViewById(R.id.time);
    }
}
