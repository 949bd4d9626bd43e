package net.youmi.push.android;

/**
 * Base task whose subclasses share one lock while updating the push records.
 */
public class AsyncTaskBase implements Runnable{
	/**
	 * Static, so one lock serialises record updates across all subclasses and instances.
	 */
	protected static Object lock = new Object();

	@Override
	public void run() {}
}
