// Binding for res/layout/nav_body_chat.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/nav_body_chat_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Binds the views of the included body layout. ActivityChatBinding builds it from the subtree with
 * id content and exposes it as its content field.
 */
public class ContentChatBinding extends ViewDataBinding {
    public final ImageView avatarImage;
    public final TextView avatarLetter;
    public final TextView nameText;
    public final TextView genderText;
    public final TextView typeLabel;
    /**
     * These views, though named Layout, are declared TextView, so each id from room_info_layout
     * through test_video_layout must be a TextView or a subclass in the layout.
     */
    public final TextView roomInfoLayout;
    public final TextView addFriendLayout;
    public final TextView deleteLayout;
    public final TextView blockLayout;
    public final TextView unblockLayout;
    public final TextView reportLayout;
    public final TextView leaveLayout;
    public final TextView testMessagesLayout;
    public final TextView testVideoLayout;

    /**
     * root is the subtree handed in. Lookups are confined to it, so views with the same id
     * elsewhere in the activity are not matched here.
     */
    public ContentChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.avatarImage = root.findViewById(R.id.avatar_image);
        this.avatarLetter = root.findViewById(R.id.avatar_letter);
        this.nameText = root.findViewById(R.id.name_text);
        this.genderText = root.findViewById(R.id.gender_text);
        this.typeLabel = root.findViewById(R.id.type_label);
        this.roomInfoLayout = root.findViewById(R.id.room_info_layout);
        this.addFriendLayout = root.findViewById(R.id.add_friend_layout);
        this.deleteLayout = root.findViewById(R.id.delete_layout);
        this.blockLayout = root.findViewById(R.id.block_layout);
        this.unblockLayout = root.findViewById(R.id.unblock_layout);
        this.reportLayout = root.findViewById(R.id.report_layout);
        this.leaveLayout = root.findViewById(R.id.leave_layout);
        this.testMessagesLayout = root.findViewById(R.id.test_messages_layout);
        this.testVideoLayout = root.findViewById(R.id.test_video_layout);
    }
}
