// Binding for res/layout/dialog_chat_room_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_chat_room_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Three TextViews looked up once from root. This binding sets no text and no listeners, so callers
 * attach those through the fields.
 */
public class DialogChatRoomListBinding extends ViewDataBinding {
    public final TextView chatRoomName;
    public final TextView leave;
    /**
     * modify_name is also bound in FriendListDialogBinding. Each binding resolves it only within
     * its own root, so the two never clash.
     */
    public final TextView modifyName;

    public DialogChatRoomListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.chatRoomName = root.findViewById(R.id.chat_room_name);
        this.leave = root.findViewById(R.id.leave);
        this.modifyName = root.findViewById(R.id.modify_name);
    }
}
