// Binding for res/layout/dialog_new_friend_message.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_new_friend_message_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Mirrors DialogChatReconnectBinding field for field. The two remain separate types, so a caller
 * holding one cannot pass it where the other is expected.
 */
public class DialogNewFriendMessageBinding extends ViewDataBinding {
    public final TextView pointInform;
    /**
     * Declared EditText, so the view under id message in this layout must be an EditText or a
     * subclass, or construction throws ClassCastException.
     */
    public final EditText message;

    public DialogNewFriendMessageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.pointInform = root.findViewById(R.id.point_inform);
        this.message = root.findViewById(R.id.message);
    }
}
