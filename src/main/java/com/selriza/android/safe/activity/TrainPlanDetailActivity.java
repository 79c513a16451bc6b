/*
 * Shows one training plan passed in the launching intent under "order": it fills in the duration
 * or exam time, the pass score, the study period, the organisation and the fee, and sets up an
 * action button that depends on the plan state. It then fetches the plan's content outline through
 * APIClient and inflates one row per content item, each holding nested rows for its children.
 * initView must run before initData, because getTrainContent needs the order and progress dialog
 * that initView sets up. The fields state and paymentType are read once in initView and decide
 * what onClick does. In state 1 with "PEOPLE" payment, onClick asks the server through
 * getPaymentType before opening the order detail screen.
 */
package com.selriza.android.safe.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.entity.TrainPlanContent;
import com.selriza.android.safe.entity.TrainPlanContentDetail;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UpdateExerciseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainPlanDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read from the intent in initView; every displayed value and both server requests come from
	 * it.
	 */
	private Order order;
	private TextView tvNavigationTitle,tvTrainAmount,tvTrainAmountValuse,tvLeanTimeValuse,tvTrainCompanyValuse,tvTrainContent,tvPassScore,tvPassScoreValuse
					,tvTrainDuration,tvTrainDurationValuse;
	private ImageButton imgBtnNavigationLeft;
	private Button btnPay;
	ProgressDialogView progressDialogView;
	/**
	 * Copied from order.getPlanState(); the button label chosen in initView and the branch taken
	 * in onClick both test this value, so they must be changed together.
	 */
	int state = 0;
	/**
	 * "COMPANY" shows placeholder fee text; "PEOPLE" makes the state-1 button follow the
	 * self-service check in getPaymentType.
	 */
	String paymentType;
	private LinearLayout llTrainContent;
	/**
	 * Filled by requestCallBack from the "content" array before initTrainContentView renders it.
	 */
	List<TrainPlanContent> datas = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_plan_detail);
		// The status bar is tinted only below API 20 (KITKAT_WATCH); on newer versions it is left
		// as the theme sets it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			StatusBarCompat.compat(this, getResources().getColor(
                    R.color.c_00abd8), false);
		}
		initView();
		initData();
		registerListener();
	}
	private void initView()
	{
		tvNavigationTitle = (TextView) findView(R.id.btnNavigationTitle);
		imgBtnNavigationLeft = (ImageButton) findView(R.id.imgBtnNavigationLeft);
		tvTrainContent = (TextView) findView(R.id.tv_train_content);
		llTrainContent = (LinearLayout) findView(R.id.ll_train_content);
		tvLeanTimeValuse = (TextView) findView(R.id.tv_lean_time_valuse);
		tvPassScore = (TextView) findViewById(R.id.tv_pass_score);
		tvPassScoreValuse = (TextView) findViewById(R.id.tv_pass_score_valuse);
		tvTrainDuration = (TextView) findView(R.id.tv_train_duration);
		tvTrainDurationValuse = (TextView) findView(R.id.tv_train_duration_valuse);
		tvTrainCompanyValuse = (TextView) findView(R.id.tv_train_company_valuse);
		tvTrainAmount = (TextView) findView(R.id.tv_train_amount);
		tvTrainAmountValuse = (TextView) findView(R.id.tv_train_amount_valuse);
		btnPay = (Button) findView(R.id.btn_pay);
		progressDialogView = ProgressDialogView.createDialog(this);
		order = (Order) getIntent().getSerializableExtra("order");
		// Study type 3 or exam type 2 switches to the exam layout, showing the exam minutes and
		// the pass score. Otherwise class hours are shown with total minutes, e.g. hours 2 and
		// total 90 give "2个学时(90分钟)", and the pass-score views are hidden.
		if(order.getStudyType()==3||order.getExamType()==2){
			tvTrainDuration.setText("考试时长");
			tvTrainDurationValuse.setText(order.getFinalExamTime()+"分钟");
			tvPassScore.setVisibility(View.VISIBLE);
			tvPassScoreValuse.setVisibility(View.VISIBLE);
			tvPassScoreValuse.setText(order.getPassScore()+"分");
		}else{
			tvTrainDuration.setText("培训时长");
			tvTrainDurationValuse.setText(order.getHours() + "个学时("
					+ order.getTotalTime() + "分钟)");//培训时长
			tvPassScore.setVisibility(View.GONE);
			tvPassScoreValuse.setVisibility(View.GONE);
		}
		imgBtnNavigationLeft.setImageResource(R.drawable.back);
		paymentType = order.getPaymentType();
		tvLeanTimeValuse.setText(HhmmssTimeUtil.getTimeStr(order.getStartTime())
				+ " 至 "
				+ HhmmssTimeUtil.getTimeStr(order.getEndTime()));
		tvTrainCompanyValuse.setText(order.getOrgName());
		if ("COMPANY".equals(paymentType)) {
			tvTrainAmountValuse.setText("待开通");
		} else {
			tvTrainAmountValuse.setText("￥" + order.getFee());
		}
		state = order.getPlanState();
		tvNavigationTitle.setText(order.getName());
		//根据状态选择显示
		if (state == 0 || state == 2 || state == 6 || state == 10) {
			btnPay.setVisibility(View.GONE);
		} else {
			if (state == 1) {
				if ("PEOPLE".equals(paymentType)) {
					btnPay.setText("立即开通");
					btnPay.setVisibility(View.VISIBLE);
				} else {
					btnPay.setText("远程未开通");
					btnPay.setVisibility(View.VISIBLE);
				}
			}else {
				if(state == 7 || state == 8){//考试
					btnPay.setText("进入考试");
				}else if(state == 9){//通过
					btnPay.setText("考试通过");
				}else{//学习
					btnPay.setText("进入学习");
				}
				if(order.getExamType()==2){
					btnPay.setVisibility(View.GONE);
				}else{
					btnPay.setVisibility(View.VISIBLE);
				}
			}

		}
		// The amount row is hidden after being filled, so the fee text set above never shows.
		tvTrainAmount.setVisibility(View.GONE);
		tvTrainAmountValuse.setVisibility(View.GONE);
	}

	private void initData() {
		//获取培训计划内容详情
		getTrainContent();

	}

	/**
	 * Each item row is inflated with attachToRoot false and then added explicitly, so its layout
	 * params come from llTrainContent. Child rows go into that row's nested LinearLayout. Only the
	 * last row hides its divider: with 3 items, the first two keep theirs.
	 */
	private void initTrainContentView(){

		setTrainContentVisibility(View.VISIBLE);
		for (int i=0;i<datas.size();i++){
			View trainContentItemView = LayoutInflater.from(this).inflate(R.layout.train_plan_content_item,llTrainContent,false );
			TextView tvTrainTitle = trainContentItemView.findViewById(R.id.tv_train_title);
			ImageView ivNew = trainContentItemView.findViewById(R.id.iv_plan_new);
			LinearLayout llTrainContentYiji = trainContentItemView.findViewById(R.id.ll_train_content_detail);
			View viewCutline = trainContentItemView.findViewById(R.id.view_cutline);
			tvTrainTitle.setText(datas.get(i).getTitle());
			if (datas.get(i).isNew())
				ivNew.setVisibility(View.VISIBLE);
			else
				ivNew.setVisibility(View.GONE);
			List<TrainPlanContentDetail> list =datas.get(i).getChildren();
			if (list!=null&&list.size()>0){
				for (int j=0;j<list.size();j++){
					View trainContentItemDetialView = getTrainContentDetailView(llTrainContentYiji,list.get(j).getTitle(),list.get(j).isNew());
					llTrainContentYiji.addView(trainContentItemDetialView);
				}
			}
			if (i==datas.size()-1){//最后一项，隐藏分割线
				viewCutline.setVisibility(View.GONE);
			}
			llTrainContent.addView(trainContentItemView);
		}
	}
	/**
	 * Builds one child row under the given parent for layout params, without attaching it; the
	 * caller adds it.
	 */
	private View getTrainContentDetailView(LinearLayout llTrainContentYiji,String str,boolean isNew)
	{
		View trainContentItemDetialView = LayoutInflater.from(this).inflate(R.layout.train_plan_content_detail_item,llTrainContentYiji,false );
		TextView tvTrainContent = trainContentItemDetialView.findViewById(R.id.tv_train_content);
		ImageView ivTainContentNew = trainContentItemDetialView.findViewById(R.id.iv_tain_content_new);
		tvTrainContent.setText(str);
		if (isNew)
			ivTainContentNew.setVisibility(View.VISIBLE);
		else
			ivTainContentNew.setVisibility(View.GONE);
		return trainContentItemDetialView;
	}

	private void registerListener(){
		imgBtnNavigationLeft.setOnClickListener(this);
		btnPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgBtnNavigationLeft:
				AppManager.getInstance().finishActivity(this);
				break;
			case R.id.btn_pay:
				// For any state other than 1, the exercise update is started with the user train
				// id. States 7, 8 and 9 send "plan_exam"; all others send "plan".
				if (state != 1) {
					String str = "plan";
					if(state == 7 || state == 8 || state ==9){
						str = "plan_exam";
					}
					new UpdateExerciseUtil(this,order.getUserTrainId(),str).getUpdateExercise();
				}else{
					Log.i("paymentType", paymentType);
					if ("PEOPLE".equals(paymentType)) {
						getPaymentType(order);//判断是否可继续支付
					} else {
						// If the payment type is not "PEOPLE", only a notice is shown, and
						// confirming it closes this screen.
						showOneButtonDialog(this, false, "温馨提示",getString(R.string.qyff_tips), "确定", new MyCallback() {
							@Override
							public void onclick() {
								AppManager.getInstance().finishActivity(TrainPlanDetailActivity.this);
							}
						});

					}
				}

				break;

			default:
				break;
		}
	}

	/**
	 * Sends the order number to the server. If success is true and code is 9000, the server
	 * message is shown with a confirm button that opens order detail and closes this screen;
	 * cancel has a null callback. Any other code with success true goes straight to order detail.
	 * If success is false, the message is shown and confirming closes the screen. A parse error is
	 * only printed, and a network failure only toasts, so the screen stays open.
	 */
	public void getPaymentType(final Order order) {
		APIClient.getInstance().getPaymentType(order.getOrderNo(),new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String msg = jsonObject.optString("msg");
					if(jsonObject.optBoolean("success")){
						if(jsonObject.optInt("code")==9000){
							showTwoButtonDialog(TrainPlanDetailActivity.this, false, "温馨提示", msg,
									"自主开通", "取消", new MyCallback() {
										@Override
										public void onclick() {
											UIHelper.toOrderDetail(TrainPlanDetailActivity.this, order);
											AppManager.getInstance().finishActivity(TrainPlanDetailActivity.this);
										}
									}, null);
						}else{
							UIHelper.toOrderDetail(TrainPlanDetailActivity.this, order);
							AppManager.getInstance().finishActivity(TrainPlanDetailActivity.this);
						}

					}else{
						showOneButtonDialog(TrainPlanDetailActivity.this, false, "温馨提示", msg,
								"确定", new MyCallback() {
									@Override
									public void onclick() {
										AppManager.getInstance().finishActivity(TrainPlanDetailActivity.this);
									}
								});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				ToastUtil.showToast(TrainPlanDetailActivity.this, "网络连接失败!", Toast.LENGTH_SHORT);


			}

		});

	}
	private void getTrainContent()
	{
		// The dialog is shown before the request; each callback branch dismisses it first thing.
		progressDialogView.show();
		if(order!=null)
		APIClient.getInstance().getTrianContent(order.getUserTrainId(), requestCallBack);
	}
	RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			progressDialogView.dismiss();
			String responseString = responseInfo.result;
			// An empty body, a missing "data" or an empty "content" array leaves the content
			// section as the layout declares it. Only success false or a network failure hides it
			// explicitly.
			if(!StringUtil.isNullOrEmpty(responseString))
			{
				try {
					JSONObject json = new JSONObject(responseString);
					if(json.optBoolean("success"))
					{
						JSONObject data = json.optJSONObject("data");
						if(data!=null)
						{
							JSONArray contentJsonArray = data.optJSONArray("content");
							if(contentJsonArray!=null&&contentJsonArray.length()>0)
							{
								int countTemp = contentJsonArray.length();
								for(int i=0;i<countTemp;i++){
									Log.i("添加内容详情==","==========================");
									datas.add(new TrainPlanContent(contentJsonArray.optJSONObject(i)));
								}
								initTrainContentView();
							}
						}
					}else {
						setTrainContentVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialogView.dismiss();
			setTrainContentVisibility(View.GONE);
		}
	};
	/**
	 * The content title and its container are toggled together, so a header never shows without a
	 * list.
	 */
	private void setTrainContentVisibility(int visibility){
		tvTrainContent.setVisibility(visibility);
		llTrainContent.setVisibility(visibility);
	}
	@Override
	public void onBackPressed() {
		AppManager.getInstance().finishActivity(this);
	}
}
