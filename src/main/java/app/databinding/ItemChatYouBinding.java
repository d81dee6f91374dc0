// Binding for res/layout/item_chat_you.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/item_chat_you_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Matches ItemChatMeBinding field for field, except that it has no iconSentFail.
 */
public class ItemChatYouBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final ImageView image;
    public final LinearLayout textWrapper;
    public final TextView text;
    public final LinearLayout voiceWrapper;
    public final RelativeLayout videoWrapper;
    public final ImageView thumbnail;
    public final TextView time;

    public ItemChatYouBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // When root itself carries the container id, findViewById returns root.
        this.container = root.findViewById(R.id.container);
        this.image = root.findViewById(R.id.image);
        this.textWrapper = root.findViewById(R.id.text_wrapper);
        this.text = root.findViewById(R.id.text);
        this.voiceWrapper = root.findViewById(R.id.voice_wrapper);
        this.videoWrapper = root.findViewById(R.id.video_wrapper);
        // thumbnail and image are plain ImageView fields, so either id may sit on any ImageView
        // subclass.
        this.thumbnail = root.findViewById(R.id.thumbnail);
        // time is found last here and third in ItemChatMeBinding; since every search begins at
        // root, the order makes no difference.
        this.time = root.findViewById(R.id.time);
    }
}
