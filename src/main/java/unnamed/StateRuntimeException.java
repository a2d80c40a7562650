/*
 * An unchecked exception type adding no fields, constructors or methods.
 */
package unnamed;

public final class StateRuntimeException extends RuntimeException {
}
