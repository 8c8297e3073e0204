package renvolia.mobile.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renvolia.mobile.framework.AppCase;

/** Starts the app (see README): prints the texts that its screen shows once the launch flow settles. */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppCase
{
	@Test
	public void start() throws Exception
	{
		launch();
		String shown = "", before = null;
		for (int quiet = 0; quiet < 20; quiet = shown.equals(before) ? quiet + 1 : 0) {
			before = shown;
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			shown = screen();
		}
		System.out.println("Screen:\n" + shown);
	}
}
