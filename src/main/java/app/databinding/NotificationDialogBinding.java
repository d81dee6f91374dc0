// Binding for res/layout/dialog_notification.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_notification_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.Switch;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

public class NotificationDialogBinding extends ViewDataBinding {
    /**
     * All four are android.widget.Switch; SwitchCompat and SwitchMaterial don't extend it, so
     * using either in the layout would throw ClassCastException here.
     */
    public final Switch enable;
    public final Switch popup;
    public final Switch sound;
    public final Switch vibrate;

    public NotificationDialogBinding(DataBindingComponent bindingComponent, View root) {
        // The four lookups are independent; these fields only hold the views and read or write no
        // setting themselves.
        super(bindingComponent, root, 0);
        this.enable = root.findViewById(R.id.enable);
        this.popup = root.findViewById(R.id.popup);
        this.sound = root.findViewById(R.id.sound);
        this.vibrate = root.findViewById(R.id.vibrate);
    }
}
