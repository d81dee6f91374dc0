// Binding for res/layout/dialog_friend_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_friend_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Holds a name label and three action TextViews. The class name does not follow the layout file
 * dialog_friend_list; only the root tag ties the two together.
 */
public class FriendListDialogBinding extends ViewDataBinding {
    public final TextView friendName;
    /**
     * The binding attaches no click listeners to these TextViews; callers do that through the
     * fields.
     */
    public final TextView block;
    public final TextView delete;
    public final TextView modifyName;

    public FriendListDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.friendName = root.findViewById(R.id.friend_name);
        this.block = root.findViewById(R.id.block);
        this.delete = root.findViewById(R.id.delete);
        this.modifyName = root.findViewById(R.id.modify_name);
    }
}
