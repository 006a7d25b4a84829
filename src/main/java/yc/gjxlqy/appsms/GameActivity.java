/*
 * onCreate sets instance, builds Audio and the GameMain view, then posts the frame runnable. Each
 * run ticks the game and posts itself again 50 ms later, so ticks and drawing share the main
 * thread. onDestroy removes the pending run.
 */
package yc.gjxlqy.appsms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import game.battle.GameMain;
import yc.d.Audio;

/** The host: shows the game full screen and runs its frame loop on the main looper, a frame each 50 ms. */
public class GameActivity extends Activity {

	public static GameActivity instance;

	private final Handler loop = new Handler(Looper.getMainLooper());
	private GameMain game;
	private final Runnable frame = new Runnable() {
		public void run() {
			game.tick();
			// Posting again after the tick makes each period 50 ms plus the time of the tick
			// itself.
			loop.postDelayed(this, 50);
		}
	};

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Set before GameMain is built; RecordStore reads it when it saves.
		instance = this;
		Audio.effects = new Audio(this);
		setContentView(game = new GameMain(this));
		loop.post(frame);
	}

	@Override
	protected void onDestroy() {
		loop.removeCallbacks(frame);
		super.onDestroy();
	}
}
