/*
 * Drives a MediaPlayer shown on a SurfaceView and keeps a seek bar, two time labels, two play
 * buttons and a buffering dialog in step with it. playUrl resets the player and prepares the
 * stream asynchronously, and surfaceCreated attaches the display and listeners. onVideoSizeChanged
 * marks the video ready; onPrepared then seeks to the saved position, and the seek-complete
 * listener starts playback and hides the dialog. A Timer thread polls every 400 ms and posts to a
 * Handler that updates the progress UI. currentPosition, duration and isSeekComplete are shared by
 * these callbacks, and destory stops the timer and releases the player.
 */
package com.selriza.android.library.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selriza.android.library.R;
import com.selriza.android.library.view.ProgressDialogView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放类
 */
public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    //定义4个值：1、视频宽度，2、视频高度，3、视频预先就绪可以播放了，4、是否seek
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean mIsVideoReadyToBePlayed = false;   //是否就绪可以播放视频
    /**
     * False while a seek started by this class is pending: the timer skips updates, and the
     * seek-complete listener starts playback only in this state.
     */
    private boolean isSeekComplete=true;
    //当前播放进度
    private int currentPosition;
    //全部时间
    int duration=0;

    //播放器
    public MediaPlayer mediaPlayer;
    //surfaceView
    private SurfaceView mSurfaceView;
    //底部播放，停止按钮
    private ImageButton imgBtnStatePlay, imgBtnCenterPlay;
    //当前时间
    private TextView tvNowTime;
    //整个视频的时间
    private TextView tvAllTime;
    public RelativeLayout videoLayout;
    //
    private SurfaceHolder surfaceHolder;
    //滚动条
    private SeekBar skbProgress;
    /**
     * Used only to build the buffering dialog.
     */
    private Context context;
    //缓冲提示框
    public ProgressDialogView progressDialogView;
    //暂停、开始事件
    onStartInterface event;


    /**
     * VideoPlayer构造器
     *
     * @param context
     *            当前上下文
     * @param sb
     *            滚动条
     * @param sv
     *            SurfaceView
     * @param tvNowTime
     *            当前时间textview
     * @param tvAllTime
     *            整个时间textview
     * @param imgBtnStatePlay
     *            底部播放，停止按钮
     * @param imgBtnCenterPlay
     *            中心播放，停止按钮
     * @param layout
     *            RelativeLayout
     * @param wmManager
     *            WindowManager
     * @param type
     *            是否允许拖动进度条，1允许
     * @param mediaPlay
     *            mediaPLayer
     * @param event
     *            暂停、开始事件回调
     */
    @SuppressWarnings("deprecation")
    public VideoPlayer(Context context, SeekBar sb, SurfaceView sv,
                       TextView tvNowTime, TextView tvAllTime,
                       ImageButton imgBtnStatePlay, ImageButton imgBtnCenterPlay,
                       RelativeLayout layout, WindowManager wmManager, int type,MediaPlayer mediaPlay,onStartInterface event) {

        this.context = context;
        this.skbProgress = sb;
        this.mediaPlayer = mediaPlay;
        this.mSurfaceView = sv;
        this.tvAllTime = tvAllTime;
        this.tvNowTime = tvNowTime;
        this.imgBtnStatePlay = imgBtnStatePlay;
        this.imgBtnCenterPlay = imgBtnCenterPlay;
        this.videoLayout = layout;

        surfaceHolder = mSurfaceView.getHolder();

        //保持屏幕常亮
        mSurfaceView.setKeepScreenOn(true);
        //surfaceHolder.addCallback这个方法必须在此处设置，否则不会执行surfaceCreated回调方法，
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //设置是否保持屏幕常亮
        surfaceHolder.setKeepScreenOn(true);
        // Placeholder buffer size until onPrepared sets the video's real dimensions.
        surfaceHolder.setFixedSize(320, 220);
        // type is passed on unchanged, where 1 lets the user drag the bar.
        sb.setOnSeekBarChangeListener(new SeekBarChangeListener(mediaPlayer, type));

        this.event=event;

        // Polling starts at once, with no delay, and continues until destory cancels the timer.
        timer.schedule(mTimerTask, 0, 400);

    }



    /**
     * 将毫秒转换为 mm:ss 格式的字符串
     *
     * @param times 毫秒
     */
    protected String getStrTime(int times) {
        Log.i("showTime===", "============times==" + times);
        // Example: 125400 ms becomes 125 s, that is 2 min 5 s, giving "02:05"; minutes are not
        // capped, so 3700 s shows "61:40".
        times = times / 1000;

        int minutes = times / 60;
        int seconds = times % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * 从指定位置继续播放
     *
     * @param position 播放位置(毫秒)
     */
    public void resumePlay(int position) {
        Log.i("resumePlay===", "position====" + position);
        // Acts only when paused; it marks the seek as pending so that onSeekComplete restarts
        // playback and clears the dialog.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            startProgressDialog();
            currentPosition = position;
            isSeekComplete = false;
            Log.i("resumePlay===", "currentPosition1111====" + currentPosition);
            mediaPlayer.seekTo(currentPosition);
        }
    }


    /**
     * 暂停或播放
     *
     * @param stopIcon
     *            暂停后底部按钮的图片
     * @param playIcon
     *            播放后按钮的图片
     */
    public void startOrPuase(int stopIcon, int playIcon) {
        // Toggles on the player's current state; with a null player neither branch runs.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            imgBtnStatePlay.setImageResource(stopIcon);
            imgBtnCenterPlay.setImageResource(R.drawable.vido_pause);
            imgBtnCenterPlay.setVisibility(View.VISIBLE);
            if(event!=null){
                event.pase();
            }


        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            imgBtnStatePlay.setImageResource(playIcon);
            imgBtnCenterPlay.setVisibility(View.GONE);
            imgBtnCenterPlay.setImageResource(playIcon);
            if(event!=null){
                event.start();
            }
        }
    }


    /**
     * 弹出缓冲进度条
     */
    public void startProgressDialog() {
        // The dialog is created lazily and reused while it exists; stopProgressDialog nulls it, so
        // the next call builds a new one.
        if (progressDialogView == null) {
            progressDialogView = ProgressDialogView.createDialog(context);
            progressDialogView.setMessage("正在缓冲...");
        }
        if (!progressDialogView.isShowing()) {
            progressDialogView.show();
        }
    }

    /**
     * 取消缓冲进度条
     */
    public void stopProgressDialog() {
        if (progressDialogView != null) {
            progressDialogView.dismiss();
            progressDialogView = null;
        }

    }


    /**
     * 设置播放的回看url
     */
    public void playUrl(final String videoUrl,int position,boolean isDialog) {
        // Saved first so that onPrepared can seek to it once the new source is ready.
        currentPosition=position;
        // Clears readiness so that onPrepared does not act on a size left over from the previous
        // stream.
        clean();
        // The buffering dialog is shown only when isDialog is false.
        if(!isDialog){
            startProgressDialog();
        }
        if(event!=null){
            event.pase();
        }
        if (mediaPlayer == null) {
            System.out.println("为空");
            mediaPlayer = new MediaPlayer();
        }else if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();

        }
        try {

            //重新设置播放源
            mediaPlayer.reset();
            //设置播放路径
            mediaPlayer.setDataSource(videoUrl);
            //准备
            mediaPlayer.prepareAsync();

            //调用seekTo跳过指定位置时会回调OnSeekCompleteListener
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    Log.i("SeekComplete===", "isSeekComplete==" + mediaPlayer.getCurrentPosition());

                    // Seek bar seeks leave isSeekComplete true and are ignored here; only seeks
                    // from resumePlay or onPrepared start playback.
                    if(isSeekComplete==false){
                        mediaPlayer.start();
                        if(event!=null){
                            event.start();
                        }
                        // UI changes are applied only if start actually put the player into the
                        // playing state.
                        if (mediaPlayer.isPlaying()) {

                            stopProgressDialog();
                            imgBtnCenterPlay.setVisibility(View.GONE);
                            imgBtnStatePlay.setImageResource(R.drawable.pause);

                        }

                        // Setting this back to true lets the timer resume progress updates.
                        isSeekComplete=true;
                    }


                }
            });


        } catch (IllegalArgumentException e) {
            // Errors are only printed, and the caller receives no signal that setup failed.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除大小
     */
    private void clean() {
        videoWidth = 0;
        videoHeight = 0;
        mIsVideoReadyToBePlayed = false;
    }


    public void pause(){
        Log.i("pause()===","=======================================================");
        if(mediaPlayer!=null){
            mediaPlayer.pause();
            if(event!=null){
                event.pase();
            }
            // Stored so that getCurrentPosition can return it and a later resume can continue from
            // it.
            currentPosition=mediaPlayer.getCurrentPosition();

            Log.i("pause()===","currentPosition===="+mediaPlayer.getCurrentPosition());
        }
    }
    /**
     * 退出释放资源
     */
    public void destory(){
        // With readiness cleared, getCurrentPosition stops querying the player.
        mIsVideoReadyToBePlayed = false;
        // Drops queued progress messages; one posted after this finds the player null and does
        // nothing.
        handleProgress.removeMessages(0);
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            try {
                // stop and release are guarded separately, so release still runs if stop throws in
                // a wrong state.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                System.out.println("停止mediaPlayer异常=="+e.getMessage());
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                System.out.println("释放mediaPlayer异常=="+e.getMessage());
            }
            // Nulling the field makes every later null check treat the player as gone.
            mediaPlayer = null;
        }
        if (progressDialogView != null) {
            progressDialogView.dismiss();
            progressDialogView = null;
        }
    }


    /**
     * 定时器,不断的时实获取线程进行时间进行发送message(用于progressBar的更新)
     */
    Timer timer = new Timer();
    /**
     * Runs on the Timer's background thread and only posts a message; all view updates happen in
     * the handler.
     */
    TimerTask mTimerTask = new TimerTask() {
        public void run() {
            // Skips updates while paused or while a seek is pending, so the bar does not jump back
            // to the position before the seek.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && isSeekComplete==true) {
                handleProgress.sendEmptyMessage(0);
            }
        }
    };
    /**
     * 动态更新时间进度
     * 每隔400毫秒更改一次进度
     */
    Handler handleProgress = new Handler() {
        // The handler is bound to the looper of the thread that constructed this object, so view
        // updates run there.
        public void handleMessage(Message msg) {
            if (msg.what == 0 &&  mediaPlayer != null) {
                //拖动条显示到某个长度，并不是播放长度
                currentPosition = mediaPlayer.getCurrentPosition();
                // Duration is read once and cached while it is nonzero.
                if(duration==0){
                    duration=mediaPlayer.getDuration();
                }
                Log.i("handleProgress===","currentPosition====="+currentPosition);
                if (duration > 0) {
                    // Example: max 1000, position 30000 ms and duration 120000 ms give 1000 *
                    // 30000 / 120000 = 250.
                    long pos =  (long) skbProgress.getMax() * currentPosition / duration;
                    skbProgress.setProgress((int) pos);
                    tvNowTime.setText(getStrTime(currentPosition));
                }
            }
        }
    };

    /**
     * 暂停、开始事件回调
     */
    public interface onStartInterface{
        /**
         * Called when playback starts through this class.
         */
        void start();
        /**
         * Called on pause, and on each new playUrl.
         */
        void pase();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The display and listeners are attached only when the surface exists; any exception is
        // logged, not rethrown.
        try {
            //设置显示视频显示在SurfaceView上
            mediaPlayer.setDisplay(surfaceHolder);

            //音频提供者
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


        Log.i("surfaceDestroyed====","===================");
        if (mediaPlayer != null) {
            // The surface is gone, so the player must stop drawing into it.
            mediaPlayer.setDisplay(null);
        }
    }

    //加载完成执行
    //MediaPlayer.OnPreparedListener
    @Override
    public void onPrepared(MediaPlayer mp) {
        System.out.println("onPrepared============================");


        // Read on every prepare, but the steps below run only if onVideoSizeChanged already
        // reported a nonzero size.
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        //保证同时满足
        if (mIsVideoReadyToBePlayed && mediaPlayer !=null) {

            surfaceHolder.setFixedSize(videoWidth, videoHeight);

            //隐藏中心播放按钮，底部按钮显示为暂停
            imgBtnCenterPlay.setVisibility(View.GONE);
            imgBtnStatePlay.setImageResource(R.drawable.pause);

            // Playback is not started here; marking the seek as pending makes the seek-complete
            // listener call start after seekTo lands.
            isSeekComplete=false;
            mediaPlayer.seekTo(currentPosition);

            duration = mediaPlayer.getDuration();
            if (duration > 0) {
                if(tvAllTime!=null){
                    tvAllTime.setText(getStrTime(duration));
                }

            }
        }

    }

    //网络流媒体播放的缓冲变化时执行
    //回调方法(percent)
    //MediaPlayer.OnBufferingUpdateListener
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //更新进度条
        //percent百分比
        skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
        // The buffered share is scaled to the bar's range: with max 1000, 40 percent becomes 400.
        Log.i("onBufferingUpdate====", "========================duration==" + duration);
    }


    //MediaPlayer.OnVideoSizeChangedListener
    // 视频大小改变时执行
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height leaves the video not ready, so onPrepared neither seeks nor
        // starts playback.
        if(width != 0 && height != 0){
            mIsVideoReadyToBePlayed = true;
            tvNowTime.setText(getStrTime(currentPosition));
            videoWidth = width;
            videoHeight = height;
        }else{
            Log.e("videSize","invalid video width("+width+") or height("+height+")");
        }

    }

    //是否准备好播放视频
    public boolean isVideoReadyToBePlayed() {
        return mIsVideoReadyToBePlayed;
    }

    public void setVideoReadyToBePlayed(boolean isVideoReadyToBePlayed) {
        this.mIsVideoReadyToBePlayed = isVideoReadyToBePlayed;
    }


    /**
     * Queries the player live once it is ready; otherwise returns the last stored position from
     * pause, playUrl, resumePlay or the handler.
     */
    public int getCurrentPosition() {
        if(isVideoReadyToBePlayed()){
            this.currentPosition =mediaPlayer.getCurrentPosition();
        }

        return currentPosition;
    }
}
