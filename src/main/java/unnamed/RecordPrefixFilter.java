package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * Accepts records that start with the serialized type and id of the query.
 * Without an id only the prefix up to the id field is compared.
 */
public final class RecordPrefixFilter implements RecordFilter {
	
	private byte[] data = null;

	public RecordPrefixFilter(EntityType queryType, EntityId queryId) throws IOException {
		// Without an id, a placeholder id is serialized only so the data can be cut after the
		// marker pair, leaving the type prefix.
		this.data = EntitySerializer.serialize(
				EntityReader.protocolVersion,
				queryType,
				queryId == null ? new EntityId(123456L) : queryId);
		
		if (queryId == null) {//cut off the placeholder id
			int end = indexOfTerminator(data);
			// If no marker pair is found, the full data, including the placeholder id, stays as
			// the prefix.
			if (end >= 0) {
				// The + 2 keeps both marker bytes in the prefix.
				int recordEnd = end + 2;
				this.data = ScreenMetrics.truncate(data,recordEnd);
			}
		}		
	}
	
	private static int indexOfTerminator(byte[] entityData) {
		int entityDataSize = entityData.length;
		for (int i = 0; i < entityDataSize - 1; i++) {
			if ((entityData[i] == 42) && (entityData[i+1] == 84))
				return i;
		}
		
		return -1;
	}

	public final boolean matches(byte record[]) {
		int prefixLen = data.length;
		int fullLen = record.length;
		int i = 0;
		for (; i < prefixLen && i < fullLen; i++) {
			if (data[i] != record[i]) return false;
		}
		// The whole prefix must match. A record shorter than the prefix never matches.
		return i >= prefixLen;
	}
	
}
