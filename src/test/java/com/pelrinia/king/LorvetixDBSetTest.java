package com.pelrinia.king;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorvetixDBSetTest {
	LorvetixDBSet dbSet;

	@Before
	public void createSettingsTable() {
		Context context = RuntimeEnvironment.getApplication();
		dbSet = new LorvetixDBSet(context);
		dbSet.CTable();
	}

	@Test
	public void missingSettingIsCreatedWithItsDefaultAndReadsEmptyOnThatCall() {
		dbSet.init("ispass");
		assertEquals("", LorvetixDBSet.ispass);
		dbSet.init("ispass");
		assertEquals("yes", LorvetixDBSet.ispass);
	}

	@Test
	public void eTableRefreshesTheFieldAndSetIniNameDoesNot() {
		dbSet.init("");
		dbSet.ETable("user", "amy");
		assertEquals("amy", LorvetixDBSet.user);

		assertEquals("bob", dbSet.SetIniName("user", "bob"));
		assertEquals("amy", LorvetixDBSet.user);
		dbSet.init("user");
		assertEquals("bob", LorvetixDBSet.user);
	}
}
