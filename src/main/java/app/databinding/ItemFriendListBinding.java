// Binding for res/layout/item_friend_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_friend_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * BlockFriendListAdapter inflates the same item_friend_list layout but finds these ids in its own
 * FriendViewHolder, so renaming an id touches both places.
 */
public class ItemFriendListBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final CircleImageView profileImage;
    public final TextView name;
    public final TextView unblock;

    public ItemFriendListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // container must be a LinearLayout, the same type the adapter's holder expects.
        this.container = root.findViewById(R.id.container);
        this.profileImage = root.findViewById(R.id.profile_image);
        this.name = root.findViewById(R.id.name);
        // unblock is a TextView here and in the adapter, so changing its widget type breaks both.
        this.unblock = root.findViewById(R.id.unblock);
    }
}
