// Binding for res/layout/item_chat_room.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_chat_room_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class ItemChatRoomBinding extends ViewDataBinding {
    public final LinearLayout container;
    /**
     * Must be a CircleImageView, a subclass of ImageView; a plain ImageView under profile_image
     * fails the cast, while chatRoomType accepts any ImageView.
     */
    public final CircleImageView profileImage;
    public final ImageView chatRoomType;
    public final TextView name;
    public final TextView message;
    public final TextView updateTime;
    public final TextView hasNewMessage;

    /**
     * All seven lookups run here once, so later reads of a field cost no further search of the
     * tree.
     */
    public ItemChatRoomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.container = root.findViewById(R.id.container);
        this.profileImage = root.findViewById(R.id.profile_image);
        this.chatRoomType = root.findViewById(R.id.chat_room_type);
        this.name = root.findViewById(R.id.name);
        this.message = root.findViewById(R.id.message);
        this.updateTime = root.findViewById(R.id.update_time);
        // A missing has_new_message id leaves this field null instead of failing, so the absence
        // shows only where the field is used.
        this.hasNewMessage = root.findViewById(R.id.has_new_message);
    }
}
