/*
 * Plays a server voice file from a local copy, downloading it on a background thread when no copy
 * exists yet. playOrStop first stops whatever is playing and returns if that was this same file;
 * otherwise the load runs off the main thread and playback is started on the main thread through a
 * Handler. The listener gets onPlay when playback starts and onStop when loading fails, playback
 * fails, finishes or is interrupted.
 */
package com.tordarex.watch.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放服务器上的语音文件（media_file）：本机录音目录里没有时先下载，再交给MediaPlayTools播放；
 * 点正在播放的那一条则停止。开始和结束（播完、被停止、失败）通过OnStateListener告诉界面。
 */
public class VoicePlayer {

	public interface OnStateListener {
		void onPlay();

		void onStop();
	}

	/** media_file在本机的缓存路径 */
	public static String localPath(String mediaFile) {
		// The cache name is the part after the last slash, so "/voice/a.amr" is kept as
		// PATH_ARM_DIR + "/a.amr".
		return Constant.PATH_ARM_DIR + "/" + mediaFile.substring(mediaFile.lastIndexOf('/') + 1);
	}

	public static void playOrStop(final Context context, final String mediaFile, final OnStateListener listener) {
		final MediaPlayTools mediaPlayTools = MediaPlayTools.getInstance();
		final String path = localPath(mediaFile);
		// This must be worked out before stop(), since after stop the player is no longer playing.
		boolean wasThis = mediaPlayTools.isPlaying() && path.equals(mediaPlayTools.getUrlPath());
		// 先停掉正在放的（它的界面由它自己的监听器复原）
		mediaPlayTools.stop();
		if (wasThis) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An existing local copy skips the download entirely.
				final boolean loaded = new File(path).exists() || download(mediaFile, path);
				// The result is posted to the main-thread Handler so the toast, listener calls and
				// playback all run on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!loaded) {
							ActivityUtil.showToast(context, "语音加载失败");
							listener.onStop();
							return;
						}
						// Stopped again here because another voice may have started while this one
						// was downloading.
						mediaPlayTools.stop();
						mediaPlayTools.setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {
							@Override
							public void OnVoicePlayCompletion() {
								listener.onStop();
							}

							@Override
							public void onVoicePlayInterrupt() {
								listener.onStop();
							}
						});
						// playVoice reports whether playback started; a false result ends the
						// item's playing state at once.
						if (mediaPlayTools.playVoice(path, false)) {
							listener.onPlay();
						} else {
							listener.onStop();
						}
					}
				});
			}
		}).start();
	}

	/** 下载到临时文件，完整后再改成缓存文件名 */
	private static boolean download(String mediaFile, String path) {
		// Values that already contain "http" are used as they are; others are treated as paths on
		// the app's server.
		String url = mediaFile.contains("http") ? mediaFile : "http://api.watch.example:8888" + mediaFile;
		// Writing to a ".tmp" file and renaming it only when complete means a broken download
		// never looks like a cached file.
		File tmp = new File(path + ".tmp");
		try {
			tmp.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as a failed load.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return tmp.renameTo(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
