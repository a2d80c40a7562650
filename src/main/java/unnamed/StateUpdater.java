package unnamed;

/**
 * Runnable that sets the active state of a CardView.
 */
final class StateUpdater implements Runnable {

	private boolean enabled = false;
	private CardView owner = null;
	
	public StateUpdater(CardView newOwner, boolean newEnabled) {
		owner = newOwner;
		enabled = newEnabled;
	}
	
	public final void run() {
		CardView.setActiveOf(owner, enabled);
	}
	
}
