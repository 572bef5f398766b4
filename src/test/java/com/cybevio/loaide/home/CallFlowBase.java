package com.cybevio.loaide.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cybevio.loaide.AppTestBase;
import com.cybevio.loaide.R;

import org.robolectric.Robolectric;

/** Steps shared by the detail, call and claim tests: a logged-in member on a request's screens. */
abstract class CallFlowBase extends AppTestBase {

	/** Opens the detail of request id with the intent a home row of from sends. */
	static <T extends Activity> T detail(Activity from, Class<T> cls, String id, String title) {
		Intent i = new Intent(from, cls).putExtra("mm_id", id).putExtra("title", title);
		T d = Robolectric.buildActivity(cls, i).setup().get();
		// the rows come under "贷款信息"; a "failed" answer replaces the title
		waitUntil("the detail answer", () -> shown(d).contains("贷款信息") || !shown(d).contains(title));
		return d;
	}

	/** Taps the detail's "call" and opens the call screen once its hints arrived. */
	static CallActivity call(Activity detail) {
		click(detail.findViewById(R.id.top_right_text));
		waitUntil("the call check", () -> shadowOf(detail).peekNextStartedActivity() != null);
		CallActivity call = open(detail, CallActivity.class);
		waitUntil("the call hints", () -> call.findViewById(R.id.view_call_note5).getVisibility() == 0);
		return call;
	}

	/** Member 13800138000 calls the unclaimed type-13 request 5028 and comes to the claim screen. */
	static HoldUserActivity claimScreen() {
		CallActivity call = call(detail(login(ACCOUNT, PASSWORD), InfoDetail13Activity.class, "5028", "融资"));
		click(call.findViewById(R.id.btn_call));
		waitUntil("the call", call::isFinishing);
		return open(call, HoldUserActivity.class);
	}
}
