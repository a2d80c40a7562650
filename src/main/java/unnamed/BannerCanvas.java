package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen view of a card: the card image is drawn stretched as a banner
 * together with the card's subtitle or name. Any key or tap leaves the view.
 */
public final class BannerCanvas extends Canvas {

	static {
		// Runs once when the class is first loaded, not for each new canvas.
		MainMidlet.gauge.setValue(Gauge.INCREMENTAL_UPDATING);
	}
	
	private Card owner = null; 
	
	public BannerCanvas(Card newOwner) {
		owner = newOwner;
		setFullScreenMode(true);
	}	
	
	protected final void paint(Graphics g) {
		int origColor = g.getColor();
		g.setColor(0xFFffff);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(origColor);
		
		Image iconImage = owner.getImage();
		int h = getHeight();
		int w = getWidth();
		int iconW = iconImage.getWidth();
		int iconH = iconImage.getHeight();
		
		//subtitle if there is one, otherwise the number, otherwise nothing
		String nameString;
		if ((nameString = owner.getSubtitle()) == null || nameString.length() == 0)
			nameString = owner.getNumber();
		if (nameString == null)
			nameString = "";
		// Kept at least 1 pixel wide because Image.createImage rejects a zero width, which an
		// empty name would produce.
		int nameWidth = Math.max(1, g.getFont().charsWidth(nameString.toCharArray(),0,nameString.length()));
		int nameHeight = g.getFont().getHeight(); 
		// The name is rendered into its own image so the portrait branch can rotate it with
		// drawRegion.
		Image nameImage = Image.createImage(nameWidth,nameHeight);
		Graphics nameG = nameImage.getGraphics();
		nameG.drawString(
				nameString,//String str
				0,//int x
				0,//int y
				Graphics.TOP|Graphics.LEFT);//int anchor		
		
		if (w > h) {
			//landscape
			int iconHighY = (int)(h * 0.10D); 
			int iconWidePad = (w - iconW) / 2; 
			double iconWideY = h * 0.80D;
			//the image is drawn once per row to stretch it vertically
			for (int i = iconHighY; i < iconWideY; i++) 
				g.drawImage(
						iconImage, //Image image
						iconW/2 + iconWidePad,//int anchorX
						i,//int anchorY
						Graphics.HCENTER|Graphics.VCENTER);//int anchor
			
			g.drawImage(
					nameImage,
					w/2,//int anchorX
					(int)(h*.9D),//int anchorY
					Graphics.HCENTER|Graphics.VCENTER);//int anchor		
		}
		else {//portrait: image and name are drawn rotated
			// Example for a 240x320 screen: the rotated image is drawn at columns 48 to 215, and
			// the name at x=24.
			int iconWideX = (int)(w * .20D);
			double iconHighX = w * .90D;
			int iconHighPad = (h - iconW) / 2;//the rotated image is iconW high
			for (int i = iconWideX; i < iconHighX; i++) 
				g.drawRegion(
						iconImage, 
						0,
						0,
						iconW,
						iconH,
						Sprite.TRANS_ROT90,
						i,
						iconHighPad,//vertically center it
						Graphics.TOP|Graphics.LEFT);

				// Rotated, the name is nameWidth high, so subtracting half of it centers it
				// vertically. It sits at 10% of the width from the left edge.
				g.drawRegion(
						nameImage,
						0,
						0,
						nameWidth,
						nameHeight,
						Sprite.TRANS_ROT90,
						(int)(w - w * .90D),
						h/2 - (nameWidth/2),
						Graphics.TOP|Graphics.LEFT);

		}
		
		// The color is left at the main canvas text color, not the color found on entry.
		g.setColor(MainCanvas.textColor);
	}

	protected final void pointerPressed(int x, int y) {
		MainMidlet.goBack();
	}

	protected final void keyPressed(int keyCode) {
		MainMidlet.goBack();
	}
}
