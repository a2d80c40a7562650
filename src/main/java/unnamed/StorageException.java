/*
 * Unchecked storage error; the progress form reports it with its no-internet message.
 */
package unnamed;

public final class StorageException extends RuntimeException
{
	public StorageException(final String message) {
		super(message);
	}
}
