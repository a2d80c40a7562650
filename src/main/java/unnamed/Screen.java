package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * A screen that can build a fresh copy of itself, e.g. to show it again in another language.
 */
public interface Screen {

	/**
	 * Builds a new Displayable equivalent to this screen.
	 */
	Displayable createCopy();
}
