/*
 * Robolectric tests of the upgrade check behind the "more" screen's version-info row. Each test
 * logs in, opens that screen through its tab and taps the row. It then checks the dialog, the
 * download and the installer intent that follow, or the toast shown when no dialog comes. The
 * server's answer depends on the installed versionCode, which installedVersion rewrites before a
 * tap. upgradeDialog tells a new dialog from an old one by comparing it with the latest dialog
 * from before the tap. Stopping the shared server makes the next check fail, so that test runs
 * last in its method.
 */
package com.cybevio.loaide.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;
import com.cybevio.loaide.RTabHostActivity;
import com.cybevio.loaide.Start;
import com.cybevio.loaide.util.Global;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UpgradeTest extends AppTestBase {

	/** The "more" tab's screen, started as its tab would. */
	static MoreActivity more(RTabHostActivity tabs) {
		return tab(tabs, R.string.tab_more, MoreActivity.class);
	}

	/** Taps "version info" and returns the upgrade dialog. */
	private static Dialog upgradeDialog(MoreActivity more) {
		// Read before the tap so the wait below can tell a new dialog from one left by an earlier
		// tap. Without it, a dialog already showing would end the wait at once, and the caller
		// would get the wrong dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		click(more.findViewById(R.id.ll_versioninfo));
		waitUntil("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/** The app as installed, at another versionCode. */
	private static void installedVersion(MoreActivity more, int code) {
		// Changes the package info that Robolectric's package manager returns for this app, so the
		// next version check reads this code. With this test data, 2 brings no upgrade, 0 brings a
		// forced one, and the untouched default brings a dialog with cancel.
		shadowOf(more.getPackageManager()).getInternalMutablePackageInfo(more.getPackageName()).versionCode = code;
	}

	@Test
	public void sureDownloadsTheNewVersionAndOpensTheInstaller() {
		MoreActivity more = more(login(ACCOUNT, PASSWORD));
		Dialog d = upgradeDialog(more);
		// The dialog's visible text, one view per line, as Start.screenText renders it: the title,
		// the server's description of version 2.0, then the labels of the two buttons.
		assertEquals("版本升级\n新版本2.0：\n1. 客户列表加载更快\n2. 修正若干问题\n确定\n取消\n",
				Start.screenText(d.getWindow().getDecorView()));

		// The left button carries the confirm label shown above, so tapping it starts the
		// download.
		click(d.findViewById(R.id.dialog_btn_left));
		// The download runs off the main thread, so the test polls until an activity start is
		// queued instead of reading it straight away.
		waitUntil("the installer", () -> shadowOf(more).peekNextStartedActivity() != null);
		// The package is saved as cybevio_la.apk under Global.PARENT_PATH, and the install intent
		// must point at that same file.
		File apk = new File(Global.PARENT_PATH, "cybevio_la.apk");
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// 65536 bytes is the whole package that the server sends in this setup, so the file's
		// length shows that the download was not cut short.
		assertEquals(65536, apk.length());
		ProgressBar pb = (ProgressBar) d.findViewById(R.id.pb_download);
		// After the installer is asked for, the dialog still shows its progress bar, and the bar
		// is in indeterminate mode.
		assertEquals(View.VISIBLE, pb.getVisibility());
		assertTrue(pb.isIndeterminate());
	}

	@Test
	public void cancelStopsTheDownload() {
		MoreActivity more = more(login(ACCOUNT, PASSWORD));
		Dialog d = upgradeDialog(more);
		// performClick is used here so that the cancel on the next line follows the confirm
		// directly, while the download it started is still running.
		d.findViewById(R.id.dialog_btn_left).performClick();
		click(d.findViewById(R.id.dialog_btn_right));
		// Cancel also closes the dialog.
		assertFalse(d.isShowing());

		// a later download runs after the cancelled one: only it asks for the installer
		click(upgradeDialog(more).findViewById(R.id.dialog_btn_left));
		waitUntil("the installer", () -> shadowOf(more).peekNextStartedActivity() != null);
		shadowOf(more).getNextStartedActivity();
		// getNextStartedActivity removes each intent it returns, so null here means the one taken
		// above was the only launch queued.
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void theServersAnswerDecidesTheDialog() {
		MoreActivity more = more(login(ACCOUNT, PASSWORD));
		// The dialog that is latest before any tap. An up-to-date answer must leave it the latest,
		// which proves that no new dialog opened.
		Dialog seen = ShadowDialog.getLatestDialog();
		// the update installed: nothing newer
		installedVersion(more, 2);
		click(more.findViewById(R.id.ll_versioninfo));
		// The up-to-date answer shows up only as this toast.
		waitUntil("the answer", () -> "当前已是最新版本".equals(lastToast()));
		assertEquals(seen, ShadowDialog.getLatestDialog());

		// older than the server's minimum: no cancel, no way out
		installedVersion(more, 0);
		Dialog d = upgradeDialog(more);
		assertEquals(View.GONE, d.findViewById(R.id.dialog_btn_right).getVisibility());
		// Besides the hidden cancel button, the dialog cannot be dismissed with back or by
		// touching outside it.
		assertFalse(shadowOf(d).isCancelable());

		// With the server stopped, the check request fails, and the screen reports the failure as
		// a net_err toast instead of a dialog.
		server.stop();
		click(more.findViewById(R.id.ll_versioninfo));
		waitUntil("the failure", () -> more.getString(R.string.net_err).equals(lastToast()));
	}
}
