/*
 * Holds the English texts of the user interface, one public getter per text, each returning a
 * fixed literal and taking no parameters or state. Screens ask SharedHolder.instance for texts
 * under these same getter names, for example for form titles, field labels, command labels and
 * alert messages. Neither the class nor its getters are final, so a subclass can override any
 * subset and inherit the rest. No formatting happens here: placeholders, separators and colons
 * inside a text reach the caller unchanged.
 */
package unnamed;

/**
 * English user interface texts.
 */
public class UiStrings {

    // common labels
    
    public String getOk()                 { return "OK"; }
    public String getYes()                { return "Yes"; }
    public String getNo()                 { return "No"; }
    /**
     * Used as the label of the BACK commands on the card details and PIN reset forms; changing it
     * relabels both.
     */
    public String getBack()               { return "Back"; }
    public String getCancel()             { return "Cancel"; }
    public String getEmail()              { return "Email"; }
    public String getPassword()           { return "Password"; }
    public String getClear()              { return "Clear"; }
    /**
     * Labels the EXIT command that CardDetailsForm adds only in its main card details mode.
     */
    public String getQuit()               { return "Quit"; }
    public String getLogin()              { return "Login"; }
    public String getVersion()            { return "Version"; }
    public String getPleaseWait()         { return "Please wait"; }
    public String getSuccess()            { return "Success"; }
    public String getSelect()             { return "Select"; }
    /**
     * Separate from getOk, so the two labels can differ even though both confirm an action.
     */
    public String getSave()               { return "Save"; }
    
    // main menu and card list
    
    public String getNoCardsFound()         { return "No cards found..."; }
    public String getSearchingCards()       { return "Searching cards..."; }
    public String getCardDetails()          { return "Card details"; }
    public String getSynchronizeCards()     { return "Synchronize cards"; }
    public String getAbout()                { return "About Pocketpass"; }
    public String getChangeUser()           { return "Change user"; }
    /**
     * Labels the SCREEN command that switches CardDetailsForm into its extra info mode.
     */
    public String getExtraInfo()            { return "Extra info"; }
    public String getSelectLanguage()       { return "Select language"; }
    public String getChangeLanguageMore()   { return "Change language..."; }
    public String getChangeLanguage()       { return "Change language"; }
    public String getViewTextList()         { return "View text list"; }
    public String getViewThumbnails()       { return "View thumbnails"; }
    /**
     * This text and the thumbnails one are lowercase, unlike the capitalised menu labels above
     * them.
     */
    public String getTextList()             { return "text list"; }
    public String getThumbnails()           { return "thumbnails"; }
    
    // change user confirmation
  
    public String getClickHereToChangeUser()    { return "Click here to change user"; }
    /**
     * A single long sentence; any line wrapping is left to the screen that shows it.
     */
    public String getChangeUserWarning()        { return "If you want to return to this account you will have to synchronize your cards with the server. Are you sure you want to change user?"; }

    // about screen

    public String getMadeBy()                   { return "Made by: Example Mobile Ltd."; }
    public String getCopyrightNotice()          { return "©2010 All Rights Reserved."; }
    public String getTrademarkNotice()          { return "Images and brands are owned by the respective companies."; }
    
    // check update screen
    
    public String getInstalledVersionMessage()  { return "The version installed in this phone is #0."; }
    /**
     * The #0 and #1 markers are returned as literal characters; nothing in this class replaces
     * them, so a caller has to substitute the values before display.
     */
    public String getNewerVersionMessage()      { return "A more recent version of this application is available: #0. #1 Do you want to install the most recent version now?"; }
    public String getInstallFailedMessage()     { return "It was not possible to install the application. Please try the other update methods described in www.pocketpass.example"; }
    
    // change user screen
    
    public String getChangeUserTitle()          { return "Change user"; }
    /**
     * getChangeUserTitle and getChangeUser return identical text from separate getters, so
     * overriding one leaves the other unchanged.
     */
    public String getSelectUser()               { return "Select user"; }
    
    // login screen
    
