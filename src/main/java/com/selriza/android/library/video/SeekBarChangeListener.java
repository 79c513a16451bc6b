/*
 * Turns seek bar positions into millisecond offsets and seeks the player when the user releases
 * the thumb, starting playback if it was paused.
 */
package com.selriza.android.library.video;

import android.media.MediaPlayer;
import android.widget.SeekBar;

public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

	private MediaPlayer player;
	private int isDrag;
	
	//当前播放进度
	private int progress;

	
	
	
	
	public SeekBarChangeListener(MediaPlayer player,int isDrag) {
		super();
		this.player = player;
		this.isDrag=isDrag;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Example: max 1000, progress 250 and duration 200000 ms give 250 * 200000 / 1000 = 50000
		// ms; the long cast keeps the product from overflowing int.
		this.progress = (int) ((long) progress * player.getDuration() / seekBar.getMax());

	}
	
	//触发操作，拖动
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// A value of 1 keeps the bar draggable; anything else disables it once touched.
		if(isDrag==1){
			seekBar.setEnabled(true);
		}else{
			seekBar.setEnabled(false);
		}
	}

	//拖动结束
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (player != null) {
			player.seekTo(progress);
			if(!player.isPlaying()){
				player.start();
			}
		}
	}


}
