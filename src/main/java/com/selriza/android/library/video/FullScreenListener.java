/*
 * Switches a video's surface and its enclosing layout between filling the parent and wrapping
 * content. Each switch pauses the player if it is playing, resizes, then calls start, so a paused
 * video also begins playing afterwards. Both methods do nothing when the player is null, and the
 * surface holder is taken once, at construction.
 */
package com.selriza.android.library.video;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class FullScreenListener    {

	private MediaPlayer player;
	private SurfaceView mSurfaceView;
	private RelativeLayout videoLayout;
	int width = 480;
	int height = 760;
	private SurfaceHolder	holder;
	public FullScreenListener(SurfaceView mSurfaceView,MediaPlayer player,RelativeLayout layout){
		this.holder = mSurfaceView.getHolder();
		this.mSurfaceView=mSurfaceView;
		this.player=player;
		this.videoLayout=layout;
	}
	
	public void fullScreen(){
		if(player != null){
			if(player.isPlaying()){
				// Pausing before the layout change keeps frames from being drawn into a surface
				// whose size is changing.
				player.pause();
			}
			videoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mSurfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			// The buffer follows the view's size, because the new
			// params only apply on the next pass.
			holder.setSizeFromLayout();

			//播放
			player.start();
		}
	}

	public void minScreen(){
		if(player != null){
			if(player.isPlaying()){
				player.pause();
			}
			// Only the container goes back to wrapping content; the surface view keeps the
			// parent-filling params set by fullScreen.
			videoLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Pins the surface buffer to the video's own pixel size, for example 640 by 360, in
			// place of the layout-driven size set in fullScreen.
			holder.setFixedSize(player.getVideoWidth(), player.getVideoHeight());


			//播放
			player.start();
		}
	}
	public void setWidth(int width) {
		
	}

	public void setHeight(int height) {
		
	}

	
	
	
}
