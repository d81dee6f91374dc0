// Binding for res/layout/activity_chat.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_chat_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import app.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Holds a final reference to each view of the chat screen, filled once in the constructor. It also
 * holds a nested binding for the subtree with id content. Callers read the public fields directly
 * instead of repeating view lookups.
 */
public class ActivityChatBinding extends ViewDataBinding {
    public final DrawerLayout drawer;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final Button drawerButton;
    public final LinearLayout friendRequestLayout;
    public final Button acceptRequestButton;
    public final Button dismissRequestButton;
    public final LinearLayout findFriendLayout;
    public final Button hideFindFriendButton;
    public final Button neverShowButton;
    public final TextView findFriendLabel;
    public final TextView openChatLabel;
    public final TextView reconnectLabel;
    public final TextView blockNotice;
    public final RecyclerView recyclerView;
    public final EditText inputEdit;
    public final Button sendButton;
    /**
     * Typed as plain View, so the layout may use any view class for this id without the cast
     * failing.
     */
    public final View overlay;
    /**
     * The menu and the four buttons below use the com.getbase FloatingActionButton classes, so the
     * layout must declare those classes; a Material FloatingActionButton under these ids would
     * throw ClassCastException at construction.
     */
    public final FloatingActionsMenu fabMenu;
    public final FloatingActionButton galleryButton;
    public final FloatingActionButton cameraButton;
    public final FloatingActionButton voiceButton;
    public final FloatingActionButton mediaButton;
    /**
     * This is a second binding object wrapping the included subtree, not a view, so its own views
     * are reached as content.nameText and so on.
     */
    public final ContentChatBinding content;

    /**
     * bindingComponent is passed unchanged both to the superclass and to the nested
     * ContentChatBinding.
     */
    public ActivityChatBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument is the number of observable local fields the base class tracks; zero
        // means this binding watches no observable data. Java requires this call before any final
        // field is assigned.
        super(bindingComponent, root, 0);
        // findViewById searches root and all its descendants and returns null when no view has the
        // id, so a field is null if the layout lacks that id. If the view found is of another
        // class, the assignment's cast throws ClassCastException here.
        this.drawer = root.findViewById(R.id.drawer);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.titleText = root.findViewById(R.id.title_text);
        this.drawerButton = root.findViewById(R.id.drawer_button);
        this.friendRequestLayout = root.findViewById(R.id.friend_request_layout);
        this.acceptRequestButton = root.findViewById(R.id.accept_request_button);
        this.dismissRequestButton = root.findViewById(R.id.dismiss_request_button);
        this.findFriendLayout = root.findViewById(R.id.find_friend_layout);
        this.hideFindFriendButton = root.findViewById(R.id.hide_find_friend_button);
        this.neverShowButton = root.findViewById(R.id.never_show_button);
        this.findFriendLabel = root.findViewById(R.id.find_friend_label);
        this.openChatLabel = root.findViewById(R.id.open_chat_label);
        this.reconnectLabel = root.findViewById(R.id.reconnect_label);
        this.blockNotice = root.findViewById(R.id.block_notice);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.inputEdit = root.findViewById(R.id.input_edit);
        this.sendButton = root.findViewById(R.id.send_button);
        this.overlay = root.findViewById(R.id.overlay);
        this.fabMenu = root.findViewById(R.id.fab_menu);
        this.galleryButton = root.findViewById(R.id.gallery_button);
        this.cameraButton = root.findViewById(R.id.camera_button);
        this.voiceButton = root.findViewById(R.id.voice_button);
        this.mediaButton = root.findViewById(R.id.media_button);
        // Built after the flat lookups, though each lookup is independent and the order does not
        // matter. If no view has id content, a null root reaches ContentChatBinding, whose
        // constructor calls findViewById on it and fails.
        this.content = new ContentChatBinding(bindingComponent, root.findViewById(R.id.content));
    }
}
