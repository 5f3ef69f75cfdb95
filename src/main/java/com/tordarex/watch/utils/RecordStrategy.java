/*
 * Recorder contract: prepare, start and stop recording, then query file and level.
 */
package com.tordarex.watch.utils;

public interface RecordStrategy {
	void ready();
	
	void start();
	
	void stop();
	
	String getFilePath();
	
	double getAmplitude();
	
	void deleteOldFile();
}
