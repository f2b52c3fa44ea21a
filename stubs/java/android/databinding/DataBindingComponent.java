/*
 * Stand-in for the data binding runtime's DataBindingComponent (android.databinding library, not
 * served here): the project's bindings only pass it along, so it declares nothing.
 */
package android.databinding;

public interface DataBindingComponent {
}
