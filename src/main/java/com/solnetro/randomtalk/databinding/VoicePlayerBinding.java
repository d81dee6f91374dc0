// Binding for res/layout/fragment_play_voice_dialog.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/fragment_play_voice_dialog_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

/**
 * Caches the time text and play button, each found once when the binding is made.
 */
public class VoicePlayerBinding extends ViewDataBinding {
    public final TextView timeText;
    public final ImageView playButton;

    /**
     * time_text shares its id with the record dialog's binding, but the lookup searches only this
     * root; an absent id gives null, another view class throws ClassCastException.
     */
    public VoicePlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.timeText = root.findViewById(R.id.time_text);
        this.playButton = root.findViewById(R.id.play_button);
    }
}
