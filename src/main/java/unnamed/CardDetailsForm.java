package unnamed;

import com.cardmobili.mobile.midlet.Resources;
import com.cardmobili.mobile.midlet.MainMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * A screen to display the details for a single card.
 */
public final class CardDetailsForm extends Form implements Screen, CommandListener, ItemCommandListener {

    // editing modes
    private static final int MODE_CARD_DETAILS = 1;
    /**
     * Passing this value to the private constructor builds the reduced extra-info screen instead
     * of the main details screen.
     */
    private static final int MODE_EXTRA_INFO   = 2; 
    
    // UI state
    private final UserSession user;
    private final MainCanvas   client;
    private final Card         card;
    private final int          mode;       // one of the MODE_* constants
    private Image              barcodeImage = null;
    
    // commands
    private Command backCommand       = new Command(SharedHolder.instance.getBack(), javax.microedition.lcdui.Command.BACK, 1);
    private Command extraInfoCommand  = new Command(SharedHolder.instance.getExtraInfo(), javax.microedition.lcdui.Command.SCREEN, 1);
    private Command barcodeCommand    = new Command(SharedHolder.instance.getBarcode(), javax.microedition.lcdui.Command.SCREEN, 2);
    private Command barcodeViewCommand= new Command(SharedHolder.instance.getBarcodeView(), javax.microedition.lcdui.Command.SCREEN, 3);
    private Command quitCommand       = new Command(SharedHolder.instance.getQuit(), javax.microedition.lcdui.Command.EXIT, 4);

    
    /**
     * The copy keeps the same card, session, canvas and mode, so it rebuilds the same content and
     * commands.
     */
    public final Displayable createCopy() {
        return new CardDetailsForm( card, user, client, mode );
    }
    
    /**
     * Default contructor - displays card details.
     * 
     * @param card a Card instance to display
     * @param user a UserSession instance
     * @param mc   a MainCanvas instance
     */
    public CardDetailsForm(Card card, UserSession user, MainCanvas mc) {
        this(card, user, mc, MODE_CARD_DETAILS);
    }

    private CardDetailsForm(Card card, UserSession user, MainCanvas mc, int mode) {
        // The title is set per mode in the switch below, so an empty title is only a starting
        // value.
        super("");

        ArgumentChecks.checkNotNull(card , "card");
        ArgumentChecks.checkNotNull(user , "user");
        ArgumentChecks.checkNotNull(mc   , "mc");

        this.card   = card;
        this.user   = user;
        this.client = mc;
        this.mode   = mode;
        
        String attr;
        switch (mode) {
            
            case MODE_CARD_DETAILS:

                this.setTitle( SharedHolder.instance.getViewCard() );
                
                // image: 70% of screen
                this.appendCardImage( 0.7 );
                
                // barcode (if any) - "show barcode" command available
                if ( this.hasBarcode() ) {
                    // The barcode is shrunk to the width of the card image appended just above it.
                    this.appendBarcode();
                }
                
                // card number
                appendLabeledField( this, SharedHolder.instance.getCardNumber(), this.card.getNumber() );
                
                // card expiration date (optional - just show if not empty)
                attr = this.card.getExpiration();
                if ( attr != null && attr.length() > 0 ) {
                    appendLabeledField( this, SharedHolder.instance.getExpiration(), attr );
                }
                
                // card title
                appendLabeledField( this, SharedHolder.instance.getCardName(), this.card.getTitle() );
                
                // extra properties
                this.appendExtraInfo( this.card.getAttributes(), null );
                
                break;
                
            case MODE_EXTRA_INFO:
                
                this.setTitle( SharedHolder.instance.getCardExtraInfo() );
                
                // thumbnail image: 30% of screen
                this.appendCardImage( 0.3 );
                
                // attributes: cardName, companyName, selected extra data to show
                appendLabeledField( this, SharedHolder.instance.getCardName(), this.card.getTitle() );
                // The company name field is filled from the card's raw tags.
                appendLabeledField( this, SharedHolder.instance.getCompanyName(), this.card.getRawTags() );
                // The message is passed only in this mode, so an empty attribute list shows a note
                // here and nothing on the main screen.
                this.appendExtraInfo( this.card.getExtraAttributes(), SharedHolder.instance.getNoExtraInfoMessage() );

                break;
        }
        
        // back command available for all modes
        this.addCommand( this.backCommand );
        
        // other commands just for main mode (MODE_CARD_DETAILS)
        if (mode == MODE_CARD_DETAILS) {
            // Extra info and quit are offered only on the main screen; the extra-info screen has
            // just Back.
            this.addCommand( this.extraInfoCommand );
            // This uses the same check as the image default command, so the menu command and the
            // image click appear together.
            if ( this.hasBarcode() ) {
                this.addCommand(this.barcodeCommand);
            }
            this.addCommand( this.quitCommand );
        }
        
        this.setCommandListener(this);
    }

