/*
 * Opens the about screen from the More tab and checks its text, that the hotline starts a phone
 * call, and that back closes it.
 */
package com.cybevio.loaide.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;

import org.junit.Test;

public class AboutTest extends AppTestBase {

	@Test
	public void aboutShowsTheHotlineAndCallsIt() {
		MoreActivity more = UpgradeTest.more(login(ACCOUNT, PASSWORD));
		click(more.findViewById(R.id.ll_about));
		AboutActivity about = open(more, AboutActivity.class);
		assertEquals("返回\n关于我们\n贷款助手\n客服热线：400-000-0000\n",
				shown(about));

		click(about.findViewById(R.id.tv_call400));
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number leaves out the dashes shown in the text.
		assertEquals("tel:4000000000", call.getDataString());

		click(about.findViewById(R.id.top_left_text));
		assertTrue(about.isFinishing());
	}
}
