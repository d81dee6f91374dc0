// Binding for res/layout/activity_sign_out.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_sign_out_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

/**
 * Four views are kept, each looked up once in the constructor; nothing here refreshes them
 * afterwards.
 */
public class ActivitySignOutBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final TextView reasonText;
    public final EditText etcInput;
    public final Button confirmButton;

    /**
     * A missing id gives a null field rather than an error, while a view of another class under
     * one of these ids, such as a plain TextView at etc_input, fails at once with
     * ClassCastException.
     */
    public ActivitySignOutBinding(DataBindingComponent bindingComponent, View root) {
        // No observable local fields are tracked.
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.reasonText = root.findViewById(R.id.reason_text);
        this.etcInput = root.findViewById(R.id.etc_input);
        this.confirmButton = root.findViewById(R.id.confirm_button);
    }
}
