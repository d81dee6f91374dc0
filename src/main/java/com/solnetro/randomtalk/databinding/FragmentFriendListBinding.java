// Binding for res/layout/fragment_friend_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/fragment_friend_list_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.solnetro.randomtalk.R;

/**
 * Holds two LinearLayouts and a RecyclerView found once in the constructor; the fields are final,
 * so a new inflation needs a new binding.
 */
public class FragmentFriendListBinding extends ViewDataBinding {
    public final LinearLayout findFriendLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout emptyLayout;

    /**
     * Each lookup searches only this root's tree, so empty_layout here is this layout's view even
     * though another binding uses the same id; an absent id leaves null.
     */
    public FragmentFriendListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.findFriendLayout = root.findViewById(R.id.find_friend_layout);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyLayout = root.findViewById(R.id.empty_layout);
    }
}
