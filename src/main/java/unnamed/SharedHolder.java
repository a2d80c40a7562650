/*
 * Keeps one shared UiStrings instance in a public, reassignable static field.
 */
package unnamed;

final public class SharedHolder
{
	public static UiStrings instance = new UiStrings();
}
