/*
 * Base for tests that launch GameActivity through its full lifecycle on a 640x384dp screen with
 * native graphics, then step the paused main looper to run the game's frames. Subclasses inspect
 * the static GameMain state, render the content view into a bitmap and sample its pixels.
 */
package game.battle;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import yc.gjxlqy.appsms.GameActivity;

/** Starts the game as the host does; the tests drive its frame loop. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33, qualifiers = "w640dp-h384dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

	protected GameActivity activity;

	@Before
	public void start() {
		// JUnit runs this before each subclass's own @Before, so every test starts with a freshly
		// created activity.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Runs n frames of the loop. */
	protected static void frames(int n) {
		// Each frame counts as 50 ms of looper time, so n = 3 runs every task due within 150 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50L * n));
	}

	protected Bitmap screen() {
		// The bitmap size matches the @Config qualifiers, so tests can address pixels with the
		// screen coordinates.
		final Bitmap b = Bitmap.createBitmap(640, 384, Bitmap.Config.ARGB_8888);
		activity.findViewById(android.R.id.content).draw(new Canvas(b));
		return b;
	}

	protected static int rgb(Bitmap b, int x, int y) {
		// Masking off alpha lets tests compare plain 0xRRGGBB values.
		return b.getPixel(x, y) & 0xFFFFFF;
	}

	/** The scene's object of that kind. */
	protected static GameObject first(Class<?> kind) {
		// Scans GameMain.objects in order and returns the first match, or null when none matches.
		for (GameObject o : GameMain.objects)
			if (kind.isInstance(o))
				return o;
		return null;
	}
}
