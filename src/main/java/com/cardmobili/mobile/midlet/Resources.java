package com.cardmobili.mobile.midlet;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.ScreenMetrics;

/**
 * Fonts, images and screen metrics shared by the card views. The images are read from the
 * resources once; MainMidlet sets the screen metrics before the first card view is created.
 */
public final class Resources {

	public static final Font cardFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	/**
	 * load gives null for an image that cannot be read, so any of these fields may be null.
	 */
	public static final Image titleIcon = load("/searchIcon.png");
	public static final Image leftArrow = load("/leftArrow.png");
	public static final Image rightArrow = load("/rightArrow.png");
	public static final Image leftArrowPressed = load("/leftArrowPressed.png");
	public static final Image rightArrowPressed = load("/rightArrowPressed.png");

	/** Drawn behind the cards when set; none is shipped. */
	public static Image background = null;

	/** The full screen size. */
	public static ScreenMetrics screen = null;

	private Resources() {
	}

	/**
	 * Reads from the JAR. An IOException is printed and gives null, so class initialisation never
	 * fails on a missing image.
	 */
	private static Image load(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
