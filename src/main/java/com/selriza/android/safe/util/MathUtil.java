/*
 * Builds a sorted list of distinct random minute values within a configured range, each stored as
 * minute*60 plus the hour argument. The range and the number of picks come from the user's config
 * when present; otherwise they are 10 to 30 minutes and one pick.
 */
package com.selriza.android.safe.util;

import android.util.Log;

import com.selriza.android.safe.SelrizaApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MathUtil {


    public static List<Integer> randomCommon(int hour) {

        int minuteMin=10;
        int minuteMax=30;
        int randomNum=1;

        if(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()!=null) {
            minuteMin = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_CHECK_RANDOM_MIN();
            minuteMax = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_CHECK_RANDOM_MAX();
            randomNum = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getFACE_CHECK_RANDOM_TIMES();
        }
        //最小值与最大值调换
        if(minuteMin>minuteMax){
            int temp=minuteMin;
            minuteMin=minuteMax;
            minuteMax=temp;
        }
        boolean isSame=true;

        //随机次数大于可选分钟数 那么只生成一个时间点
        if(randomNum>(minuteMax-minuteMin+1)){
            // Reached when more picks are asked for than whole minutes exist. For example, a range
            // of 10 to 12 gives 3 choices, so 5 picks return only [10*60+hour]. A minimum of zero
            // or less gives 60+hour instead.
            List<Integer> list=new ArrayList<>();
            if(minuteMin>0){
                list.add(minuteMin*60+hour);
            }else{
                list.add(hour+60);
            }
            return list;
        }

        List<Integer> list=new ArrayList<>();
        for (int j = 0; j < randomNum; ) {
            // Draws uniformly from minuteMin to minuteMax inclusive and retries on a repeat. This
            // always ends because the check above caps the picks at the number of choices. Zero or
            // fewer picks yields an empty list.
            int i= (int) (Math.random()*(minuteMax-minuteMin+1)) + minuteMin;

            for (int k = 0; k < list.size(); k++) {
                if(i*60+hour==list.get(k)){
                    isSame=false;
                    break;
                }
            }
            if(isSame){
                Log.i("随机数====",i+"");
                list.add(i*60+hour);
                j++;
            }
            isSame=true;

        }
        //对生成的随机数排序
        Collections.sort(list);
        return list;
    }
}
