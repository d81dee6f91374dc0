// Binding for res/layout/dialog_open_chat_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_open_chat_list_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Holds five TextViews, each found once under root. This binding writes no text and attaches no
 * listeners.
 */
public class DialogOpenChatListBinding extends ViewDataBinding {
    public final TextView title;
    public final TextView nickName;
    public final TextView sendMessage;
    public final TextView report;
    /**
     * Id delete is also bound by FriendListDialogBinding, which causes no conflict because lookups
     * stay inside each binding's root.
     */
    public final TextView delete;

    /**
     * Zero observable fields are passed, and the order of the assignments below has no effect.
     */
    public DialogOpenChatListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.title = root.findViewById(R.id.title);
        this.nickName = root.findViewById(R.id.nick_name);
        this.sendMessage = root.findViewById(R.id.send_message);
        this.report = root.findViewById(R.id.report);
        this.delete = root.findViewById(R.id.delete);
    }
}
