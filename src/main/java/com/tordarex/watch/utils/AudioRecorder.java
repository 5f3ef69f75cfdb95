/*
 * Records one AMR voice clip per round: ready picks a fresh timestamped file under the voice
 * folder and creates a MyRecorder for it, then start and stop drive that recorder. start needs
 * ready first, because the recorder only exists after it.
 */
package com.tordarex.watch.utils;

import java.io.File;

/**
 * 录音策略：每次ready()在录音目录下取一个新的文件名，用MyRecorder录成AMR
 */
public class AudioRecorder implements RecordStrategy {

	private MyRecorder mRecorder;
	private String mFilePath;

	@Override
	public void ready() {
		// The millisecond timestamp gives each ready call its own file name.
		mFilePath = Constant.PATH_ARM_DIR + "/" + System.currentTimeMillis() + ".amr";
		mRecorder = new MyRecorder(mFilePath);
	}

	@Override
	public void start() {
		mRecorder.start();
	}

	@Override
	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
		}
	}

	@Override
	public String getFilePath() {
		return mFilePath;
	}

	@Override
	public double getAmplitude() {
		// Before ready has run there is no recorder, so the amplitude is 0.
		return mRecorder == null ? 0 : mRecorder.getAmplitude();
	}

	@Override
	public void deleteOldFile() {
		if (mFilePath != null) {
			new File(mFilePath).delete();
		}
	}
}