    public String getLoginPrompt()              { return "Please enter the email and password that you registered in www.pocketpass.example"; }
    public String getClickHereToLogin()         { return "Click here to login"; }
    /**
     * Only the wording of the lockout is here; this class neither counts attempts nor blocks
     * anything.
     */
    public String getTooManyAttemptsMessage()   { return "You have exceeded the number of incorrect login attempts. For security reasons your account will be blocked for a few minutes."; }    
    public String getServerErrorMessage()       { return "An unexpected error occurred in the server while verifying your identity. Please try again in a few moments. If you see this error again, please contact Pocketpass's team at www.pocketpass.example."; }
    public String getWrongCredentialsMessage()  { return "Wrong user/password combination. Please try again."; }
    public String getVerifyingIdentity()        { return "Verifying your identity..."; }
    public String getSynchronizingCards()       { return "Synchronizing your cards..."; }
    public String getIdentityVerifiedAndSynced(){ return "Identity verified and cards synchronized successfully!"; }
    public String getIdentityVerified()         { return "Identity verified successfully!"; }
    public String getCardsSynchronized()        { return "Cards synchronized successfully!"; }
    
    // general communication/operation messages

    public String getNoInternetMessage()            { return "It was impossible to connect to the Internet. Your phone may not be correctly configured for Internet access from java application. Please contact your carrier. Carriers often provide automatic configuration mechanisms."; }
    public String getNoServerMessage()              { return "It was impossible to connect to the server. Please try again in a few moments."; }
    public String getContactSupportMessage()        { return "If you see this error again, please contact Pocketpass's team at www.pocketpass.example."; }
    public String getStorageFullMessage()           { return "Phone storage is full. Some cards may have not been correctly synchronized."; }
    /**
     * Message text only; it is not the text carried by DataFormatException, whose message is the
     * caller's string behind a fixed prefix.
     */
    public String getDataFormatErrorMessage()       { return "An error in communication data format was found."; }
    public String getUnexpectedErrorMessage()       { return "An unexpected error occurred during this operation."; }
    public String getAllowInternetMessage()         { return "It was impossible to complete this operation. You will have to allow connecting to the Internet. Some phones require restarting the application to provide a different answer to this question."; }
    public String getUpdateSuggestionMessage()      { return "This problem may have been solved in a more recent version of the application. Do you want to try to install a new version now?"; }
    public String getConnectionErrorMessage()       { return "There was an error connecting to the Internet. Please try again in a few moments."; }
            
    // view card screen related
    
    public String getViewCard()             { return "View Card"; }
    /**
     * Field names like this one are passed to appendLabeledField, which appends ": " itself, so
     * "Card Number" is shown as "Card Number: " followed by the value; adding a colon here would
     * show two.
     */
    public String getCardNumber()           { return "Card Number"; }
    public String getCardName()             { return "Card Name"; }
    public String getCompanyName()          { return "Company Name"; }
    public String getCardExtraInfo()        { return "Card Extra Info"; }
    /**
     * CardDetailsForm shows this label only when the card's expiration is non-null and non-empty,
     * so it never appears with a blank value.
     */
    public String getExpiration()           { return "Expiration"; }
    /**
     * Appended in the extra info view only when the card's extra attributes array is null or has
     * length zero.
     */
    public String getNoExtraInfoMessage()   { return "This card does not contain further extra info"; }
    
    // barcode screen
    
    public String getBarcode()                  { return "Barcode"; }
    /**
     * Labels the command attached as the default command of the card image and barcode items;
     * choosing it runs the same branch as the barcode menu command.
     */
    public String getBarcodeView()              { return "Barcode view"; }
    /**
     * Shown by CardDetailsForm when the larger of screen width and height is below 150 pixels,
     * e.g. a 128x128 screen; its OK command still opens the barcode screen.
     */
    public String getSmallScreenWarning()       { return "The screen is smaller than average, we cannot garanty that the barcode will be correctly read"; }
    /**
     * Shown instead of the barcode screen when the card reports a placeholder image; its only
     * command goes back.
     */
    public String getInvalidBarcodeMessage()    { return "Unable to display the barcode because the number is not valid (ex: wrong length, invalid character or typo)"; }
    
    // help screen
    
