/*
 * Records the microphone to an AMR-NB file at the path given to the constructor. start builds,
 * prepares and starts a MediaRecorder; stop and getAmplitude act on it only while it exists, so
 * after a failed start both behave as if nothing were recording.
 */
package com.tordarex.watch.utils;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 用MediaRecorder把麦克风录成AMR文件（写到构造时给的路径，已有的文件被覆盖）
 */
public class MyRecorder {

	private final String mPath;
	private MediaRecorder mRecorder;

	public MyRecorder(String path) {
		mPath = path;
	}

	public void start() {
		// Creates the voice folder first, as the output file cannot be opened in a folder that
		// does not exist.
		new File(mPath).getParentFile().mkdirs();
		mRecorder = new MediaRecorder();
		// MediaRecorder needs source, then output format, then encoder and output file, all before
		// prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mPath);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 停止并释放；没有在录时什么也不做
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				// stop can throw, for example when called right after start; the error is logged
				// and release still runs.
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 上次调用以来的最大振幅，没有在录时为0
	 */
	public double getAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
	}
}
