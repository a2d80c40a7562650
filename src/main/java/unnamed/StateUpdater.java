package unnamed;

/**
 * Runnable that lays out the cards of a CardView.
 */
final class StateUpdater implements Runnable {

	private boolean animate = false;
	private CardView owner = null;
	
	public StateUpdater(CardView newOwner, boolean newAnimate) {
		owner = newOwner;
		animate = newAnimate;
	}
	
	/**
	 * Lays out the owner with the animate flag fixed at construction.
	 */
	public final void run() {
		CardView.layoutOf(owner, animate);
	}
	
}
