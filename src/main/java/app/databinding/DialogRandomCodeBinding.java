// Binding for res/layout/dialog_random_code.xml,
// in the form the data binding compiler generates (the compiler is not part of this build).
// DataBindingUtil creates it through DataBinderMapperImpl for a root tagged
// "layout/dialog_random_code_0". One field per view id of the layout.
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.R;

/**
 * Pairs a TextView for random_code with an EditText for code_input. Any comparison between the
 * shown code and the typed one is left to the caller, since this class only holds references.
 */
public class DialogRandomCodeBinding extends ViewDataBinding {
    public final TextView randomCode;
    public final EditText codeInput;

    public DialogRandomCodeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A missing id leaves the field null instead of throwing.
        this.randomCode = root.findViewById(R.id.random_code);
        this.codeInput = root.findViewById(R.id.code_input);
    }
}
