package com.cybevio.loaide;

import static org.junit.Assert.assertTrue;

import com.cybevio.loaide.db.DBHelper;
import com.cybevio.loaide.util.Global;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RApplicationTest {

	@Test
	public void startMakesFoldersOpensDatabaseAndStartsPush() {
		assertTrue(new File(Global.LOG_SAVE_PATH).isDirectory());
		assertTrue(new File(Global.IMAGE_SAVE_PATH).isDirectory());
		DBHelper.getRegionHelper();
		assertTrue(JPushInterface.isInited());
	}
}
