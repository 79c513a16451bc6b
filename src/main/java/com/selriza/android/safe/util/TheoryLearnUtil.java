/*
 * Resumes theory video study by looking up the user's last saved learning position, fetching that
 * chapter's lesson list over the network, and finding the saved lesson and its chapter in the
 * lists. If they are found, a confirmation dialog starts TheoryPlayActivity; otherwise a dialog
 * points the user to ChapterSelectionActivity. The constructor must run first because it creates
 * the database and record helpers. The flow is doContinueLearn, then getVideoIndex, then
 * getLessonSection, with its callback reaching toVideoLearning or toChapter, sharing entity,
 * continueLesson, videoIndex and upidIndex along the way. hasStudy is a separate check on whether
 * a list position may be studied.
 */
package com.selriza.android.safe.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.ChapterSelectionActivity;
import com.selriza.android.safe.activity.CourseSelectionActivity;
import com.selriza.android.safe.activity.TheoryPlayActivity;
import com.selriza.android.safe.dao.LessonForNet;
import com.selriza.android.safe.dao.db.DBLearningPositon;
import com.selriza.android.safe.entity.LearningPositionEntity;
import com.selriza.android.safe.entity.Lesson;
import com.selriza.android.safe.entity.LessonRecord;

import java.util.ArrayList;

/**
 * ============================================================
 * <p/>
 * description ：理论学习
 * <p/>
 * ============================================================
 **/
public class TheoryLearnUtil {

    private Activity context;

    private LessonRecordUitl lessonRecordUit;

    private DBLearningPositon dbLearningPositon;

    /**
     * Index of the saved lesson in continueLesson; -1 means it was not found, and it is reset
     * before each search.
     */
    private int videoIndex = -1;

    /**
     * Index in upidList of the saved chapter; it keeps its previous value, starting at 0, when no
     * chapter matches.
     */
    private int upidIndex;

    /**
     * Chapter id sent to the network; it is overwritten with the saved record's chapter when from
     * is "0".
     */
    long upId = 0;

    /**
     * from "0" selects the overall most recent record and enables the chapter dialog; "1" finishes
     * CourseSelectionActivity after playback starts.
     */
    private String subjectId = "", from = "";

    private LearningPositionEntity entity = new LearningPositionEntity();

    private ArrayList<Lesson> continueLesson = new ArrayList<Lesson>();

    private ArrayList<Lesson> upidList = new ArrayList<Lesson>();

    LessonSectionInterface event;

    ProgressDialogView progressDialogView;


    public TheoryLearnUtil() {

    }

    public TheoryLearnUtil(Activity context, ProgressDialogView progressDialogView, ArrayList<Lesson> upidList, String subjectId,
                           String from, long upId, LessonSectionInterface event) {
        this.context = context;
        this.progressDialogView = progressDialogView;
        // A null list keeps the empty default, so the chapter search loop simply runs zero times.
        if (upidList != null) {
            this.upidList = upidList;
        }
        this.subjectId = subjectId;
        this.from = from;
        this.upId = upId;
        this.event = event;
        dbLearningPositon = new DBLearningPositon(context);
        lessonRecordUit = new LessonRecordUitl(context);

    }

    public void doContinueLearn(boolean isContinue) {

        getVideoIndex(from,upId,isContinue);

    }

    /**
     * 查询到封面进行继续播放
     *
     * @param isContinue 连续播放的布尔值
     * @param from 标志从哪个界面进行播放
     * @param upId 章节大分类的id
     */
    public void getVideoIndex(String from, long upId,boolean isContinue) {

        // The current user's training id keys both position queries.
        long trainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId();

        if ("0".equals(from)) {
            Log.i("查询所有的最近的记录", "==============================");
            entity = dbLearningPositon.queryLearningRecentlyPosition(trainId, subjectId);
            Log.i("查询到最近的播放记录==", "entity==" + entity.getTitle());
            // Taking the chapter from the record makes the later fetch load the chapter the user
            // was last in, not the one passed in.
            this.upId = entity.getUpId();
        } else {
            // Only the query uses this parameter; the network fetch still uses the upId field set
            // in the constructor.
            entity = dbLearningPositon.queryLearningLessonPosition(trainId, subjectId, upId);
            Log.i("查询对应章节的最近的记录", "==============================");
        }
        Log.i("查询播放的视频的播放位置====", "upid====" + entity.getUpId());
        getLessonSection(isContinue);
    }

