// Binding for res/layout/fragment_open_chat.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/fragment_open_chat_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds a label, a SwipeRefreshLayout, a RecyclerView and a floating action button from the
 * inflated root.
 */
public class FragmentOpenChatBinding extends ViewDataBinding {
    public final TextView languageText;
    public final SwipeRefreshLayout swipeRefresh;
    public final RecyclerView recyclerView;
    /**
     * This is the Material FloatingActionButton, unlike the com.getbase class in
     * ActivityChatBinding, so the layout must declare the Material widget for id fab.
     */
    public final FloatingActionButton fab;

    public FragmentOpenChatBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.languageText = root.findViewById(R.id.language_text);
        // The refresh listener and the list adapter are not set here; callers wire them through
        // these fields.
        this.swipeRefresh = root.findViewById(R.id.swipe_refresh);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.fab = root.findViewById(R.id.fab);
    }
}
