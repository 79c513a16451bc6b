/*
 * Shows a job message in one of two modes, chosen by the int extra "type". With 0, the default, it
 * fetches the message by the "id" extra through JobApi and fills the views on success. With 1 it
 * shows the "title" and "content" extras and uses the current time as the date. ButterKnife binds
 * the views in onCreate before initView uses them. The loading flag ties the lifecycle together:
 * onStop drops the dialog and disposes requests held in apiUtil, and onRestart fetches again if a
 * request was cut off before it completed or failed.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.ApiUtil;
import com.selriza.android.safe.dao.JobApi;
import com.selriza.android.safe.entity.JobMessage;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.JobMessageUtil;
import com.selriza.android.safe.view.ShapeTextView;

import io.reactivex.disposables.Disposable;

import java.util.Date;

import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.exception.ApiException;

public class JobMessageDetailActivity extends BaseActivity {


    @BindView(R.id.imgBtnNavigationLeft)
    ImageButton imgBtnNavigationLeft;
    @BindView(R.id.btnNavigationTitle)
    Button btnNavigationTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.stv_operation)
    ShapeTextView stvOperation;
    String id;
    /**
     * Holds the Disposable of each request so onStop can cancel them all in one call.
     */
    ApiUtil apiUtil = new ApiUtil();
    /**
     * 0 means fetch by id and 1 means show extras; any other value leaves the title and text views
     * unchanged and only wires the back button.
     */
    int type = 0;
    /**
     * Set true when a fetch starts and cleared in onCompleted or onError; if still true at
     * onRestart, the fetch was disposed mid-flight and is issued again.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_message_detail);

        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog and disposing pending requests here keeps callbacks from running
        // against a screen that is no longer visible.
        removeProgressDialog();
        if (apiUtil != null) {
            apiUtil.unDispose();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (loading) {
            getMessageDetail();
        }
    }

    private void initView() {
        // A missing extra yields 0, so the fetch path is the default; with no "id" extra too, id
        // stays null and is passed to JobApi as is.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            btnNavigationTitle.setText("招聘信息详情");
            id = getIntent().getStringExtra("id");
            getMessageDetail();
        } else if (type == 1) {
            btnNavigationTitle.setText("通知详情");
            tvTitle.setText(getIntent().getStringExtra("title"));
            // The date is the device clock when the screen opens, formatted as year-month-day
            // hour:minute:second, not a time carried by the notification.
            tvDate.setText(HhmmssTimeUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
            tvContent.setText(getIntent().getStringExtra("content"));
        }
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity();
            }
        });
    }


    private void getMessageDetail() {
        showProgressDialog();
        loading = true;
        // The progress dialog shown above is removed by either onCompleted or onError, whichever
        // the callback delivers.
        Disposable disposable = JobApi.getJobMessageDetail(id, new CallBack<JobMessage>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                loading = false;
                removeProgressDialog();
            }

            @Override
            public void onError(ApiException e) {
                loading = false;
                removeProgressDialog();
            }

            @Override
            public void onSuccess(JobMessage jobMessage) {
                Log.i("消息详情--", "jobMessage=" + jobMessage);
                // A null result leaves the views as they were; otherwise JobMessageUtil sets the
                // operation button's state from the message.
                if (jobMessage != null) {
                    tvTitle.setText(jobMessage.getMessageTitle());
                    tvDate.setText(jobMessage.getCreateTime());
                    tvContent.setText(jobMessage.getContent());
                    JobMessageUtil.setBtnState(JobMessageDetailActivity.this, jobMessage, stvOperation);
                }
            }
        });
        apiUtil.addDispose(disposable);
    }
}
