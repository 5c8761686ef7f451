package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler generates with a getter for each
 * binding adapter instance. The app's layouts use no adapter instances, so it declares none.
 */
public interface DataBindingComponent {
}
