/*
 * Plays sound resources named "/a" plus an id. Every play call first stops the sound held in
 * current, so only one is active at a time. playLoop also records itself in playing so resumeMusic
 * can restart the music after a pause; stopAll clears playing. Players are created lazily on first
 * play.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {

	public static int volume=255;
	private static MusicPlayer current;
	private int dataId;
	private Player player;

	private static boolean looping;
	
	
	public MusicPlayer(int id) {
		dataId = id;
	}

	private boolean loadPlayer() {
		try {
			System.out.println(dataId);
			DataInputStream dis = new DataInputStream("".getClass()
					.getResourceAsStream(new StringBuffer().append("/a").append(dataId).toString()));

			// For example, id 3 opens "/a3" as MIDI, while id 100 or above opens as WAV.
			if (dataId<100) {
				player = Manager.createPlayer(dis, "audio/midi");
			} else {
				player=Manager.createPlayer(dis,"audio/x-wav");
			}

			player.realize();
			player.prefetch();
			return true;
		} catch (Exception e) {
			player = null;
			return false;
		}
	}
	public static MusicPlayer playing=null;
	public static void resumeMusic() {
		if (playing==null) {
			return;
		}
		playing.playLoop();
	}
	public static void stopAll() {
		if (current==null) {
			return;
		}
		try {
			playing=null;
			current.player.stop();
			// one-shot players stay loaded for reuse
			if (!looping) {
				return;
			}
			current.player.deallocate();
			current.player.close();
		} catch (Exception ee) {
		}
		// Reached only for a looping player or after an exception, so that instance rebuilds its
		// player from the resource on its next play.
		current.player = null;
		current=null;
	}
	private boolean prepare() {
		// A volume of 0 or below blocks all playback before any player is stopped or loaded.
		if (volume<=0) {
			return false;
		}
		stopAll();
		if (player == null) {
			return loadPlayer();
		}
		return true;
	}

	public final void playLoop() {
		if (volume==0) {
			return;
		}
		if (!prepare()) {
			return;
		}
		try {
			playing=this;
			player.setLoopCount(10000);
			player.start();
			looping = true;
			current = this;
		} catch (Exception e) {
		}
	}

	public final void playOnce() {
		if (volume==0) {
			return;
		}
		if (!prepare()) {
			return;
		}
		try {
			player.setLoopCount(1);
			player.start();
			current = this;
			looping = false;
		} catch (Exception e) {
		}
	}

}
