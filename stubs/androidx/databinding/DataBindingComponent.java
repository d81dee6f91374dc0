// A small stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which
// is not served. The real interface is generated per app and carries binding adapter getters; this
// project's layouts use no binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
