/*
 * Ticket detail screen: it reads the "ticketId" extra, requests that ticket, and fills the text
 * views from the parsed Ticket. The request's Cancelable is kept so onDestroy can stop a pending
 * call. A progress dialog is shown when the request starts and removed in onFinished. The use
 * button stays hidden until the loaded ticket qualifies.
 */
package com.selriza.android.safe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.RechargeApi;
import com.selriza.android.safe.entity.Ticket;
import com.selriza.android.safe.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;

/**
 * 我的券详情：按 extra "ticketId" 查询一张券（/api/student/ticket/one），显示名称、类型、
 * 面额（数量+单位）、适用平台和状态；可使用的券显示“立即使用”，进入培训计划。
 */
public class MineTicketDetailActivity extends BaseActivity {

    TextView tvTicketName, tvTicketTypeName, tvTicketUnit, tvPlatformNames, tvTicketState;
    Button btnUse;
    Callback.Cancelable cancelable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_ticket_detail);
        ((TextView) findViewById(R.id.btnNavigationTitle)).setText("券详情");
        ImageButton imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(MineTicketDetailActivity.this);
            }
        });
        tvTicketName = (TextView) findViewById(R.id.tv_ticket_name);
        tvTicketTypeName = (TextView) findViewById(R.id.tv_ticket_type_name);
        tvTicketUnit = (TextView) findViewById(R.id.tv_ticket_unit);
        tvPlatformNames = (TextView) findViewById(R.id.tv_platform_names);
        tvTicketState = (TextView) findViewById(R.id.tv_ticket_state);
        btnUse = (Button) findViewById(R.id.btn_use);
        // Hidden from the start so the button never appears before the ticket's state is known.
        btnUse.setVisibility(View.GONE);
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.toTrainPlanAll(MineTicketDetailActivity.this, 1);
            }
        });
        // A missing extra passes null through to the request unchanged.
        getTicketDetail(getIntent().getStringExtra("ticketId"));
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished request so its callbacks do not update views of a destroyed
        // screen.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        super.onDestroy();
    }

    private void getTicketDetail(String ticketId) {
        // Paired with removeProgressDialog in onFinished, which xUtils calls after success, error
        // or cancel alike.
        showProgressDialog("数据加载中...");
        cancelable = RechargeApi.getMineVolumeDetail(ticketId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    Ticket ticket = null;
                    // A ticket is parsed only when "success" is true and "data" is non-empty; in
                    // every other case ticket stays null and the branch below shows a message.
                    if (object.optBoolean("success") && !StringUtil.isNullOrEmpty(object.optString("data"))) {
                        ticket = new Gson().fromJson(object.optString("data"), Ticket.class);
                    }
                    if (ticket == null) {
                        // Uses the server's description when it has one, otherwise the fixed
                        // no-data text.
                        String des = object.optString("description");
                        ToastUtil.showToast(MineTicketDetailActivity.this, StringUtil.isNullOrEmpty(des) ? "没有数据" : des, Toast.LENGTH_SHORT);
                        return;
                    }
                    showTicket(ticket);
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the user sees no message, and the dialog
                    // still closes in onFinished.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error without a message falls back to the fixed connection-failed text.
                String msg = ex.getMessage();
                ToastUtil.showToast(MineTicketDetailActivity.this, StringUtil.isNullOrEmpty(msg) ? "连接服务失败！" : msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                removeProgressDialog();
            }
        });
    }

    private void showTicket(Ticket ticket) {
        tvTicketName.setText(ticket.getTicketName());
        tvTicketTypeName.setText(ticket.getTicketTypeName());
        // Count and unit name are joined directly: for example 5 and "次" give "5次"; a null unit
        // name gives just "5".
        tvTicketUnit.setText(ticket.getUnitCount() + (ticket.getTicketUnitTypeName() == null ? "" : ticket.getTicketUnitTypeName()));
        tvPlatformNames.setText("适用于" + (ticket.getPlatformNames() == null ? "" : ticket.getPlatformNames()));
        // state：1 可使用，2 已使用，0 已过期（同券列表的查询条件）
        tvTicketState.setText(ticket.getState() == 1 ? "可使用" : ticket.getState() == 2 ? "已使用" : "已过期");
        // Shown only when both useState and state are 1; for example state 1 with useState 0 keeps
        // the button hidden.
        btnUse.setVisibility(ticket.getUseState() == 1 && ticket.getState() == 1 ? View.VISIBLE : View.GONE);
    }
}
