package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The barcode image of a card. It has the same fields as ImageEntity.
 */
public final class EntityImpl extends Entity
{
	public EntityImpl(final EntityId entityId) {
		super(EntityType.BARCODE_IMAGE_ENTITY, EntityVersionRegistry.version, EntityVersionRegistry.getRegistry(), entityId);
	}

	public final Image getImage() {
		return ImageEntity.decodeImage((BlobData)getField(EntityVersionRegistry.instance), "image/png");
	}
}