    public String getHelp()                     { return "Help"; }
    public String getIntroduction()             { return "Introduction"; }
    public String getIntroText()                { return "Pocketpass is a service that allows you to virtualize all your loyalty cards and access them anywhere using your mobile phone, without having to carry all those plastic cards with you. You can find more about the service, and manage your cards online at www.pocketpass.example."; }
    public String getSynchronization()          { return "Synchronization"; }
    public String getSynchronizationHelp()      { return "The first step to use this application is to download your cards from Pocketpass into your phone. You must do this the first time you open the application and that's why you had to provide the email and password for Pocketpass. Your cards will then be stored in your phone. You may want to synchronize again to get new/changed cards from the website."; }
    public String getMainScreen()               { return "Main screen"; }
    public String getMainScreenHelp()           { return "After the first time your application will always open directly on this screen, showing the last card you have seen. You can use this screen to see all your cards. If you want to find a card quickly, we recommend that you use search: just start typing from anywhere on this screen and the cards will be filtered right away. You can also use the left and right buttons to circle through the cards. You may change cards view to text list mode by pressing * key two times. Use the select key or the Details menu to see the number and other info about the selected card."; }
    public String getDetailsScreen()            { return "Details screen"; }
    public String getDetailsScreenHelp()        { return "This screen provides more info about the selected card. E.g.: number, barcode image (if defined on server), expiration date (if applicable), card name. Other info like company name, telephones, addresses, emails, etc. can be accessed from the menu Extra Info, available from this screen. Some cards may have more info than others."; }
    public String getMainMenu()                 { return "Main menu"; }
    /**
     * The " | " separators are part of the text itself, so the help screen shows this as one
     * string with pipe characters between topics.
     */
    public String getMainMenuHelp()             { return "The main menu (available from the main screen) offers some extra functionality: Card Details - already described | View text list - changes the cards view to text list mode | Synchronization - already described | Change language - changes the language for menus, field names, etc. (although possible, program and brand names are usually not translated because they are often country specific) | Change user - synchronizes with another user account (to get back to the current account you will have to re-synchronize) | Settings - described below | About screen | Help - this page | Quit - close the application."; }
    public String getSettings()                 { return "Settings"; }
    public String getSettingsHelp()             { return "This screen allows you to define, deactivate or change the PIN code to access this application. In case there isn't a PIN code defined, you may define it here. If you already have a PIN code, you have the possibility to deactivate it or change it for a new one."; }
    public String getThankYouMessage()          { return "Thank you for using our service!"; }
    public String getTeamSignature()            { return "The Pocketpass Team"; }
    
    // PIN
    
    public String getEnterPinCode()                 { return "Enter PIN code"; }
    public String getPin()                          { return "PIN"; }
    public String getClickHereToResetPin()          { return "Click here to reset PIN"; }
    public String getResetPin()                     { return "Reset PIN"; }
    public String getEnterPin()                     { return "Enter PIN"; }
    public String getDefinePinCode()                { return "Define PIN code:"; }
    public String getWrongPin()                     { return "Wrong PIN"; }
    public String getAntiAttackLabel()              { return "Anti-attack protection:"; }
    /**
     * Returned without a number; any waiting time has to be placed between this and the seconds
     * label by the caller.
     */
    public String getWaitLabel ()                   { return "you have to wait"; }
    public String getSecondsToRetryLabel()          { return "seconds to try another PIN"; }
    public String getPinMustBeNumeric()             { return "PIN has to be composed by numbers"; }
    /**
     * This class states the four-digit and numeric rules but does not check any PIN.
     */
    public String getPinMustBeFourDigits()          { return "PIN has to have four digits"; }
    public String getPinDefinedMessage()            { return "PIN defined successfully!"; }
    /**
     * Ends with a colon, as do the define PIN and anti-attack labels, because unlike the field
     * names above they are not passed through appendLabeledField.
     */
    public String getPinIsLabel()                   { return "PIN is:"; }
    public String getClickHereToEnter()             { return "Click here to enter"; }
    public String getEnter()                        { return "Enter"; }
    public String getPinDisabledMessage()           { return "PIN disabled!"; }
    
    public String getDefinePinQuestion()            { return "Do you wish to define a PIN to access Pocketpass app?"; }
    public String getPinChangeHint()                { return "Pin can be changed in settings menu"; }
    public String getDisablePin()                   { return "Disable PIN"; }
    public String getClickHereToDisablePin()        { return "Click here to disable PIN"; }
    public String getEnterNewPinPrompt()            { return "Enter new PIN to change it:"; }
    /**
     * UserEditForm puts this in a StringItem's text with an empty label, so the colon here is the
     * only one shown before the user name.
     */
    public String getUserLabel()                    { return "User:"; }
    public String getSyncAfterAuthQuestion()        { return "Since you already established a connection for authentication, do you also want to synchronize your cards?"; }
    
    /**
     * Same text as getSettings but a separate getter, so the settings screen title and its menu
     * entry can be overridden apart.
     */
    public String getSettingsTitle()          { return "Settings"; }
    
}
