/*
 * Shows the free-practice screen for the saved selected post. onCreateView binds the views once,
 * and the base class's lazy loading calls initDatas. initDatas loads the chapter list for the
 * user's subject from the local database and shows up to three chapters, or a no-chapter panel.
 * Starting practice fetches question ids from the server, while choosing a chapter uses that
 * chapter's id. Both paths go through jumpToExercises, which looks up the last local practice
 * record; when that record shows progress and isSpecialDuty is 0, it asks whether to continue
 * before opening ExercisesActivity.
 */
package com.selriza.android.safe.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.CategorySelectActivity;
import com.selriza.android.safe.activity.ExercisesActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.dao.db.DBCategory;
import com.selriza.android.safe.dao.db.DBRecordExercises;
import com.selriza.android.safe.entity.Category;
import com.selriza.android.safe.entity.Post;
import com.selriza.android.safe.entity.RecordExercises;
import com.selriza.android.safe.util.NetworkType;
import com.selriza.android.safe.util.UIHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自由练习界面
 */
@SuppressLint("ValidFragment")
public class ExerciesFragment extends BaseFragment implements View.OnClickListener{

    View v;
    Activity  activity;
    private LinearLayout llFirstItem, llTwoItem, llThreeItem,llPostName;
    private TextView tvFirstTitle, tvTwoTitle, tvThreeTitle, tvSeeAll,tvPostName,tvUpdatePost;
    LinearLayout  lyExeerciesList,lyNoExercies;
    Button btnStartDoWork;
    MainActivity mainActivity;
    DBRecordExercises dbRecord;
    private DBCategory dbcategory;
    /**
     * Filled in initData; the chapter click handlers index into it directly, so they rely on an
     * item being visible only when its index exists.
     */
    private List<Category> categoryList;
    /**
     * Code of the selected post, used as the key for local practice records; stays empty when no
     * post is saved.
     */
    private String subjectId="";
    /**
     * Read in initData; jumpToExercises offers to resume only when this is 0.
     */
    private int isSpecialDuty;//岗位是否为特殊作业岗位

