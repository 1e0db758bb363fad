package androidx.databinding;

/**
 * The component data binding passes to bindings. The SDK's binding adapters are all static, so it
 * offers no adapter instance.
 */
public interface DataBindingComponent {
}
