/*
 * Wraps a MediaPlayer that streams a video URL onto a SurfaceHolder, drives a SeekBar and the time
 * text, and reports state changes through a VideoPlayInterface callback. playUrl resets the player
 * and prepares it asynchronously. The surface callbacks attach the display and the prepared, size
 * and buffering listeners. Once onVideoSizeChanged has marked the video ready, onPrepared seeks to
 * the requested start in one of two ways chosen by seekType. The seek, info, error and completion
 * callbacks share the flags isVideoReadyToBePlayed, isSeekComplete, isSurfaceReleased and
 * errorWhat to decide whether to resume, retry, reset or report. One progress dialog, created on
 * demand, covers loading, seeking and buffering.
 */
package com.selriza.android.safe.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.SelrizaApp;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 播放类
 */
public class TheoryPlayUtil implements OnBufferingUpdateListener, OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback
, OnCompletionListener,OnSeekCompleteListener,MediaPlayer.OnInfoListener,MediaPlayer.OnErrorListener {
	private String videoUrl = "";//视频播放路径
	/**
	 * Position in milliseconds to start or resume from; while the video is ready,
	 * getCurrentPosition only ever raises it, so it tracks the furthest point reached.
	 */
	private int currentPosition;//当前播放位置
	public MediaPlayer player;
	private Context context;
	private int duration = 0;//电影总时间
	/**
	 * 1 lets the user drag the bar and seek; any other value makes the bar handlers ignore input,
	 * and 0 also enables the 30-second lag check in getCurrentPosition.
	 */
	private int isDrag = 1;//进度条是否可拖动
	/**
	 * 1 selects onSeekTo (start, pause, seek, then resume in onSeekComplete); any other value
	 * selects onSeekTo2 (seek, then start at once).
	 */
	private int seekType = 1;
	
	private String videoTotalTime = "";
	private String videoCurrentTime = "";
	private boolean isVideoReadyToBePlayed = false;//视频是否准备播放
	/**
	 * False while a seek started by this class is pending, so that onSeekComplete resumes playback
	 * only for those seeks and a second bar seek is not issued on top of one still running.
	 */
	private boolean isSeekComplete = true;//是否进度是否完成
	private boolean isSurfaceReleased = true;////surface是否释放
	private SeekBar skbProgress;
	public SurfaceHolder surfaceHolder;
	public ProgressDialogView progressDialogView;
	VideoPlayInterface event;
	ProgressDialogView.BackInterface backEvent;
	
	/**
	 * Last error code that was logged; 0 means none since the last successful prepare. It limits
	 * the automatic restart, the toast and the log entry to one per distinct code.
	 */
	int errorWhat = 0;
	public interface VideoPlayInterface{
		void setVideoTime(String Currenttime, String wholeTime);  // 更新视频播放时间和总时间
		void play();//播放
		void pause();//暂停
		void hideState();//隐藏控制条
		void onCompletion();//播放完成
		void onError(String errorInfo);//播放出错
		
	}
	
	long startTouch = 0;
	/**
	 * Cleared when two bar touches start less than a second apart; while false, the progress and
	 * stop handlers ignore the drag.
	 */
	boolean isTouch = true;
	
	OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
		  // Target position in milliseconds for the next bar seek. It is set when the listener is
		  // built during construction, when player is still null, so it starts at the stored
		  // position (0 by default).
		  int progress = getCurrentPosition();
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when dragging is allowed, the video is ready and the touch was not a
			// rapid repeat.
			if(player != null && isDrag == 1 && isVideoReadyToBePlayed() && isTouch)
			{
				
				startProgressDialog("视频加载中...");
				if(event != null)
					event.pause();
				if(NetworkType.getAPNType(context) != NetworkType.NONE)
				{
					// Skips the seek if an earlier one has not completed, so seeks are not
					// stacked.
					if(isSeekComplete == true)
					{
						isSeekComplete = false;
						player.seekTo(progress);
					}
				
				   // isSeekComplete is set back to true here, so a later onSeekComplete for this
				   // seek does not repeat the start and dialog handling done below.
				   if(player != null && !isPlay())
				   {
					   if(!isSeekComplete)
						isSeekComplete = true;
					 player.start();
					 if(event != null){
						 stopProgressDialog();
						 event.play();
					 }
				}
			  }
				else
					stopProgressDialog();
			}
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		  
			long endTouch = System.currentTimeMillis();
			  
			// A touch starting within 1000 ms of the previous one counts as rapid; the toast shows
			// only on the first rapid touch because isTouch is already false after it.
			if(startTouch!=0 && (endTouch - startTouch)<1000)
			{
				if (isTouch) {//双击了一次
					ToastUtil.showToast(context, "请不要频繁点击进度条！", Toast.LENGTH_SHORT);
				}
				isTouch = false;
			}else{
			  isTouch = true;
			  if(isDrag == 1)
			     seekBar.setEnabled(true);
			  else
				 seekBar.setEnabled(false);
			}
			// Always records the start time, so each touch is compared with the one just before
			// it.
			startTouch = endTouch;
			
			  
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {
			if(player != null && isVideoReadyToBePlayed() && isDrag == 1 && isTouch){	
			
				int secondpro = seekBar.getSecondaryProgress();
					// The secondary progress holds the buffered amount. Dragging past it with no
					// network pauses playback and clamps the target to the buffered point; with a
					// network it only warns.
					if (NetworkType.getAPNType(TheoryPlayUtil.this.context) == NetworkType.NONE && seekProgress > secondpro) {
						if (context != null)
					         ToastUtil.showToast(context, "当前没有网络，请检查网络", Toast.LENGTH_SHORT);
						player.pause();
						if(event != null)
							event.pause();
						seekProgress = secondpro;
					}else if(seekProgress > secondpro){
						if (context != null)
						    ToastUtil.showToast(context, "当前网络不稳定，为了提升您的体验，请不要过快的拖动视频哦！", Toast.LENGTH_SHORT);
					}
				// Converts bar units to milliseconds, in long to avoid int overflow; e.g. max 100,
				// duration 600000 and bar 25 give 25 * 600000 / 100 = 150000 ms.
				progress = (int) ((long) seekProgress * duration / seekBar.getMax());
			}
		}
	};	
	
	public TheoryPlayUtil(Context _context, SeekBar skbProgress2, SurfaceHolder surfaceHolder, int _isDrag,VideoPlayInterface _event,ProgressDialogView.BackInterface _backEvent)
	{
		context = _context;
		skbProgress = skbProgress2;
		isDrag = _isDrag;
		this.surfaceHolder = surfaceHolder;
		event = _event;
		backEvent = _backEvent;
        // Keeps the screen awake while this holder's surface is shown.
        surfaceHolder.setKeepScreenOn(true);
		
		initSurface();
	}
	
	private void initSurface()
	{
		// Registers this object for surfaceCreated and surfaceDestroyed, which attach and detach
		// the display and install the prepared listener.
		surfaceHolder.addCallback(this);   
	}
	
	//进度条更新
	public void updateSeekbarProgress()
	{
		Log.i("theoryPlayUtil===","isPlay==="+isPlay()+","+(player != null && player.isPlaying()));
		// Nothing is updated until onVideoSizeChanged has marked the video ready; the duration is
		// refreshed on every call.
		if(player != null && isVideoReadyToBePlayed)
		{
			int currentPosition = player.getCurrentPosition();
			duration = player.getDuration();
			Log.i("theoryPlayUtil===","position==="+currentPosition+",duration="+duration);
			if(duration > 0)
			{
				// Scales position to bar units in long arithmetic; e.g. max 100, position 30000
				// and duration 120000 give 25. A zero duration is skipped to avoid dividing by
				// zero.
				long pos = (long) skbProgress.getMax() * currentPosition / duration;	
				skbProgress.setProgress((int) pos);
				setTime();
			}
		 }
		
	}
	
	//更新时间文本
	public void setTime()
	{
		// Needs a non-null player. Truncates to whole seconds and formats minutes and seconds;
		// e.g. 125000 ms becomes "02:05". Minutes are not wrapped into hours, so 3725 s shows
		// "62:05".
		int currentTime = player.getCurrentPosition()/1000;
		int totalTime = duration/1000;
		videoCurrentTime = String.format("%02d:%02d", currentTime/60, currentTime%60);
		videoTotalTime = String.format("%02d:%02d", totalTime/60, totalTime%60);
		if(event != null)
			event.setVideoTime(videoCurrentTime,videoTotalTime);
	}
	
	   
	/**
	 * Creates the player and, on KitKat and later, uses reflection to give it a subtitle
	 * controller whose mHandler is a Handler bound to the calling thread's looper. Any reflective
	 * failure is logged and a plain player is returned, so callers always get a usable instance.
	 */
	private MediaPlayer getMediaPlayer() {
        MediaPlayer mp = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> cMediaTimeProvider = Class.forName( "android.media.MediaTimeProvider" );
                Class<?> cSubtitleController = Class.forName( "android.media.SubtitleController" );
                Class<?> iSubtitleControllerAnchor = Class.forName( "android.media.SubtitleController$Anchor" );
                Class<?> iSubtitleControllerListener = Class.forName( "android.media.SubtitleController$Listener" );

                Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

                Object subtitleInstance = constructor.newInstance(context, null, null);

                Field f = cSubtitleController.getDeclaredField("mHandler");
                f.setAccessible(true);
                try {
                	f.set(subtitleInstance, new Handler());
                }
                catch (IllegalAccessException e) {return mp;}
                finally {
                    // Restores the field's access flag even when the set fails.
                    f.setAccessible(false);
                }

                Method setsubtitleanchor = mp.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
                setsubtitleanchor.invoke(mp, subtitleInstance, null);
            }
            catch (Exception e) {
            	Log.d("getMediaPlayer", "getMediaPlayer crash ,exception = " + e);
            }
        }
        return mp;
    }
	
    
	/**
	 * Clears the playback flags and the bar before a new source is set. The first call creates the
	 * player; later calls stop it if playing and reset it to the idle state that setDataSource
	 * requires.
	 */
	private void onReset()
	{
		isVideoReadyToBePlayed = false;
		isSeekComplete = true;
		currentPosition = 0;
		duration = 0;
		if (skbProgress != null) {
			skbProgress.setProgress(0);//初始化进度条
		}
		if(player == null)
		{
			player = getMediaPlayer();
			player.reset();
		}
		else
		{
			if(isPlay())
				player.stop();
        	player.reset();
        	Log.i("theoryPlayUtil==","设置视频源onReset()方法END》》》Duration="+getDuration()+";CurrentPosition="+getCurrentPosition());
        	if(event != null)
				event.pause();
		}
		
	}
	
	public void playUrl(String videoUrl,int currentPosition)
	{
		Log.i("theoryPlayUtil==","playUrl======"+videoUrl);
		// A null or empty URL leaves the player untouched and only reports the error to the
		// callback.
		if(!StringUtil.isNullOrEmpty(videoUrl))
		{
			onReset();
			    startProgressDialog("播放器初始化中....");
			
			this.videoUrl = videoUrl;
			this.currentPosition = currentPosition;
			this.seekType = 1;
			try
			{
				player.setDataSource(videoUrl);
				// prepareAsync returns at once and onPrepared arrives later. The prepared, size
				// and buffering listeners are attached only in surfaceCreated, so the surface must
				// be created while a player exists for onPrepared to be delivered.
				player.prepareAsync();
				player.setOnSeekCompleteListener(this);
				player.setOnCompletionListener(this);
				player.setOnInfoListener(this);
				player.setOnErrorListener(this);
				
				Log.i("theoryPlayUtil==","设置视频源playUrl方法END 》》Duration="+getDuration()+";CurrentPosition="+getCurrentPosition());
				
		   } 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }else{
				if(event != null)
				   event.onError("没有找到相关视频，请选择其它视频播放。");
		}

	}
	
	
	
	/**
	 * seekType is set after playUrl returns; the prepared callback it affects comes later from
	 * prepareAsync, so it sees the new value.
	 */
	public void playUrl(String videoUrl,int currentPosition,int type)
	{
		playUrl(videoUrl, currentPosition);
		this.seekType = type;
	}
	
	
	public void onResume()
	{
		Log.i("theoryPlayUtil==","onResume1111=============");
		// Resumes without seeking and only when the player is not already playing.
		if(player != null && !isPlay())
		{
			player.start();
			if(event != null){
				Log.i("theoryPlayUtil==","恢复播放=====");
			  event.play();
			}
		}
		
	}
	
	/**
	 * Stores the position and seeks there with the same strategy onPrepared would use; a null
	 * player only shows a toast.
	 */
	public void onResume(int currentPosition)
	{
		Log.i("theoryPlayUtil==","onResume222222222============="+isPlay());
		this.currentPosition = currentPosition;
		if(player != null && !isPlay())
		{
			
			Log.i("theoryPlayUtil==","onResume=============");
			
			if(seekType == 1){
				onSeekTo();
			}else{
				onSeekTo2();
			}
		}else if(player == null){
			if(context != null)
			   ToastUtil.showToast(context, "异常：播放器为空", Toast.LENGTH_SHORT);
		}
	}
	

	public void onPuase()
	{
		Log.i("theoryPlayUtil==","onPuase isPlay="+isPlay());
		// Acts only when actually playing, so calling it twice does not notify the callback twice.
		if(player != null && isPlay())
		{
			player.pause();
			stopProgressDialog();
			if(event != null)
				event.pause();
		}
	}
	
	/**
	 * isPlaying can throw when the player is in an error or released state; that case is logged
	 * and treated as not playing.
	 */
	public boolean isPlay()
	{
		boolean bol = false;
		try {
			if(player!=null && player.isPlaying()){
				Log.i("theoryPlayUtil==","isPlay===视频正在播放");
				bol = true;
			}
		} catch (Exception e) {
			Utils.putTimeException(context, "视频是否播放异常："+e.getLocalizedMessage(), false);
		}
		return bol;
	}
	
	/**
	 * The ready flag is cleared first, so callbacks that arrive during teardown skip their work.
	 * The dialog reference is dropped so a later startProgressDialog builds a new one.
	 */
	public void onDestroy()
	{
		isVideoReadyToBePlayed = false;
		onReleasePlayer();
		stopProgressDialog();
		if(progressDialogView != null)
			progressDialogView = null;
	}
	
	/**
	 * stop throws IllegalStateException in states where stopping is not allowed, such as idle
	 * after a reset; that is caught so release still runs, and player is set to null afterwards.
	 */
	private void onReleasePlayer()
	{
		if (null != player) {
			try {
				player.stop();
			}catch (IllegalStateException e){
				Log.e("theoryPlayUtil==","onReleasePlayer停止player异常=="+e.getMessage());
			}
			try {
				player.release();
			}catch (Exception e){
				Log.e("theoryPlayUtil==","onReleasePlayer释放player异常=="+e.getMessage());
			}
			player = null;
		}
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("theoryPlayUtil===", "surfaceCreated======");
		try {
			// If no player exists yet, nothing is attached and the flag stays true, so later
			// resets skip reattaching the display.
			if (player != null) {
				player.setDisplay(surfaceHolder);
				isSurfaceReleased = false;
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);				
				player.setOnVideoSizeChangedListener(this);
				player.setOnBufferingUpdateListener(this);
				player.setOnPreparedListener(this);
			}

		} catch (Exception e) {
			Log.e("player", "error", e);
		}
	
	}
	
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j,int k) {}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) 
	{
		// Detaches the display before the surface goes away and records that, so completion and
		// error handling reset without reattaching.
		if(player != null)
		{
		  player.setDisplay(null);
		  isSurfaceReleased = true;
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i("theoryPlayUtil==", "onBufferingUpdate percent="+percent);
		// Stores the buffered percentage directly, so it matches the bar's units only when the
		// bar's max is 100.
		skbProgress.setSecondaryProgress(percent);
		
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.i("theoryPlayUtil==", "onVideoSizeChanged width="+width);
		
		// Any reported size, even 0 by 0, marks the video ready; onPrepared relies on this having
		// happened first.
		if(width>=0 && height>=0)
		{
		  isVideoReadyToBePlayed = true;
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Log.i("theoryPlayUtil==", "onPrepared初始化完成"+isVideoReadyToBePlayed);
		if(isVideoReadyToBePlayed && player!=null)
		{
			// A successful prepare clears the last error, so the same code can trigger a restart
			// and a log entry again.
			if (errorWhat != 0) {
				errorWhat = 0;
			}
			surfaceHolder.setFixedSize(player.getVideoWidth(), player.getVideoHeight());
			// The bar listener is installed only after a successful prepare, so the bar does
			// nothing before playback is possible.
			skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
			duration = player.getDuration();
			Log.i("theoryPlayUtil==", "onPrepared初始化完成开始播放视频");
			if(seekType == 1){
				onSeekTo();
			}else{
				onSeekTo2();
			}
		}
	}
	
	/**
	 * Starts and then pauses a stopped player so the seek happens in a started state; playback
	 * resumes in onSeekComplete. A stored position beyond the duration falls back to 0.
	 */
	private void onSeekTo()
	{
		if(player != null)
		{
		    isSeekComplete = false;
		    startProgressDialog("正在加载视频....");
		    if(currentPosition > duration)
		    {
		    	currentPosition = 0;
		    }
		   
		   if(!isPlay())
		   {
			Log.i("theoryPlayUtil", "onSeekTo播放视频");
			player.start();//启动播放
			player.pause();//暂停播放
		   }
		    player.seekTo(currentPosition);
		}
		        
	}
	
	/**
	 * Unlike onSeekTo, playback starts right after the seek is issued without waiting for it to
	 * finish; onSeekComplete still dismisses the dialog.
	 */
	private void onSeekTo2()
	{
		if(player != null)
		{
		    isSeekComplete = false;
		    startProgressDialog("正在加载视频....");
		    if(currentPosition > duration)
		    {
		    	currentPosition = 0;
		    }
		 
		    player.seekTo(currentPosition);
		    if(!isPlay())
		    {
		    	Log.i("theoryPlayUtil", "onSeekTo2播放视频");
			    player.start();//启动播放
		    }
			
		}
		        
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		Log.i("theoryPlayUtil==", "onSeekComplete isSeekComplete=="+isSeekComplete+"=="+"currentPosition=="+player.getCurrentPosition());
		// Acts only for seeks this class started, and resumes playback only while the app reports
		// isLearing as true.
		if(isSeekComplete == false)
		{
		     stopProgressDialog();
		     if(SelrizaApp.getAppobj().isLearing())
		     {
		    	 player.start();
		    	 if(event != null)
				     event.play();
		     }
		     isSeekComplete = true;
		     
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("theoryPlayUtil==", "mediaplayer onInfo what================"+what);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
			Log.i("onInfo===", "开始缓冲");
			// Buffering start pauses the controls through the callback, and the dialog is shown
			// only if the player still reports playing.
			if(isVideoReadyToBePlayed)
			{
				Log.i("onInfo=", "视频开始缓冲=="+isPlay());
				if (event != null) {
					event.pause();
				}
				if (isPlay()) {
					startProgressDialog("视频缓冲中....");
				}
			 }
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END://结束缓冲  
			Log.i("onInfo===", "结束缓冲===isVideoReadyToBePlayed===="+isVideoReadyToBePlayed+"=isPlay=="+isPlay());
			
			// Assumes the app's user, training info and config are all present.
			int face = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_ENABLE();
			
			if(isVideoReadyToBePlayed && isPlay())
			{
				
				Log.i("onInfo=", "视频结束缓冲==");
				// The callback's play is sent when face is 0, or when face is 1 and the app
				// reports isFaceEnable; any other value keeps the controls paused while the dialog
				// still closes.
				if (event != null && (( SelrizaApp.getAppobj().isFaceEnable() && face == 1) || face == 0)) {
					Log.i("onInfo==", "恢复播放=====");
			        event.play();
				}
				    stopProgressDialog();
			}
			break;
		default:
			break;
		}
		// Returning false tells MediaPlayer this object did not consume the info event.
		return false;
	}
	
	
	
	@Override
	public boolean onError(MediaPlayer mp, int what,int extra) {
		Log.i("theoryPlayUtil==", "mediaplayer onError；what=="+what+"==="+"extra==="+extra);
		boolean handled = false;
		switch(what)
		{
		case MediaPlayer.MEDIA_ERROR_IO:
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			 Log.i("theoryPlayUtil", "onError MEDIA_ERROR_IO=="+isSurfaceReleased);
			// 同一错误只重新播放一次
            if (errorWhat != what) {
            	currentPosition = player.getCurrentPosition();
            	Log.i("theoryPlayUtil", "onError 重新播放currentPosition=="+currentPosition);
            	playUrl(videoUrl,currentPosition);
            }
            break;
		// For the listed codes the player is reset and the callback told; returning true stops
		// MediaPlayer from also calling onCompletion.
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
		case -110:
	        Log.e("视频出错--", "-38啦");
	        onPlayError();
	        handled = true;
	       break;
		case -38:
		    Log.e("视频出错--", "-38啦");
		    onPlayError();
		    handled = true;
		    break;
		case 261:
			onPlayError();
			handled = true;
            break;
		case 38:
			Log.e("视频出错--", "-38啦");
			onPlayError();
			handled = true;
			break;
		default:
			// Unlisted codes only show a toast, and only the first time in a row that code
			// appears.
			if (errorWhat != what && context != null) {
			   ToastUtil.showToast(context, "视频播放出错"+what+",您可以选择切换视频或者退回上一个页面重新进来。", Toast.LENGTH_SHORT);
			}
		}
		
		// Each new code is logged once, with the URL, position and current lesson id, and then
		// remembered so repeats are not logged.
		if (errorWhat != what) {
			errorWhat = what;
		  Utils.putExeptionLog("视频路径:" + videoUrl + "视频进度:" + getCurrentPosition() + ",id=" + SelrizaApp.getAppobj().getContents().getCurrentLessonId(), "0", "视频播放出错 play error what=" + what + ",extra=" + extra, "");
		}
		// For the restart and default cases this returns false, and MediaPlayer then goes on to
		// call onCompletion.
		return handled;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("theoryPlayUtil==","mediaplayer onCompletion================");
		if(isVideoReadyToBePlayed && player!=null)
		{
			Log.i("theoryPlayUtil==","duration="+duration+",currentPosition="+player.getCurrentPosition());
			if(duration > 0){
				double pro = getPlayPro();
				stopProgressDialog();
				Log.i("curry==", "已完成的进度="+pro);
				// Reaching 97 percent counts as finishing. The player is reset, with the display
				// detached and reattached when the surface is alive, and the callback's
				// onCompletion is called.
				if(pro>= 97)
				{
				  isVideoReadyToBePlayed = false;
				  if(!isSurfaceReleased)
				  {
				    player.setDisplay(null);
				    player.reset();
				    player.setDisplay(surfaceHolder);
				  
				  }else{
				    player.reset();
				  }
				  if(event != null)
					  event.onCompletion();
				}else if(event != null && errorWhat != MediaPlayer.MEDIA_ERROR_UNKNOWN){
					isVideoReadyToBePlayed = false;
					event.pause();
				}
			}
		}
	}
	
	/**
	 * Returns a percentage: the larger of the bar's progress and position over duration rounded to
	 * two decimals. For example, 59000 over 60000 is 0.9833, which formats as "0.98" and gives
	 * 98.0. It calls getCurrentPosition, which can update the stored position and report errors.
	 */
	public double getPlayPro() {
		double pro = 0;
		if (skbProgress != null)
			pro = skbProgress.getProgress();
		try {
			if (duration > 0 && isVideoReadyToBePlayed) {
				currentPosition = getCurrentPosition();
				// Locale.US keeps the decimal point as '.', so Double.valueOf can parse the
				// formatted text.
				DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

				double currentTime = (double) currentPosition;
				double durati = (double) duration;
				double yy = currentTime / durati;
				double y = Double.valueOf(df.format(yy));

				y = y * 100;
				if (y > pro)
					pro = y;
			}
		} catch (Exception ex) {
			Log.i("curry==", "计算百分比出错了");
		}
		return pro;
	}
	
	/**
	 * The callback gets an empty message. The reset leaves the player idle, so playUrl must be
	 * called again before playing.
	 */
	private void onPlayError()
	{
		stopProgressDialog();
		isVideoReadyToBePlayed = false;
		if(event != null)
		{
			event.pause();
			event.onError("");
		}
		if(player != null)
		{
			if(!isSurfaceReleased)
			{
				player.setDisplay(null);
				player.reset();
				player.setDisplay(surfaceHolder);
			
			}else{
				player.reset();
			}
		}

	}
	
	public void startProgressDialog(String str) {
		// Creates the dialog once and reuses it; the message is updated even when it is already
		// showing.
		if (progressDialogView == null){
			progressDialogView = ProgressDialogView.createDialog(context,backEvent);
		}
		progressDialogView.setMessage(str);
		Activity cur = AppManager.getInstance().getCurrentActivity();
		// The dialog is shown only when the given context is the current activity, so calls from a
		// background screen only change the message.
		if(!progressDialogView.isShowing() && cur != null && cur == context)
		{
			progressDialogView.setMessage(str);
			progressDialogView.show();
			if(event != null)
				event.hideState();
		}
		
		
	}
	
	
	/**
	 * Safe to call when no dialog exists or it is already hidden.
	 */
	public void stopProgressDialog() {
		if (progressDialogView != null && progressDialogView.isShowing()) {
			progressDialogView.dismiss();
		}
	}
	
	public boolean isVideoReadyToBePlayed() {
		return isVideoReadyToBePlayed;
	}

	public void setVideoReadyToBePlayed(boolean mvideoReadyToBePlayed) {
		this.isVideoReadyToBePlayed = mvideoReadyToBePlayed;
	}
	
	public void setSeekComplete(boolean isSeekComplete) {
		this.isSeekComplete = isSeekComplete;
	}
	
	public int getCurrentPosition()
	{
		Log.i("curry==","getCurrentPosition进入==="+currentPosition);
		if(player!=null) {
			if (isVideoReadyToBePlayed) {
				Log.i("throryPlayUtil==", "播放器加载有误currentPosition进入===" + currentPosition + ";getCurrentPosition()=" + player.getCurrentPosition());
				// When dragging is disabled and the stored position leads the player by more than
				// 30 s (e.g. 90000 against 50000), this logs and may report an error without
				// updating. Otherwise the stored value rises to the player's position and never
				// falls.
				if(currentPosition - player.getCurrentPosition() > 30*1000 && isDrag == 0){
					Utils.putExeptionLog("getCurrentPosition播放中数据异常==", "currentPosition=" + currentPosition + ",getCurrentPosition()=" + player.getCurrentPosition() + "skbProgress=" + skbProgress.getProgress(), "", "");
					if (player.getCurrentPosition() > 0 && event != null) {
						event.onError("播放器加载有误，请重新进入！");
					}
				}else{
					currentPosition = player.getCurrentPosition()>currentPosition ? player.getCurrentPosition():currentPosition;
				}
			} else if (isPlay()) {
				Log.i("throryPlayUtil==", "播放器加载有误视频异常播放currentPosition=" + currentPosition + ",player.getCurrentPosition()=" + player.getCurrentPosition()+",isVideoReadyToBePlayed="+isVideoReadyToBePlayed);
				Utils.putExeptionLog("getCurrentPosition数据异常==", "currentPosition="+currentPosition+",player.getCurrentPosition()="+player.getCurrentPosition()+",isVideoReadyToBePlayed="+isVideoReadyToBePlayed, "", "");
				if (event != null) {
					event.onError("播放器加载有误，请重新进入！");
				}
			}
		}
			
		return currentPosition;
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	/**
	 * Returns 0 unless the player is currently playing.
	 */
	public int getVideoHeight(){
		if(player!=null && isPlay())
			return player.getVideoHeight();
		else
			return 0;
	}
	
	
   

}
