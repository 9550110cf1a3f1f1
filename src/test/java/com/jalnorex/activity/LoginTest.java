/*
 * Checks that each of Login's two buttons starts its own login screen with the extra login set to
 * "0". assertStarts builds a fresh Login for every call, because a click finishes the screen.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void eachButtonOpensItsLoginWithAutoLogin() {
		assertStarts(R.id.btn_zaijia_login, Login_search.class);
		assertStarts(R.id.btn_huwai_login, Login_huwai.class);
	}

	private void assertStarts(int button, Class<?> screen) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(button).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals("0", started.getStringExtra("login"));
	}
}
