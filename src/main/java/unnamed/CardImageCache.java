package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Image cache for card views, keyed by image width.
 */
public final class CardImageCache {
	
	/**
	 * Created on first store. Entries are keyed by the stored image's actual width, while lookups
	 * use the requested width.
	 */
	private static Hashtable cache = null;

	/**
	 * @param newWidth factor applied to the default card width, or null for the default width
	 * @return the default card image at that width, or null
	 */
	public static Image getCardImage(Double newWidth) {
		
		int width = AppContext.getInstance().getCardWidth();
		if (newWidth != null)
			width = (int) (width * newWidth);
		
		return loadCardImage(width);
	}
	
	/**
	 * @param size the wanted width
	 * @return the cached or newly scaled default card image, or null
	 */
	private static Image loadCardImage(int size) {

		Image result = null;
		if (cache != null && (result = (Image)cache.get(new Integer(size))) != null) {
			//already cached
		}
		else try {
			
			result = Image.createImage("/defaultCard.png");
			if (result == null) return null;
			int imageWidth = result.getWidth();
			
			if (size != imageWidth) {
				//scale image
				result = CardView.scaleImage(result, size / (double)imageWidth);
			}
			
			if (result != null) {
				if (cache == null) cache = new Hashtable();
				cache.put(new Integer(result.getWidth()), result);
			}
		}
		catch (IOException e) {
			// A missing resource yields null, and callers must handle it.
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
}
