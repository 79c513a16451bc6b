/*
 * Shows one held coupon. onCreate wires the back and use buttons, then requests the detail using
 * ids from the launching intent. A successful, non-null reply goes through
 * getDiscountDetailResult, which fills the text views and stores the coupon for the use button.
 * The request's Disposable sits in a CompositeDisposable that onDestroy disposes, so a late reply
 * does not reach a destroyed screen.
 */
package com.normemex.common.function.lib.module.discount.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.normemex.common.function.lib.R;
import com.normemex.common.function.lib.api.HttpApi;
import com.normemex.common.function.lib.module.discount.Discount;
import com.normemex.common.function.lib.util.UIModuleHelper;
import com.normemex.common.function.lib.view.dialog.DialogManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;
import lib.android.tb.common.view.ShapeTextView;

/**
 * 我的折扣券详情
 */
public class DiscountDetailActivity extends AppCompatActivity implements IDiscountDetailView {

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
    /**
     * Holds the detail request so onDestroy can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DialogManager dialogManager;
    /**
     * Null until the reply arrives; the use button does nothing before then.
     */
    private Discount discount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_detail);
        unbinder = ButterKnife.bind(this);
        // Created before any click can show a dialog, since both dialogs go through it.
        dialogManager = new DialogManager(this, getSupportFragmentManager());
        tvNavigationTitle.setText("折扣券详情");
        ivNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discount == null) {
                    return;
                }
                // Only state 1 gets the usage hint. Other states name themselves, e.g. state 2
                // gives 此折扣券已使用，不能再使用.
                if (discount.getState() == Discount.STATE_UNUSED) {
                    dialogManager.showOneBtnDialog("话费充值时选择参加优惠，即可使用此折扣券", "知道了");
                } else {
                    dialogManager.showOneBtnDialog("此折扣券" + discount.getStateName() + "，不能再使用", "知道了");
                }
            }
        });
        // Ids come from intent extras keyed by UIModuleHelper; a missing extra is passed on as
        // null.
        disposables.add(HttpApi.getDiscountDetail(getIntent().getStringExtra(UIModuleHelper.USER_ID),
                getIntent().getStringExtra(UIModuleHelper.PRODUCT_CODE),
                getIntent().getStringExtra(UIModuleHelper.DISCOUNT_ID), new SimpleCallBack<Discount>() {
                    @Override
                    public void onError(ApiException e) {
                        // Errors only show a toast; the fields stay empty and the use button stays
                        // inert.
                        Toast.makeText(DiscountDetailActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Discount result) {
                        if (result != null) {
                            getDiscountDetailResult(result);
                        }
                    }
                }));
    }

    @Override
    public void getDiscountDetailResult(Discount discount) {
        this.discount = discount;
        tvTicketTypeName.setText(discount.getDiscountTypeName());
        tvTicketState.setText(discount.getStateName());
        tvUseTime.setText(discount.getUseTime());
        tvDiscount.setText(discount.getDiscount());
        tvScene.setText(discount.getScene());
        tvConsume.setText(discount.getConsume());
        tvCommodityType.setText(discount.getCommodityType());
        tvCommodityName.setText(discount.getCommodityName());
        tvBuyTime.setText(discount.getBuyTime());
        tvBuyCount.setText(discount.getBuyCount());
        tvBuyAmount.setText(discount.getBuyAmount());
        tvExplain.setText(discount.getExplain());
        // The label reads 去使用 only for state 1; otherwise it shows the state name.
        stvUse.setText(discount.getState() == Discount.STATE_UNUSED ? "去使用" : discount.getStateName());
    }

    @Override
    protected void onDestroy() {
        // Disposing before unbinding stops a pending callback from writing into views that unbind
        // releases.
        disposables.dispose();
        unbinder.unbind();
        super.onDestroy();
    }
}
