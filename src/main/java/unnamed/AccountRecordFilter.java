/*
 * Filters record store entries by reading each record's leading id and comparing it with the id
 * given at construction.
 */
package unnamed;

import javax.microedition.rms.RecordFilter;

/**
 * Accepts records whose id equals the given id.
 */
public final class AccountRecordFilter implements RecordFilter {
	
	private final EntityId accountId;

	public AccountRecordFilter(EntityId newAccountId) {
		this.accountId = newAccountId;
	}
	
	public final boolean matches(byte unFiltered[]) {							
		// Without an id nothing matches.
		if (accountId == null) return false;
    	
    	TokenStreamReader unFilteredIn = new TokenStreamReader(unFiltered);
    	
    	try {
    		EntityId unencrypted = unFilteredIn.readId();
    		return accountId.equals(unencrypted);
    	} 
    	catch (DataFormatException e) {
    		// Unreadable records are rejected, not thrown.
    		return false;
    	}
		
	}
	
}
