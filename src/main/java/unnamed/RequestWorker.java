package unnamed;

final class RequestWorker implements Runnable
{
	//
	// fields
	//

	private CommClient owner;

	// input
	private final EntityId userId;
	private final byte[] body;
	private final boolean isLogin;
	// control
	private Thread thread;
	// status
	private volatile boolean done;
	private volatile boolean cancelled;
	private volatile Exception error;
	private boolean timedOut;

	//
	// methods
	//

	public final boolean isDone() { return this.done; }

	public final boolean isCancelled() { return this.cancelled; }

	public final Exception getError() { return this.error; }


	//
	// constructor
	//

	public RequestWorker(CommClient owner, EntityId userId, byte[] body, boolean isLogin)
	{
		this.owner = owner;
		this.done = false;
		this.cancelled = false;
		this.error = null;
		// Defaults to true, so an interruption without cancel() is reported as a timeout failure.
		this.timedOut = true;
		this.userId = userId;
		this.body = body;
		this.isLogin = isLogin;
	}

	
	//
	// methods
	//

	// starts the worker, i.e. launches the request in a different thread
	public final void start()
	{
		// Registered before the thread starts so cancelPending can reach this worker while it
		// runs.
		CommClient.setWorker(this.owner, this);
		this.thread = new Thread(this);
		this.thread.start();
	}

	// cancels the worker, optionally saying if the cause was a timeout
	public final void cancel(boolean cause_timeout)
	{
		// Written before the volatile cancelled flag and the interrupt, so the worker thread sees
		// it in createFailure.
		this.timedOut = cause_timeout;
		this.cancelled = true;
		if (this.thread != null) {
			this.thread.interrupt();
		}
		CommClient.setWorker(this.owner, null);
	}

	// Implementation of Runnable.run(); invoked on every start().
	// execution happens in a separate thread!
	public final void run()
	{
		try {
			CommClient.postRequest(this.owner, this.userId, this.body, this.isLogin);
		}
		catch (InterruptedException exc) {
			// Only InterruptedException marks cancellation here; other exceptions raised by an
			// interrupt are stored as they are.
			this.cancelled = true;
			this.error = this.createFailure();
		}
		catch (Exception exc) {
			this.error = exc;
		}
		finally {
			// Set in finally so the waiting loops in CommClient end whatever the outcome.
			this.done = true;
		}
	}

	// creates an exception that characterizes this worker's cause of cancellation
	public final Exception createFailure()
	{
		if (this.timedOut) {
			return new StateRuntimeException();
		}
		else {
			return new AppRuntimeException();
		}
	}
}
