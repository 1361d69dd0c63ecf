// Starts the app under Robolectric (its host here): the backend stand-in, the proxy setting that
// points the app at it, then MainActivity; prints what its main screen and left menu show.
package backend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Backend backend = Backend.start();
		backend.useAsProxy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSlidingMenu().showMenu();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		print(main.getWindow().getDecorView());
		backend.stop();
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("[" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
