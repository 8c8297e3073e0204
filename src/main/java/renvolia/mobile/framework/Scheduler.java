/*
 * Wraps a daemon java.util.Timer around an ICustomRunnable. A period above 0 repeats the task with
 * a fixed delay, in milliseconds; otherwise it runs once, so delay 1000 with period 0 runs it once
 * after a second. cancel stops future runs and sets the flag that isCancelled reports.
 */
package renvolia.mobile.framework;

import java.util.Timer;
import java.util.TimerTask;

/** Runs a task once after a delay, or again every period. */
public class Scheduler
{
	private final Timer timer = new Timer(true);
	private boolean cancelled = false;

	public Scheduler(ICustomRunnable task, long delay)
	{
		this(task, delay, 0);
	}

	public Scheduler(final ICustomRunnable task, long delay, long period)
	{
		TimerTask run = new TimerTask() {
			@Override
			public void run() {
				task.runTask(0);
			}
		};
		if (period > 0)
			timer.schedule(run, delay, period);
		else
			timer.schedule(run, delay);
	}

	public synchronized void cancel()
	{
		cancelled = true;
		timer.cancel();
	}

	public synchronized boolean isCancelled()
	{
		return cancelled;
	}
}