    public ExerciesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exercies, container, false);
        }
        mainActivity = (MainActivity) getActivity();
        if(mainActivity!=null){
            // Registers the view with the main activity's pager at index 1; the mock-exam screen
            // uses index 2.
            mainActivity.cvpContent.setObjectForPosition(v,1);
        }
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("exerciesFragment=", "onResume===========");
        // Refreshes the post name on each resume, so a post chosen on the selection screen shows
        // when the user comes back.
        Post post = SelrizaSave.getSelectPost(getActivity());
        Log.i("exercies==", "post=-" + post);
        if (post != null) {
            tvPostName.setText(post.getName());
        }
    }

    public void init(View view) {
        Log.i("exerciesFragment=", "View===========");
        activity = getActivity();
        llPostName = (LinearLayout) view.findViewById(R.id.ll_psot_name);
        tvPostName = (TextView) view.findViewById(R.id.tv_post_name);
        tvUpdatePost = (TextView) view.findViewById(R.id.tv_update_post);
        llFirstItem = (LinearLayout) view.findViewById(R.id.llFirstItem);
        tvFirstTitle = (TextView) view.findViewById(R.id.tvFirstTitle);
        llTwoItem = (LinearLayout) view.findViewById(R.id.llTwoItem);
        tvTwoTitle = (TextView) view.findViewById(R.id.tvTwoTitle);
        llThreeItem = (LinearLayout) view.findViewById(R.id.llThreeItem);
        tvThreeTitle = (TextView) view.findViewById(R.id.tvThreeTitle);
        tvSeeAll = (TextView) view.findViewById(R.id.tvSeeAll);
        lyExeerciesList = (LinearLayout) view.findViewById(R.id.lyExeerciesList);
        lyNoExercies = (LinearLayout) view.findViewById(R.id.lyNoExercies);
        btnStartDoWork = (Button) view.findViewById(R.id.btnStartDoWork);
        // The change-post link is visible only when more than two posts are saved.
        if(SelrizaSave.getPosts(activity)!=null&&SelrizaSave.getPosts(activity).size()>2){
            tvUpdatePost.setVisibility(View.VISIBLE);
        }else{
            tvUpdatePost.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        initData();
    }

    public void initData() {
        // Re-created on each initDatas call, which happens every time the fragment becomes
        // visible.
        dbRecord = new DBRecordExercises(getActivity());
        isSpecialDuty = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().getIS_QINGDAO_SAFETY();
        if(SelrizaSave.getSelectPost(getActivity())!=null){
            subjectId = SelrizaSave.getSelectPost(getActivity()).getCode();
        }
        dbcategory  = new DBCategory(activity);
        // Starts with the no-chapter panel showing; it is switched below only when chapters exist.
        lyExeerciesList.setVisibility(View.GONE);
        lyNoExercies.setVisibility(View.VISIBLE);
        llPostName.setVisibility(View.VISIBLE);
        Post post = SelrizaSave.getSelectPost(activity);
        Log.i("exercies==", "post=-"+post);
        if(post!=null){
            tvPostName.setText(post.getName());
        }
        tvUpdatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline or when no posts are cached, the main activity loads the posts with
                // index 1; otherwise the selection screen opens directly.
                if(SelrizaApp.getAppobj().isOffline()||SelrizaSave.getPosts(activity)==null){
                    ((MainActivity)getActivity()).getPost(true,1);
                }else{
                    UIHelper.toSelectPost(activity,1);
                }
            }
        });
        int num = isSpecialDuty;
        btnStartDoWork.setOnClickListener(this);
        // Chapters are looked up by the training info's subject id, while practice records are
        // keyed by the post code held in subjectId.
        categoryList = dbcategory.getCategoryListBySubjectId(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId());
        tvSeeAll.setOnClickListener(this);
        llFirstItem.setOnClickListener(this);
        llTwoItem.setOnClickListener(this);
        llThreeItem.setOnClickListener(this);
        if (categoryList != null && categoryList.size() > 0) {// 有章节时显示章节练习
            lyExeerciesList.setVisibility(View.VISIBLE);
            lyNoExercies.setVisibility(View.GONE);
            TextView[] titles = {tvFirstTitle, tvTwoTitle, tvThreeTitle};
            LinearLayout[] items = {llFirstItem, llTwoItem, llThreeItem};
            // Shows up to three chapters; for example, two chapters make the first two items
            // visible with their names and hide the third.
            for (int i = 0; i < 3; i++) {
                items[i].setVisibility(i < categoryList.size() ? View.VISIBLE : View.GONE);
                if (i < categoryList.size()) titles[i].setText(categoryList.get(i).getName());
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvSeeAll:
                // The full chapter list opens only when chapters exist; otherwise a toast reports
                // that there are no more chapters.
                if(categoryList!=null&&categoryList.size()>0){
                    startActivity(new Intent(view.getContext(), CategorySelectActivity.class));
                }else{
                    ToastUtil.showToast(getActivity(),"没有更多章节",0);
                }
                break;
            case R.id.btnStartDoWork:
                // The server returns the question ids as one data string, which is passed
                // unchanged to the practice screen.
                APIClient.getInstance().getPostExercise(getActivity(), "0", new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (!StringUtil.isNullOrEmpty(result)) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                boolean succ = obj.optBoolean("success");
                                // A true success flag with empty data reports that there are no
                                // exercises; a false flag shows the server's msg text instead.
                                if (succ) {
                                    String data = obj.optString("data");
                                    if (!cn.cloudwalk.libproject.util.StringUtil.isEmpty(data)) {
                                        // This path looks up its last record with category 0 and
                                        // type "1"; the chapter items use their own id with type
                                        // "2".
                                        RecordExercises record = dbRecord.getLastRecord(subjectId, 0, "1");
                                            jumpToExercises(record, 0, data);
                                    } else {
                                        new BaseActivity().showToast(getActivity(), "没有习题", 0);
                                    }
                                } else {
                                    new BaseActivity().showToast(getActivity(), obj.optString("msg"), 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // getAPNType returning NONE is reported as no network; any other value is
                        // reported as a failed request.
                        if (NetworkType.getAPNType(getActivity()) == NetworkType.NONE) {
                            new BaseActivity().showToast(getActivity(), "当前无网络，请检查网络", 0);
                        } else {
                            new BaseActivity().showToast(getActivity(), "获取习题连接失败", 0);
                        }
                    }
                });
                break;
            case R.id.llFirstItem:
                // Each item maps to the same index in categoryList, and the chapter id serves both
                // for the record lookup and as the category passed on.
                jumpToExercises(
                        dbRecord.getLastRecord(subjectId, categoryList.get(0).getId(), "2"),
                        categoryList.get(0).getId(),
                        "");
                break;
            case R.id.llTwoItem:
                jumpToExercises(
                        dbRecord.getLastRecord(subjectId, categoryList.get(1).getId(), "2"),
                        categoryList.get(1).getId(),
                        "");
                break;
            case R.id.llThreeItem:
                jumpToExercises(
                        dbRecord.getLastRecord(subjectId, categoryList.get(2).getId(), "2"),
                        categoryList.get(2).getId(),
                        "");
                break;

        }
    }

    /**
     * Opens ExercisesActivity with the ids string, the category id and a start number. When the
     * record's num is above 0 and isSpecialDuty is 0, it asks first: confirming starts at num + 1
     * (a record at 12 resumes at 13), and cancelling starts at 0. Otherwise it starts at 0
     * directly. It does nothing when the fragment has no activity.
     */
    public void jumpToExercises(final RecordExercises record, long categoryId, String categoryExercises) {
        // Captured once so the dialog callbacks use the same activity that was checked for null.
        final FragmentActivity act = getActivity();
        if (act != null) {
            Log.i("exerciesFragment==", "jumpToExercises跳转到做题页面==" + categoryExercises);
            final Intent intent = new Intent(act, ExercisesActivity.class);
            // Shared by both dialog callbacks, which add num only after the user chooses and then
            // attach the bundle.
            final Bundle b = new Bundle();
            b.putString("exerciseIds", categoryExercises);
            if(record!=null&&record.getNum()>0&&isSpecialDuty==0){
                BaseActivity baseAct = new BaseActivity();
                b.putLong("categoryId", categoryId);
                baseAct.showTwoButtonDialog(act, null,
                        "您上次做到" + record.getNum() + "题，是否继续？", "确定", "取消", new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                b.putInt("num", record.getNum() + 1);//从上次做到的题之后继续
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        }, new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                b.putInt("num", 0);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        });
            }else {
                b.putInt("num", 0);
                b.putLong("categoryId", categoryId);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    }

}
