/*
 * Declares an empty public class with no fields or methods.
 */
package soldador.com.learn;

public class DataBindingInfo {

}
