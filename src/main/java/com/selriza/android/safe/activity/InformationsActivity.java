/*
 * A paged list of messages fetched from the server; the "type" extra chooses both the title and
 * the request. initData asks for page 1 at once, builds the adapter over the shared list, and sets
 * the pull listeners. Pulling down resets page to 1 and empties the list; pulling up increments
 * page. Both reuse the one callback, which appends each parsed page to list and refreshes the
 * adapter. On failure the callback steps page back, so the next pull-up asks for the same page
 * again. Tapping an item opens InformationsDetailActivity with the item and the type.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.InformationsAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Informations;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationsActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;
    private PullToRefreshListView lvRecord;
    InformationsAdapter adapter;
    private List<Informations> list;
    /**
     * One-based page index. The callback decrements it on failure but never below 1.
     */
    private int page = 1;
    /**
     * type comes from the launching Intent; idCard is read from SelrizaApp's user info each time
     * initData runs.
     */
    private String type = "", idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        init();
        initData();
    }

    public void init() {
        // context is set here, before initData, because the adapter, the item click and the
        // callback all use it.
        context = this;
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setOnClickListener(this);
        lvRecord = (PullToRefreshListView) findViewById(R.id.lvRecord);
        list = new ArrayList<>();
    }

    Context context;

    public void initData() {
        type = getIntent().getStringExtra("type");
        idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        // adapter is assigned further down in this method, and the callback's notifyDataSetChanged
        // needs it, so the response must not be handled before initData returns.
        new APIClient().getInfomations(type, idCard, page, callBack);
        // Any type other than "1" or "2", including null when the extra is missing, gets the third
        // title, and the request still sends that value.
        if ("1".equals(type)) {
            btnNavigationTitle.setText("站内消息");
        } else if ("2".equals(type)) {
            btnNavigationTitle.setText("公文公告");
        } else {
            btnNavigationTitle.setText("新闻资讯");
        }

        adapter = new InformationsAdapter(context, list, new InformationsAdapter.informationSlect() {
            @Override
            public void selectInformation(Informations i) {
                Intent intent = new Intent(context, InformationsDetailActivity.class);
                intent.putExtra("Informations", i);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        lvRecord.setAdapter(adapter);

        lvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // 下拉刷新
                page = 1;
                // The list is emptied at once, so the old items disappear before the new page
                // arrives; the response then refills it from page 1.
                list.clear();
                APIClient apiClient = new APIClient();
                apiClient.getInfomations(type, idCard, page, callBack);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // For example, after page 1 loads, a pull-up asks for page 2. If that fails, the
                // callback sets page back to 1, so the next pull-up asks for page 2 again.
                page++;
                APIClient apiClient = new APIClient();
                apiClient.getInfomations(type, idCard, page, callBack);
                // This notify runs right away, but the new rows appear only when the callback's
                // own notify runs after the response.
                adapter.notifyDataSetChanged();
            }
        });

    }


    /*
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(InformationsActivity.this);
                break;

        }
    }

    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String s = responseInfo.result;
            try {
                System.out.println("result==" + s);
                System.out.println("fanhui ===1");
                JSONObject jsonObject = new JSONObject(s);
                // optBoolean reads a missing "success" key as false, so such a response takes the
                // toast branch. The else-if repeats the test, so exactly one branch runs.
                if (!jsonObject.optBoolean("success")) {
                    System.out.println("fanhui ===2");
                    ToastUtil.showToast(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT);

                } else if (jsonObject.optBoolean("success")) {
                    JSONObject dataJ = jsonObject.getJSONObject("data");
                    JSONArray information = dataJ.getJSONArray("content");
                    // Informations wraps the JSON array and returns its parsed items, which are
                    // added after the items already shown.
                    Informations informations = new Informations(information);
                    list.addAll(informations.getInformationList());
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("解析出错");
                // A parse error is handled like a failed load: page steps back unless it is
                // already 1.
                if (page > 1) page--;
                lvRecord.onRefreshComplete();
            }
            //隐藏下拉、上拉动画
            lvRecord.onRefreshComplete();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("fail");
            // The same rollback as for a parse error. Page 1 is never decremented, so a failed
            // first load or pull-down keeps the index at 1.
            if (page > 1) page--;
            //隐藏下拉、上拉动画
            lvRecord.onRefreshComplete();

        }
    };
}
