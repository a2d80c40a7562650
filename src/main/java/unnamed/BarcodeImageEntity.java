package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The barcode image of a card. It has the same fields as ImageEntity.
 */
public final class BarcodeImageEntity extends Entity
{
	public BarcodeImageEntity(final EntityId entityId) {
		super(EntityType.BARCODE_IMAGE_ENTITY, ImageField.FIRST_SCHEMA, ImageField.getRegistry(), entityId);
	}

	public final Image getImage() {
		// Passes "image/png" as the type, not the type name stored in the blob.
		return ImageEntity.decodeImage((BlobData)getField(ImageField.IMAGE), "image/png");
	}
}
