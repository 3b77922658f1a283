/*
 * Loads the sound set for one scene, chosen by its name, into realized and prefetched players at
 * GameState.volume. play rewinds and starts one sound, playIfReady starts it only if it is not
 * already running, and release stops and closes them all; both play methods stay silent below
 * volume 10 and outside phase 0.
 */
package app.game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Wav音效管理类
 */


public final class SoundManager {
	/**
	 * One player per file of the chosen scene, in the order listed; callers pick sounds by index.
	 */
	public Player[] players;

	/**
	 * 构造函数(根据场景名获取该场景的Wav文件并预加载)
	 */
	SoundManager(String str) {
		try {
			String audioType = "";
			String[] audioFile = null;
			game: {
				if (str == "强化") {
					audioType = "audio/x-wav";
					audioFile = new String[] { "/wav/qh.wav", "/wav/qhcg.wav", "/wav/qhsb.wav" };
					this.players = new Player[3];
				}
				if (str == "商店") {
					audioType = "audio/x-wav";
					audioFile = new String[] { "/wav/x.wav", "/wav/sd.wav", "/wav/jn_up.wav" };
					this.players = new Player[3];
				}

				if (str == "物品") {
					audioType = "audio/x-wav";
					audioFile = new String[] { "/wav/wp0.wav", "/wav/wp1.wav" };
					this.players = new Player[2];
				}
				if (str == "游戏") {
					audioType = "audio/x-wav";

					audioFile = new String[] { "/wav/win.wav", "/wav/yx.wav", "/wav/yx1.wav", "/wav/yx2.wav","/wav/yx3.wav"};

					this.players = new Player[5];

				}
				if (str == "菜单") {
					audioType = "audio/x-wav";
					audioFile = new String[] { "/wav/memu.wav" };
					this.players = new Player[1];
				}
				for (int i = 0; i < this.players.length; i++) {
					InputStream is = getClass().getResourceAsStream(audioFile[i]);
					this.players[i] = Manager.createPlayer(is, audioType);
					// Realizing and prefetching now lets play start without a loading delay.
					this.players[i].realize();// 实现、预加载
					this.players[i].prefetch();
					VolumeControl vc;
					// Volume control is optional in MMAPI, so a null result leaves the level
					// unchanged.
					if ((vc = (VolumeControl) this.players[i].getControl("VolumeControl")) != null)
						vc.setLevel(GameState.volume);
				}
				return;
			}
		} catch (IOException ex) {
			System.out.println("文件出错");
			ex.printStackTrace();
		} catch (MediaException ex) {
			System.out.println("声音出错");
			ex.printStackTrace();
		}

	}

	/**
	 * 从头播放游戏音效
	 */
	public final void play(int index) {
		try {
			VolumeControl vc;
			if (GameState.volume < 10) {
				return;
			}
			// Resyncs the level on each play, so volume changes take effect without rebuilding the
			// players.
			if ((vc = (VolumeControl) this.players[index].getControl("VolumeControl")) != null)
				if (vc.getLevel() != GameState.volume) {
					vc.setLevel(GameState.volume);
				}
			if (GameState.phase == 0) {
				// MMAPI clamps a negative media time to zero, so the sound restarts from its
				// beginning.
				this.players[index].setMediaTime(-1L);
				this.players[index].start();
			}
		} catch (MediaException ex) {
			System.out.println("start声音出错");
			ex.printStackTrace();
		}
	}
	
	/**
	 * 音效未在播放时播放游戏音效
	 */
	public final void playIfReady(int index) {
		try {
			VolumeControl vc;
			if (GameState.volume < 10) {
				return;
			}
			if ((vc = (VolumeControl) this.players[index].getControl("VolumeControl")) != null)
				if (vc.getLevel() != GameState.volume) {
					vc.setLevel(GameState.volume);
				}
			// A started player is no longer PREFETCHED, so a sound still playing is not restarted.
			if (GameState.phase == 0 && this.players[index].getState() == Player.PREFETCHED) {
				this.players[index].start();
			}
		} catch (MediaException ex) {
			System.out.println("start声音出错");
			ex.printStackTrace();
		}
	}

	/**
	 * 释放、停止播放，以便释放出资源、空间，卸载音效
	 */
	public final void release() {
		try {
			for (int i = 0; i < this.players.length; i++) {
				// Any exception ends the loop and is reported only by a printed message.
				this.players[i].stop();
				this.players[i].close();
			}
		} catch (Exception ex) {
			System.out.println("关闭声音出错");
		}
	}
}
