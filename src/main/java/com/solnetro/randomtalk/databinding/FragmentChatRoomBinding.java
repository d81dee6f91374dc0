// Binding for res/layout/fragment_chat_room.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/fragment_chat_room_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.solnetro.randomtalk.R;

/**
 * Three views are cached at construction, so callers use these fields instead of calling
 * findViewById again.
 */
public class FragmentChatRoomBinding extends ViewDataBinding {
    public final RecyclerView chatRoomList;
    public final LinearLayout emptyLayout;
    public final Button reportButton;

    /**
     * Lookups run against root and its descendants; an id missing from the inflated layout gives a
     * null field, and a view of another class under an id throws ClassCastException.
     */
    public FragmentChatRoomBinding(DataBindingComponent bindingComponent, View root) {
        // No observable local fields.
        super(bindingComponent, root, 0);
        this.chatRoomList = root.findViewById(R.id.chat_room_list);
        this.emptyLayout = root.findViewById(R.id.empty_layout);
        this.reportButton = root.findViewById(R.id.report_button);
    }
}
