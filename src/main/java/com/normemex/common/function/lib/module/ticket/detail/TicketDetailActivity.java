/*
 * Shows one coupon's detail and lets the user claim it if it is not yet claimed. onCreate reads
 * the user id, product code, coupon id, claimed flag and list position from the Intent, draws the
 * claimed state at once from that flag, then fetches the detail, whose isGain overrides the
 * Intent's value. A successful claim sets isGain to 1, redraws the button and sets RESULT_OK with
 * the position so the calling list can update that row; the activity stays open afterwards.
 */
package com.normemex.common.function.lib.module.ticket.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.normemex.common.function.lib.R;
import com.normemex.common.function.lib.api.HttpApi;
import com.normemex.common.function.lib.util.UIModuleHelper;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;
import lib.android.tb.common.view.ShapeTextView;

/**
 * 券详情：未领取时可在此领取，领取后以 RESULT_OK 和 position 返回列表
 */
public class TicketDetailActivity extends AppCompatActivity implements ITicketDetailView {

    ImageView ivNavigationLeft;
    TextView tvNavigationTitle;
    TextView tvTicketTypeName;
    TextView tvTicketState;
    TextView tvUseTime;
    ShapeTextView stvUse;
    TextView tvDiscount;
    TextView tvScene;
    TextView tvConsume;
    TextView tvCommodityType;
    TextView tvCommodityName;
    TextView tvBuyTime;
    TextView tvBuyCount;
    TextView tvBuyAmount;
    TextView tvExplain;

    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String userId;
    private String productCode;
    private String discountId;
    /**
     * Claimed state, 1 for claimed and 0 for not. It starts from the Intent (default 0), is then
     * taken from the loaded detail, and becomes 1 after a claim; showGain draws from it.
     */
    private int isGain;
    /**
     * Row index in the calling list, or -1 if none was passed. It is only sent back in the result.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        userId = intent.getStringExtra(UIModuleHelper.USER_ID);
        productCode = intent.getStringExtra(UIModuleHelper.PRODUCT_CODE);
        discountId = intent.getStringExtra(UIModuleHelper.DISCOUNT_ID);
        isGain = intent.getIntExtra(UIModuleHelper.IS_GAIN, 0);
        position = intent.getIntExtra(UIModuleHelper.POSITION, -1);
        tvNavigationTitle.setText("券详情");
        ivNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isGain is 1 no request starts, even if the button still receives the click.
                if (isGain == 0) {
                    apply();
                }
            }
        });
        // Drawn once from the Intent flag, so the button is correct before the detail request
        // returns.
        showGain();
        disposables.add(HttpApi.getTicketDetail(userId, productCode, discountId, new SimpleCallBack<TicketDetail>() {
            @Override
            public void onError(ApiException e) {
                Toast.makeText(TicketDetailActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TicketDetail ticketDetail) {
                // A null detail leaves the screen as it was drawn from the Intent.
                if (ticketDetail != null) {
                    getTicketDetailResult(ticketDetail);
                }
            }
        }));
    }

    private void apply() {
        // Claims by the coupon id from the Intent. On error only a message shows and isGain stays
        // 0, so the user can tap again.
        disposables.add(HttpApi.putTicketApply(userId, productCode, discountId, new SimpleCallBack<Object>() {
            @Override
            public void onError(ApiException e) {
                Toast.makeText(TicketDetailActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                ticketApplySuccess(position);
            }
        }));
    }

    @Override
    public void getTicketDetailResult(TicketDetail detail) {
        // Taken from the server before redrawing, so a coupon claimed elsewhere shows as claimed
        // even if the Intent said 0.
        isGain = detail.getIsGain();
        tvTicketTypeName.setText(detail.getDiscountTypeName());
        tvUseTime.setText(detail.getUseTime());
        tvDiscount.setText(detail.getDiscount());
        tvScene.setText(detail.getScene());
        tvConsume.setText(detail.getConsume());
        tvCommodityType.setText(detail.getCommodityType());
        tvCommodityName.setText(detail.getCommodityName());
        tvBuyTime.setText(detail.getBuyTime());
        tvBuyCount.setText(detail.getBuyCount());
        tvBuyAmount.setText(detail.getBuyAmount());
        tvExplain.setText(detail.getExplain());
        showGain();
    }

    @Override
    public void ticketApplySuccess(int position) {
        isGain = 1;
        showGain();
        Toast.makeText(this, "领取成功", Toast.LENGTH_SHORT).show();
        // The result is only recorded here. The list receives it when this page finishes, e.g.
        // through the back icon.
        setResult(RESULT_OK, new Intent().putExtra(UIModuleHelper.POSITION, position));
    }

    private void showGain() {
        tvTicketState.setText(isGain == 1 ? "已领取" : "未领取");
        stvUse.setText(isGain == 1 ? "已领取" : "立即领取");
        // Disabled once claimed, so a new claim can start only while isGain is 0.
        stvUse.setEnabled(isGain == 0);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        unbinder.unbind();
        super.onDestroy();
    }
}
