// Binding for res/layout/activity_block_friend_list.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_block_friend_list_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

public class ActivityBlockFriendListBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView emptyText;

    public ActivityBlockFriendListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.emptyText = root.findViewById(R.id.empty_text);
    }
}