    /**
     * Appends a labeled field with the given fieldName, and the fieldValue 
     * to the specified view form (only if any text exists: either the name or value). 
     * The item is left aligned and followed by a line break.
     * 
     * @param view      a target form (a Form instance)
     * @param fieldName the name of the field 
     * @param fieldValue the contents of the field
     */
    public static void appendLabeledField( Form view, String fieldName, String fieldValue ) {

        if (view == null) {
            return;
        }

        // validate text
        if ( fieldName != null && fieldName.length() <= 0 ) fieldName = null;
        // Empty strings count as absent, so a field with neither a name nor a value adds no item.
        if ( fieldValue != null  && fieldValue.length() <= 0 ) fieldValue = null;
        if ( fieldName == null && fieldValue == null) return;
        
        // append text
        StringItem si = new StringItem( fieldName == null ? null : fieldName + ": ", fieldValue );
        si.setLayout( Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_LEFT );
        view.append( si );
    }

    /**
     * Appends each extra info item to the form. Each item is given as a String array
     * with at least two elements: { name, value } <em>(each entry may be NULL).</em>
     * 
     * @param extraInfoItems an array of String[2] arrays with the extra info data
     * @param emptyExtraInfoMessage NULL or a message to show when there is no extra info items to display
     */
    private void appendExtraInfo( String[][] extraInfoItems, String emptyExtraInfoMessage ) {

        
        // attributes - may have no items
        if ( extraInfoItems != null ) {
            
            int extraAttrCount = extraInfoItems.length;
            for ( int i=0; i < extraAttrCount; i++ ) {
                
                // Rows with fewer than two elements are skipped rather than causing an index
                // error.
                if ( extraInfoItems[i] == null || extraInfoItems[i].length < 2 ) {
                    continue; // invalid entry
                }
                
                String name  = extraInfoItems[i][0];
                String value = extraInfoItems[i][1];
                
                if (name == null && value == null) {
                    continue; // ignore
                }
                // A missing name becomes empty so that the value is still shown.
                if (name == null) {
                    name = "";
                }
                
                /*
                 * replaces "<br/>" with newline character
                 */
                if (value != null) {
                    
                    String valueLines = "";
                    String delim = "\n";
                    String pattern = "<br/>";
                    String text = value;
                    StringBuffer buf = new StringBuffer();
                    
                    int start = 0;
                    int pos   = 0;
                    int len   = pattern.length();
                    
                    // Each "<br/>" becomes a newline; for example "a<br/>b<br/>" becomes "a\nb\n".
                    // The search resumes after the pattern, so overlapping matches cannot occur.
                    while ( (pos = text.indexOf(pattern, start)) != -1 ) {
                        
                        String subStr = text.substring(start, pos);
                        buf.append(subStr).append(delim);

                        start = pos + len;
                        
                    }
                    
                    // This appends the text after the last match, or the whole value when there is
                    // no match.
                    buf.append( text.substring(start, text.length() ));

                    valueLines = buf.toString();
                    value = valueLines;
                    
                }
                
                // value may be NULL - see method specs.
                value = (value == null ? "" : value);
                
                // append labeled field
                appendLabeledField( this, name, value );
                
            } // end-for
            
        }
        
        // no items for this view - display just a string if provided
        if ( emptyExtraInfoMessage != null && (extraInfoItems == null || extraInfoItems.length <= 0 ) ) {            
            // The note appears only when the list is null or empty, not when every entry was
            // skipped.
            this.append( new StringItem( emptyExtraInfoMessage, null ) );            
        }
        
    }
    
    /**
     * Creates a thumbnail of the card from the original card Image and
     * adds it to the current form. If the card doesn't have any 
     * card image or the scaling failed then a placeholder image is displayed.
     * 
     * The given sizeRatio defines the image size for this screen. Image 
     * size is specified relative to the display width and defined as 
     * a value in the interval: ]0;1]. This means that '1' is the maximum
     * available width (screen width; may be limited by widget border, etc.)
     * and 0.5 specifies half of the screen width, etc.
     * 
     * @param sizeRatio a double in the interval: ]0;1]
     */
    private void appendCardImage( double sizeRatio ) {
        
        // thumbnail image: % of screen width (note that the Form component may draw a scrollbar along)
        int baseImageWidth = AppContext.getInstance().getCardWidth();
        // The width is a fraction of the form width, not the screen width. For example, 240 px ×
        // 0.7 gives 168 px. With a base width of 120 px, the ratio is 1.4, so the thumbnail is
        // enlarged.
        int maxImgWidth = (int)(this.getWidth() * sizeRatio);
        double imgRatio   = ((double)maxImgWidth / (double) baseImageWidth );
        
        Image scaledImg = this.card.getThumbnail();
        // The thumbnail is scaled only when the ratio differs from 1; a ratio of exactly 1 reuses
        // it as is.
        if ( scaledImg != null && imgRatio != 1 ) {
            // scale the image from the original
            scaledImg = CardView.scaleImage( scaledImg, imgRatio );
        }
        
        // if the scaled image is null (some error) then use placeholder instead
        if ( scaledImg == null ) {
            // The placeholder is taken from a cache keyed by the same ratio, so it matches the
            // size of a scaled image.
            scaledImg = CardImageCache.getCardImage( new Double(imgRatio) );
        }
        
        // The field stores the displayed card image, whichever one was chosen, and appendBarcode()
        // uses its width.
        this.barcodeImage = scaledImg;

        // append card image to form
        ImageItem cardImage = new ImageItem( null, this.barcodeImage, Item.LAYOUT_CENTER, null );
        // A barcode exists only when the card has a non-null image.
        if ( this.hasBarcode() ) {
            cardImage.setDefaultCommand( this.barcodeViewCommand );
            cardImage.setItemCommandListener(this);
        }
        this.append( cardImage );
        
    }
    
