/*
 * Counts down from a start time in one-second steps and shows the remaining time in a TextView,
 * pausing for face checks when type is "1". A Timer fires every second on its own thread and posts
 * a message to mHandler only while isPause is true. The handler, on the thread that built this
 * object, updates the count, the text and the checks. Each checkFace call stops the count until
 * successFace or reStart sets isPause again, and reaching zero calls timeOut and cancels the
 * timer.
 */
package com.selriza.android.safe.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.selriza.android.safe.SelrizaApp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 计时器工具类
 */

public class DownTimerUtil {
    private long millisInFuture;
    private long countDownInterval;
    private TextView tvTime;
    private TimerInterface event;
    String type;
    /**
     * Despite the name, true means the countdown is running; it starts false, so nothing ticks
     * until reStart or successFace is called.
     */
    private boolean isPause = false;
    /**
     * Counts handled ticks rather than wall time, and type "2" never increments it.
     */
    public int examMiss;//当前考试时间，秒为单位
    public Integer checkInterval = 0;
    public Integer checkTimes = 0;

    public DownTimerUtil(long millisInFuture, long countDownInterval, TextView tvTime, String type, TimerInterface event) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.tvTime = tvTime;
        this.event = event;
        this.type = type;
        examMiss = 0;

        // Face-check settings are read only when user info exists and the type is not "2" or "3";
        // otherwise both stay 0 and no periodic check runs.
        if (SelrizaApp.getAppobj().getUserinfo() != null && !"2".equals(type) && !"3".equals(type)) {
            checkInterval = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXAM_FACE_CHECK_TIME() * 60;
            checkTimes = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getEXAM_FACE_CHECK_FREQUENCY();
        }

        // 1是摄像头拍人像
        System.out.println("人像抽验间隔==" + checkInterval + "====人像抽验次数===" + checkTimes);
        if ("0".equals(type) || "1".equals(type) || "3".equals(type)) {
            //初始化
            String s = HhmmssTimeUtil.FormatMiss((int) (millisInFuture / 1000));
            tvTime.setText(s.substring(3));
        }
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 0;
                if (isPause) {
                    mHandler.sendMessage(message);
                }

            }
        };
        //每秒启动一次
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    public void pause() {
        this.isPause = false;
    }

    public void reStart() {
        this.isPause = true;
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Built with the no-argument Handler constructor, so this object must be created on a thread
     * with a Looper, normally the main thread where the view updates run.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("1".equals(type)) {


                if (isPause && examMiss == 0) {//第一次
                    isPause = false;
                    event.checkFace();
                }
                // With checkInterval 600 and checkTimes 3, checks fire at ticks 600, 1200 and 1800
                // but not at 2400, in addition to the first check at tick 0.
                if (isPause && checkInterval != 0 && examMiss % checkInterval == 0 && (examMiss / checkInterval) <= checkTimes && examMiss > 0) {//从第二次开始，按抽验间隔循环
                    isPause = false;
                    event.checkFace();
                }
            }
            // A tick that just triggered a check subtracts no time, but examMiss still advances
            // below.
            if (isPause) {
                millisInFuture = millisInFuture - countDownInterval;
            }

            int time = (int) (millisInFuture / 1000);

            if ("2".equals(type)) {
                tvTime.setText("重新发送(" + time + ")");
            } else {
                String s = HhmmssTimeUtil.FormatMiss(time);
                tvTime.setText(s.substring(3));
                examMiss++;
            }
            if (millisInFuture <= 0) {
                Log.i("时间到", "===========");
                event.timeOut();
                stopTimer();
            }
        }
    };

    public void stopTimer() {
        TimerInterface event = this.event;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }


    /**
     * 时间流逝的通知事件
     */
    public interface TimerInterface {
        void timeOut();

        void checkFace();//拍人像
    }

    public int getExamMiss() {
        return examMiss;
    }

    public void successFace() {
        isPause = true;
    }
}
