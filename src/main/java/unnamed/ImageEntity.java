/*
 * An entity holding one PNG image as blob data, built from the image field registry, with a helper
 * that turns blob data into an image.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

public final class ImageEntity extends Entity
{
	public ImageEntity(final EntityId entityId) {
		super(ImageField.ENTITY_TYPE, ImageField.FIRST_SCHEMA, ImageField.getRegistry(), entityId);
	}

	public final Image getImage() {
		return decodeImage((BlobData)getField(ImageField.IMAGE), "image/png");
	}

	/**
	 * Returns null when either argument is null, when the blob's type name differs from mimeType
	 * ignoring case ("IMAGE/PNG" matches "image/png"), or when the image cannot be created from
	 * the bytes.
	 */
	public static Image decodeImage(final BlobData blobData, final String mimeType) {
		if (blobData == null || mimeType == null) {
			return null;
		}
		if (!mimeType.equalsIgnoreCase(blobData.getBlobTypeName())) {
			return null;
		}
		try {
			return Image.createImage(new ByteArrayInputStream(blobData.getBlobData()));
		}
		catch (Exception ex) {
			return null;
		}
	}
}