    private boolean hasBarcode() {
        
        if ( this.card.getImage() == null) {
            return false;
        }

        return true;
    }

    private void appendBarcode( ) {
        try {
            
            Image img = Image.createImage("/barcode.png");

            // This is the width of the card image above, so the barcode is never shown wider than
            // it.
            int maxScreenWidth = this.barcodeImage.getWidth();
            
            if (img == null) return; // failed image load??
            
            // resize - shrink to the card image width, keeping the aspect ratio
            // Only a wider image is shrunk; a narrower one is shown at its own size.
            if( maxScreenWidth < img.getWidth()){
                
                img = CardView.scaleImage(img, (double) maxScreenWidth / img.getWidth());
                
            }
            
            ImageItem barcodeItem = new ImageItem( SharedHolder.instance.getBarcode(), img, Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER, SharedHolder.instance.getBarcode() );
            barcodeItem.setDefaultCommand(this.barcodeViewCommand);
            barcodeItem.setItemCommandListener(this);
            
            this.append( barcodeItem );
            
        } catch(IOException ex){
            // If the image resource cannot be loaded, no barcode item is added and the form is
            // built without it.
            ex.printStackTrace();
        }
    }
    
    /**
     * Commands for this class: Quit, Back + Extra Info ...
     * 
     * @param c
     * @param d
     */
    public final void commandAction(Command c, Displayable d) {

        // quit application
        if (c == this.quitCommand) {
            
            MainMidlet.exit();
            
        } else if (c == this.backCommand) {
            
            MainMidlet.goBack();

        } else if ( c == this.extraInfoCommand ) {
            
            // switch mode to extra info
            MainMidlet.show( new CardDetailsForm( this.card, this.user, this.client, MODE_EXTRA_INFO ), true );
            
        } else if ( c == this.barcodeCommand || c == this.barcodeViewCommand ) {
            
            int deviceWidth = Resources.screen.screenWidth;
            int deviceHeight = Resources.screen.screenHeight;
            
            // A card with a placeholder image gets an error alert, and the barcode screen is not
            // opened.
            if ( this.card.hasPlaceholderImage() ) {
                
                 Alert alert = new Alert("", SharedHolder.instance.getInvalidBarcodeMessage(), null, AlertType.INFO);
                 // Back on this alert is handled by the last branch below and returns via
                 // goBack().
                 alert.addCommand( MainMidlet.backCommand );
                 alert.setTimeout( Alert.FOREVER );
                 alert.setCommandListener(this);
                 MainMidlet.showAlert( alert, null, this );
                
            } else if ( Math.max( deviceWidth, deviceHeight ) < 150 ) {
                
                // show alert warning user that the screen may be too small
                
                 Alert alert = new Alert("", SharedHolder.instance.getSmallScreenWarning(), null, AlertType.INFO);
                 alert.addCommand( MainMidlet.okCommand );
                 alert.setTimeout( Alert.FOREVER );
                 alert.setCommandListener(this);
                 MainMidlet.showAlert( alert, null, this );
                        
            } else {
                
                Displayable screen = new BannerCanvas(this.card);
                MainMidlet.show( screen, true );
                
            }
            
        } else if ( c == MainMidlet.okCommand ) { // continue
            Displayable screen = new BannerCanvas(this.card);
            // This passes false instead of true, unlike the direct path above.
            MainMidlet.show( screen, false );
            
        } else if ( c == MainMidlet.backCommand ) { // cancel/back
            MainMidlet.goBack();
        }
        
    }

    /**
     * Item commands from the image and barcode items go through the same handling as screen
     * commands.
     */
    public final void commandAction(Command c, Item i) {
        this.commandAction(c, this);
    }

    
    
}
