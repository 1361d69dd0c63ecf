/*
 * Tests the feedback screen: the list of earlier feedback and sending new feedback. listed waits
 * until the adapter holds the expected count, then renders each row and joins the content texts
 * with '|', so one string checks both order and text. One feedback item is seeded through the API,
 * and the sent item must appear before it in a fresh activity. The last part edits the activity's
 * private list by reflection to check how a reused row view shows the reply.
 */
package com.lornelio.activity.leftmenu;

import android.view.View;
import android.widget.TextView;

import com.lornelio.AppTestCase;
import com.lornelio.activity.MainActivity;
import com.lornelio.bean.Advicebean;
import com.lornelio.bean.UserInfoBean;
import com.pridalin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

public class AdviceJobsTest extends AppTestCase {

	// the content of each listed feedback, newest first
	private String listed(final AdviceSendActivity a, final int count) throws Exception {
		// Polls because the list fills from a background load.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.lv_advice.getAdapter().getCount() == count;
			}
		});
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// A null convertView makes getView build a fresh row each time.
			b.append(((TextView) a.lv_advice.getAdapter().getView(i, null, a.lv_advice).findViewById(R.id.content)).getText()).append('|');
		}
		return b.toString();
	}

	// job 19
	@Test
	public void feedbackIsListedAndSent() throws Exception {
		UserInfoBean u = user("13800000001");
		// Seeds one feedback item for the user with flag "0".
		api("appFeedbackController/find.htm", "fid", u.getId(), "flag", "0", "content", "希望多些晚上的时段", "phone", "13800000001");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.tv_activity_leftmenu_advice).performClick();
		AdviceSendActivity a = next(m, AdviceSendActivity.class);
		assertEquals("希望多些晚上的时段|", listed(a, 1));
		a.edtTxt_advice_content.setText("语音有时听不清");
		a.edtTxt_advice_phone.setText("13800000001");
		a.findViewById(R.id.btn_advice_send).performClick();
		waitForToast("感谢您的反馈,我们会尽快处理");
		// A successful send finishes the screen, so a new one is built to reload the list.
		assertTrue(a.isFinishing());
		a = Robolectric.buildActivity(AdviceSendActivity.class).setup().get();
		assertEquals("语音有时听不清|希望多些晚上的时段|", listed(a, 2));
		// a row without a reply, drawn into the view of a row with one, shows no reply
		List<Advicebean> rows = ReflectionHelpers.getField(a, "advice_list");
		// Adding a reply to the newest row changes only the local list; getView then shows it with
		// the reply prefix.
		rows.get(0).setRecontent("已改进");
		View replied = a.lv_advice.getAdapter().getView(0, null, a.lv_advice);
		assertEquals("回复评论：已改进", ((TextView) replied.findViewById(R.id.recontent)).getText().toString());
		// Passing replied as convertView makes the adapter reuse it for row 1, which has no reply,
		// so the earlier reply text must be cleared to "".
		assertEquals("", ((TextView) a.lv_advice.getAdapter().getView(1, replied, a.lv_advice).findViewById(R.id.recontent)).getText().toString());
	}
}
