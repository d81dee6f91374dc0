// Binding for res/layout/activity_create_open_chat.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_create_open_chat_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.R;

/**
 * Caches five views from its layout as final fields and watches no observable data, so it only
 * saves repeated lookups.
 */
public class ActivityCreateOpenChatBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final TextView topics;
    public final RecyclerView profileList;
    public final TextView makeOpenChat;
    /**
     * Typed as plain View, so any widget class may carry the banner id.
     */
    public final View banner;

    public ActivityCreateOpenChatBinding(DataBindingComponent bindingComponent, View root) {
        // Passes zero observable fields. Every field is fixed once here, and a missing id leaves
        // its field null rather than throwing.
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.topics = root.findViewById(R.id.topics);
        this.profileList = root.findViewById(R.id.profile_list);
        this.makeOpenChat = root.findViewById(R.id.make_open_chat);
        this.banner = root.findViewById(R.id.banner);
    }
}
