/*
 * A task that Scheduler runs by calling runTask with 0 on its timer thread.
 */
package renvolia.mobile.framework;

public interface ICustomRunnable
{
	void runTask(long context);
	long getSchedulerThreadId();
}
