/*
 * Shows a paged, pull-to-refresh list of notices for the current user's idCard, ten per page. The
 * initial load, pull-down and pull-up all send requests through the one shared callBack, which
 * appends parsed items to list and refreshes the adapter. page tracks the last requested page and
 * is stepped back when a later page fails. Tapping a notice opens its url in a web view.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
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
import com.selriza.android.safe.adapter.NoticeAdapter;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Notice;
import com.selriza.android.safe.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticesActivity extends BaseActivity implements View.OnClickListener {

	private Button btnNavigationTitle;
	private ImageButton imgBtnNavigationLeft;
	private PullToRefreshListView lvRecord;

	private List<Notice> list;
	/**
	 * One-based; pull-down resets it to 1 and pull-up increments it before requesting.
	 */
	private int page = 1;

	private String idCard;

	NoticeAdapter adapter;

	/**
	 * Set to this in init and used by the adapter and by the callback's toasts.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		init();
		// Below API 20 the status bar is colored through StatusBarCompat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {// 低版本系统设置状态栏颜色
			StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
		}
		initData();
	}

	public void init() {
		context = this;
		btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
		imgBtnNavigationLeft.setOnClickListener(this);
		lvRecord = (PullToRefreshListView) findViewById(R.id.lvRecord);
		list = new ArrayList<Notice>();

	}

	public void initData() {
		idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
		// Fetches page 1; the reply is appended to list by callBack.
		new APIClient().getNotice(idCard, page, 10, callBack);
		btnNavigationTitle.setText("公文公告");

		// The selection callback opens the chosen notice's url in a web view.
		adapter = new NoticeAdapter(context, list, new NoticeAdapter.NoticeSlectInterface() {
			@Override
			public void selectInformation(Notice notice) {
				UIHelper.toWebView(NoticesActivity.this, "公告详情", notice.getUrl());
			}
		});
		lvRecord.setAdapter(adapter);

		lvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets to page 1 and empties list before asking again; notifyDataSetChanged then
				// shows the empty list until callBack appends the new first page.
				page = 1;
				list.clear();
				new APIClient().getNotice(idCard, page, 10, callBack);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before requesting; if that page fails, callBack steps page back, so a
				// failed page 3 returns page to 2 and the next pull-up asks for 3 again.
				page++;
				new APIClient().getNotice(idCard, page, 10, callBack);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shared by the first load and both pulls and only ever appends to list; emptying the list for
	 * a refresh happens in onPullDownToRefresh.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			Notice notice = null;
			System.out.println("result==" + result);
			try {

				System.out.println("fanhui ===1");
				JSONObject obj = new JSONObject(result);

				// A reply without success true shows the server's msg, ends the refresh indicator
				// and returns before any item is added.
				if (obj.optBoolean("success") != true) {
					System.out.println("fanhui ===2");
					ToastUtil.showToast(context, obj.optString("msg"), Toast.LENGTH_SHORT);
					lvRecord.onRefreshComplete();
					return;
				} else {
					if (obj.optBoolean("success") == true) {

						// Items are read from data.content, an array nested inside the data
						// object.
						JSONObject objData = obj.getJSONObject("data");
						JSONArray array = objData.getJSONArray("content");
						if (array != null)
							for (int i = 0; i < array.length(); i++) {
								notice = new Notice();
								// A bad entry is skipped without stopping the rest of the page.
								try {

									JSONObject jsonObject = array.getJSONObject(i);
									notice.setId(jsonObject.optString("id"));
									notice.setTitle(jsonObject.optString("title"));
									notice.setDate(jsonObject.optString("date"));
									// optInt gives 0 when isRead is absent or not a number.
									notice.setIsRead(jsonObject.optInt("isRead"));
									notice.setUrl(jsonObject.optString("url"));
									list.add(notice);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("解析出错");
				if (page > 1)
					page--;
				ToastUtil.showToast(context, "解析出错", Toast.LENGTH_SHORT);
				lvRecord.onRefreshComplete();
			}

			lvRecord.onRefreshComplete();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			System.out.println("fail");
			// Page 1 is never stepped below 1.
			if (page > 1)
				page--;
			lvRecord.onRefreshComplete();
		}

	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgBtnNavigationLeft) {
			AppManager.getInstance().finishActivity(this);
		}
	}
}
