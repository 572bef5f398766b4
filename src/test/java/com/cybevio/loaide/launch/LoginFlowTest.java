package com.cybevio.loaide.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.RTabHostActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

public class LoginFlowTest extends AppTestBase {

	@Test
	public void rightPasswordOpensTheMainTabs() {
		RTabHostActivity tabs = login(ACCOUNT, PASSWORD);
		assertNotNull(tabs);
		assertEquals("1001", JPushInterface.getAlias());
	}
}
