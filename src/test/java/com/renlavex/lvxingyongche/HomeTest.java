/*
 * Checks that the home screen fills its ad pager from the server and that the two header tabs show
 * the driver and guest fragments.
 */
package com.renlavex.lvxingyongche;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.ui.fragment.GuestFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

	@Test
	public void homeShowsAdsAndSwitchesTabs() {
		final MainActivity main = start(MainActivity.class);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
		// The pager's adapter arrives with the server's reply, so the test waits for it before
		// touching the tabs.
		waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		click(main, R.id.tvRight);
		assertTrue(fragment(main, DriverFragment.class).isVisible());
		click(main, R.id.tvLeft);
		assertTrue(fragment(main, GuestFragment.class).isVisible());
	}

	/**
	 * Returns the first fragment of the given class in the support manager and fails the test if
	 * there is none.
	 */
	private android.support.v4.app.Fragment fragment(MainActivity main, Class<?> cls) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
