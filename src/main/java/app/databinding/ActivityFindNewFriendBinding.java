// Binding for res/layout/activity_find_new_friend.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_find_new_friend_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.R;

/**
 * Keeps final references to six views: an input, a button, a list, a label, a container and a
 * banner. All are looked up once from the inflated root.
 */
public class ActivityFindNewFriendBinding extends ViewDataBinding {
    /**
     * findViewById checks root's own id before its children, so this field is the root itself when
     * the root carries id find_new_friend.
     */
    public final LinearLayout findNewFriend;
    public final EditText findFriend;
    public final Button search;
    public final RecyclerView list;
    public final TextView noResult;
    public final View banner;

    /**
     * Each lookup is independent of the others. A layout without one of these ids gives a null
     * field, and a view of another class throws ClassCastException.
     */
    public ActivityFindNewFriendBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.findNewFriend = root.findViewById(R.id.find_new_friend);
        this.findFriend = root.findViewById(R.id.find_friend);
        this.search = root.findViewById(R.id.search);
        this.list = root.findViewById(R.id.list);
        this.noResult = root.findViewById(R.id.no_result);
        this.banner = root.findViewById(R.id.banner);
    }
}
