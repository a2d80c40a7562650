package unnamed;

/**
 * A typed binary value: a type name (a MIME type such as "image/png") and the bytes.
 */
public final class BlobData {

	private final String blobTypeName;
	private final byte[] blobData;

	public BlobData(String blobTypeName, byte[] blobData) {
		this.blobTypeName = blobTypeName;
		// The array is kept as given, not copied, so later changes by the caller show through.
		this.blobData = blobData;
	}

	public final String getBlobTypeName() {
		return blobTypeName;
	}

	public final byte[] getBlobData() {
		return blobData;
	}
}
