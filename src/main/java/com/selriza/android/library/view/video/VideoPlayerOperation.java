/*
 * Declares the playback contract a video view exposes: start from a URL, pause, resume, stop,
 * seek, and report position or playing state.
 */
package com.selriza.android.library.view.video;

import java.io.IOException;

public interface VideoPlayerOperation {

	public void playVideo(String url) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException;

	public boolean isPlaying();

	public void pausedPlay();

	public void resumePlay();

	public void stopPlay();

	public void seekPosition(int position);

	public int getCurrentPosition();
}
