package renvolia.mobile.framework;

public interface IDevApp
{
	IDevFactory GetDeviceFactory();
	IDevUtil.ConnectStatus isConnected();
	IDevInfo getDeviceInfo();
	void registerForPN();
	/** Runs the task on the UI thread. */
	void Enqueue(Runnable task);
}
