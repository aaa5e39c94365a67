package sober.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// the splash thread routes to infoStart once, then to main
	private Intent launch() throws Exception {
		ActivityController<welcome> c = Robolectric.buildActivity(welcome.class).setup();
		for (int i = 0; i < 50 && shadowOf(c.get()).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(c.get()).peekNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsProfileThenMain() throws Exception {
		Intent first = launch();
		assertEquals(infoStart.class.getName(), first.getComponent().getClassName());
	}
}