    /**
     * 获取到视频信息
     */
    public void getLessonSection(final boolean isContinue) {
        // Without a context nothing runs, and event is never called.
        if (context != null) {

            if (progressDialogView!=null) {
                progressDialogView.show();
            }

            LessonForNet.getLessonSection(upId + "", new LessonForNet.LessonInterface() {
                @Override
                public void getLesson(ArrayList<Lesson> list) {

                    Log.i("获取视频资源成功===", "activity====" + context + "==isActivityExist====" + AppManager.isActivityExist(context.getClass()));

                    // Dismissing first closes the progress dialog on every success path, including
                    // an empty list.
                    onDismiss();
                    continueLesson = list;

                    // The listener gets every fetched list, whether or not continuation is
                    // requested.
                    if (event != null) {
                        event.getLessonSection(list);
                    }

                    if (entity != null && continueLesson != null && continueLesson.size() > 0 && isContinue) {

                        int continueSize = continueLesson.size();

                        videoIndex = -1;

                        // Matches by lesson id, and the first match wins: if the saved lesson id
                        // equals the third element's id, videoIndex becomes 2.
                        for (int i = 0; i < continueSize; i++) {

                            if (continueLesson.get(i).getId() == entity.getLessonId()) {//定位到视频的位置
                                videoIndex = i;
                                break;
                            }
                        }

                        int upidSize = upidList.size();

                        // Matching the saved chapter also stores its id through SelrizaSave for
                        // later screens.
                        for (int i = 0; i < upidSize; i++) {

                            if (upidList.get(i).getId() == entity.getUpId()) {
                                upidIndex = i;
                                SelrizaSave.saveUpid(context, upidList.get(upidIndex).getId());
                                break;
                            }
                        }

                        // The player is only offered while an activity of this class is still held
                        // by AppManager, so a closed screen gets no dialog.
                        if (context != null && context != null && AppManager.isActivityExist(context.getClass())) {
                            toVideoLearning();
                        }

                    } else if (isContinue){
                        // A missing or empty list sends the user to chapter selection; a null
                        // entity with a non-empty list does nothing.
                        if (continueLesson==null || continueLesson.size() == 0) {
                            toChapter(new BaseActivity(), "您还未使用手机进行学习或上次学习的视频已看完,请选择其他视频进行学习。");
                        }
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (event != null) {
                        // Passing null lets listeners tell a failed fetch from an empty list.
                        event.getLessonSection(null);
                    }

                    onDismiss();

                    if (context != null && msg != null) {
                        ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    private void onDismiss() {
        // Dismisses only while the dialog is showing and its activity still exists.
        if (progressDialogView!=null && progressDialogView.isShowing() && context!=null && AppManager.isActivityExist(context.getClass())) {
            progressDialogView.dismiss();
        }
    }

    /**
     * 打开视频的学习界面
     */
    private void toVideoLearning() {
        // This instance only serves to show dialogs; context is the window they attach to.
        final BaseActivity baseActivity = new BaseActivity();

        Log.i("查询到的播放记录==", "entity==" + entity);

        // The stored playback position for the lesson; -1 means no usable record, which leads to
        // the chapter dialog.
        final int duration = lessonRecordUit.getVideoDuration(entity.getLessonId());

        Log.i("查询到的播放记录==", "========duration===" + duration);

        if (entity == null || entity.getTitle() == null || duration == -1) {
            toChapter(baseActivity, "您还未使用手机进行学习或上次学习的视频已看完,请选择其他视频进行学习。");
        } else {
            if (videoIndex == -1) {
                //表示视频已经下架
                //打开选择课程的界面
                lessonRecordUit.delLessonRecord(new LessonRecord(entity.getLessonId()));
                toChapter(baseActivity, "您看的视频已经下架了，请选择其它视频观看。");
            } else {
                String title = "您上次学习到:" + entity.getTitle() + ",是否继续学习？";

                baseActivity.showTwoButtonDialog(context, "温馨提示", title, "继续", "取消", new BaseActivity.MyCallback() {
                    @Override
                    public void onclick() {

                        Intent intent = new Intent(context, TheoryPlayActivity.class);

                        // The player receives the lesson index, the resume position, both lists
                        // and the chapter index.
                        intent.putExtra("videoIndex", videoIndex);

                        intent.putExtra("position", duration);

                        Log.i("查询播放的视频的播放位置１１====", "currentPosition====" + duration);

                        intent.putParcelableArrayListExtra("lessonList", continueLesson);
                        intent.putParcelableArrayListExtra("upidList", upidList);
                        intent.putExtra("upidIndex", upidIndex);

                        context.startActivity(intent); //播放视频

                        // Closing the course screen happens only after the player is started.
                        if (from.equals("1")) {
                            AppManager.getInstance().finishActivity(CourseSelectionActivity.class);
                        }
                    }
                }, null);
            }
        }
    }

    /**
     * 打开章节的界面
     *
     * @param baseActivity　dialog的显示界面
     */
    private void toChapter(final BaseActivity baseActivity, final String message) {

        // Only the "0" entry path shows this dialog; other paths end silently.
        if ("0".equals(from)) {

            baseActivity.showOneButtonDialog(context, true, "温馨提示", message, "确认", new BaseActivity.MyCallback() {
                @Override
                public void onclick() {
                    //打开选择课程的界面

                    Intent intent = new Intent(context, ChapterSelectionActivity.class);

                    // The chapter list travels under the key "lesson".
                    intent.putParcelableArrayListExtra("lesson", upidList);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns true as soon as any element qualifies: state 1 when position equals its index, state
     * 2 when position is at most index plus 1, or state 0 when position is 0. With states [1, 1,
     * 2] and position 3, only i = 2 passes, because 3 <= 3. A null or empty list gives false.
     */
    public boolean hasStudy(int position, ArrayList<Lesson> list) {
        boolean isStudy = false;

        if (list != null && list.size() > 0) {

            int trainState = -1;

            int size = list.size();
            for (int i = 0; i < size; i++) {
                trainState = list.get(i).getTrainState();

                if ((trainState == 1 && position == (i)) ||
                        (trainState == 2 && position <= i + 1) ||
                        (trainState == 0 && position == 0)) {
                    return true;
                }
            }
        }
        return isStudy;
    }


    /**
     * Receives each fetched lesson list, or null when the fetch fails.
     */
    public interface LessonSectionInterface {
        void getLessonSection(ArrayList<Lesson> list);
    }

}
