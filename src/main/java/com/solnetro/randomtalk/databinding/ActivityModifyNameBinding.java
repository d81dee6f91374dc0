// Binding for res/layout/activity_modify_name.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/activity_modify_name_0". One field per view id of the layout.
package com.solnetro.randomtalk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.solnetro.randomtalk.R;

public class ActivityModifyNameBinding extends ViewDataBinding {
    public final EditText nameInput;
    public final Button confirm;

    public ActivityModifyNameBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.nameInput = root.findViewById(R.id.name_input);
        this.confirm = root.findViewById(R.id.confirm);
    }
}
