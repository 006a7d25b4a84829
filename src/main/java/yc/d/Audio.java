/*
 * Copies one bundled silent WAV to the cache and loads it once into a SoundPool of four streams.
 * Every sound number points at that one sample, so play accepts any index below hitBase + 4.
 * SoundPool loads asynchronously, so a play right after construction may find the sample not yet
 * ready.
 */
package yc.d;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import android.content.Context;
import android.media.SoundPool;

/**
 * Sound effects through Android's SoundPool. The sound data is missing: every sound is a silent
 * placeholder, loaded once.
 */
public final class Audio {

	public static Audio effects;

	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	private final int[] sounds = new int[Sounds.hitBase + 4];

	public Audio(Context context) {
		try {
			final File file = new File(context.getCacheDir(), "silence.wav");
			Files.copy(Audio.class.getResourceAsStream("silence.wav"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// If the copy throws, every entry stays 0 and no sample is loaded.
			Arrays.fill(sounds, pool.load(file.getPath(), 1));
		} catch (IOException e) {
			System.out.println(">>ERROR: sounds " + e);
		}
	}

	public void play(int sound) {
		pool.play(sounds[sound], 1, 1, 1, 0, 1);
	}
}
