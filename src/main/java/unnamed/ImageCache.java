package unnamed;

import javax.microedition.lcdui.Image;

/**************************************************************************************************************
 * class ImageCache
 **************************************************************************************************************
 * Caches a small number of images, looked up by their width.
 **************************************************************************************************************/

final class ImageCache {

	//Cache up to 2 images at once.
	private Image[] images = new Image[2];
	private boolean[] pinned = new boolean[2];
	private int currentIndex = 0;

	ImageCache(CardView parent) {

	}

	/**
	 * Returns the cached image whose width is close to the desired width, or null
	 */
	public final Image getImage(int desiredWidth) {

		int ndx = findImageIndex(desiredWidth);

		if (ndx >= 0) {
			// A hit becomes the current slot, so the next new image replaces the other slot.
			currentIndex = ndx;
			return images[ndx];
		}

		return null;
	}

	/**
	 * Finds the index of a cached image within 3 pixels of the desired width, -1 if none 
	 */
	private int findImageIndex(int desiredWidth) {

		int ndx = -1;

		for (int i=0; i < images.length; i++) {
			// Two widths match when they differ by 3 or less, so 100 and 103 match but 100 and 104
			// do not.
			if (images[i] != null && Math.abs(images[i].getWidth() - desiredWidth) <= 3) {
				ndx = i;
				break;
			}
		}

		return ndx;
	}

	/**
	 * Stores a valid image object into the image cache 
	 */
	public final synchronized void putImage(Image image, boolean pinned) {

		if(image != null) {
			// an image of about the same width is already cached
			int ndx = findImageIndex(image.getWidth());

			if (ndx >= 0) {
				currentIndex = ndx;
				// A pinned image does not replace a matching unpinned one; an unpinned image does
				// replace a pinned one.
				if (pinned && !this.pinned[ndx])
				{
					return;
				}
			} else {
				// With two slots this alternates, so the new image replaces the slot not used
				// last.
				currentIndex = (currentIndex + 1) % images.length;
			}

			this.images[currentIndex] = image;
			this.pinned[currentIndex] = pinned;
		}
	}

	/**
	 * checks if image at given width is replaceable
	 */
	public final boolean isReplaceable(int desiredWidth) {

		int ndx = findImageIndex(desiredWidth);

		if (ndx < 0) {
			// not in cache
			return false;
		} else {
			// currently in cache
			if (pinned[ndx]) {
				// cannot be replaced because it is pinned
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * clears all images
	 */
	public final void clearImages() {
		// Leaves images null, so any later lookup or store throws a NullPointerException.
		this.images = null;
	}

}
