package unnamed;

import javax.microedition.rms.RecordStoreFullException;

/**
 * Unchecked: the record store is full while cards are saved; ProgressForm
 * shows the storage-full text.
 */
public final class CardStorageFullException extends RuntimeException
{
	public CardStorageFullException(RecordStoreFullException e)
	{
		// Only the message is kept; the RecordStoreFullException is not chained as the cause.
		super(e.getMessage());
	}
}
