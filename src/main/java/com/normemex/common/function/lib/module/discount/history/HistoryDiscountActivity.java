/*
 * Shows the user's discount coupons in a paged, pull-to-refresh list, in one of two modes chosen
 * by the HISTORY boolean extra. Without the extra the page lists usable coupons and offers a link
 * to the history page; with it the link is hidden and used or expired coupons are listed. onCreate
 * sets the texts, builds the adapter and the refresh listeners, then loads page 1. load passes the
 * user id and product code from the launching Intent to HttpApi.getDiscountList, and tapping a row
 * opens that coupon's detail by its user discount id.
 */
package com.normemex.common.function.lib.module.discount.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.common.function.lib.R;
import com.normemex.common.function.lib.api.HttpApi;
import com.normemex.common.function.lib.module.discount.Discount;
import com.normemex.common.function.lib.util.RefreshNoDataUtil;
import com.normemex.common.function.lib.util.UIModuleHelper;
import com.normemex.common.function.lib.view.dialog.DialogManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.exception.ApiException;

/**
 * 我的折扣券：未使用的券；带 HISTORY 打开时为已使用、已过期的券
 */
public class HistoryDiscountActivity extends AppCompatActivity {

    ImageView ivNavigationLeft;
    TextView tvNavigationTitle;
    ImageView ivNavigationRight;
    TextView tvTips;
    RecyclerView recyclerView;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout llNoData;
    ClassicsFooter footer;
    SmartRefreshLayout refreshLayout;
    TextView tvDiscountHistory;

    private static final String USE_TIPS = "折扣券在话费充值时使用：充值时选择参加优惠，可用的折扣券自动抵扣，每笔订单限用一张。";

    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BaseQuickAdapter<Discount, BaseViewHolder> adapter;
    private DialogManager dialogManager;
    /**
     * Read once in onCreate from the HISTORY extra. It picks the titles, hides the history link
     * and is sent with every list request, so one class serves both pages.
     */
    private boolean history;
    /**
     * Last page that loaded successfully. Only onSuccess changes it, so after a failed load-more
     * the next attempt asks for the same page again.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_discount);
        unbinder = ButterKnife.bind(this);
        dialogManager = new DialogManager(this, getSupportFragmentManager());
        history = getIntent().getBooleanExtra(UIModuleHelper.HISTORY, false);
        tvNavigationTitle.setText(history ? "历史折扣券" : "我的折扣券");
        tvTips.setText(history ? "已使用和已过期的折扣券" : "可用的折扣券");
        tvNoData.setText("暂无折扣券");
        // In history mode the link is hidden, so the history page cannot open another history
        // page.
        tvDiscountHistory.setVisibility(history ? View.GONE : View.VISIBLE);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == ivNavigationLeft) {
                    finish();
                } else if (v == ivNavigationRight) {
                    dialogManager.showOneBtnDialog(USE_TIPS, "知道了");
                } else if (v == tvDiscountHistory) {
                    // Opens a new instance of this activity with HISTORY set. withUser copies the
                    // user id and product code from this activity's Intent, so both pages query
                    // the same account.
                    UIModuleHelper.toHistoryDiscount(HistoryDiscountActivity.this);
                }
            }
        };
        ivNavigationLeft.setOnClickListener(onClick);
        ivNavigationRight.setOnClickListener(onClick);
        tvDiscountHistory.setOnClickListener(onClick);

        // Reuses the coupon-center row layout. The operation text shows the coupon's state name,
        // and the iv_is_gain mark is hidden for every row.
        adapter = new BaseQuickAdapter<Discount, BaseViewHolder>(R.layout.item_collar_ticket, new ArrayList<Discount>()) {
            @Override
            protected void convert(BaseViewHolder helper, Discount item) {
                helper.setText(R.id.tv_ticket_type_name, item.getDiscountTypeName());
                helper.setText(R.id.tv_ticket_name, item.getDiscountName());
                helper.setText(R.id.tv_ticket_time, item.getUseTime());
                helper.setText(R.id.stv_ticket_discount, item.getDiscountRuleDetailJoin());
                helper.setText(R.id.tv_ticket_operation, item.getStateName());
                helper.setGone(R.id.iv_is_gain, false);
                // Registers the whole row as a child view, so taps reach the
                // OnItemChildClickListener below with the row position.
                helper.addOnClickListener(R.id.ll_ticket_item);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The item is looked up by position at tap time, and the tap does nothing when no
                // item is returned.
                Discount item = adapter.getItem(position);
                if (item != null) {
                    UIModuleHelper.toDiscountDetail(HistoryDiscountActivity.this, item.getUserDiscountId());
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                load(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Asks for the page after the last successful one, e.g. page 3 once pages 1 and 2
                // have loaded.
                load(currentPage + 1);
            }
        });
        load(1);
    }

    /**
     * Fetches one page. On success it replaces the list for page 1 and appends for later pages;
     * page is final because the callback reads it after the request returns.
     */
    private void load(final int page) {
        disposables.add(HttpApi.getDiscountList(getIntent().getStringExtra(UIModuleHelper.USER_ID),
                getIntent().getStringExtra(UIModuleHelper.PRODUCT_CODE), history, page, new SimpleCallBack<List<Discount>>() {
                    @Override
                    public void onCompleted() {
                        // Both are stopped because this one callback serves pull-to-refresh and
                        // load-more alike.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(ApiException e) {
                        Toast.makeText(HistoryDiscountActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                        // The shown rows are left as they were; only the empty-state check runs
                        // again against them.
                        RefreshNoDataUtil.refreshNoData(adapter.getData(), recyclerView, llNoData);
                    }

                    @Override
                    public void onSuccess(List<Discount> discounts) {
                        // A null body counts as an empty page, so the size check and setNewData
                        // never get null.
                        List<Discount> list = discounts == null ? new ArrayList<Discount>() : discounts;
                        // Recorded on success only, so the next load-more continues from here and
                        // a pull-to-refresh resets it to 1.
                        currentPage = page;
                        if (page == 1) {
                            adapter.setNewData(list);
                        } else {
                            adapter.addData(list);
                        }
                        // Load-more stays on only after a full page. A page with HttpApi.PAGE_SIZE
                        // rows or more may have a successor; a shorter one, such as an empty page,
                        // stops paging until the next refresh.
                        refreshLayout.setEnableLoadMore(list.size() >= HttpApi.PAGE_SIZE);
                        RefreshNoDataUtil.refreshNoData(adapter.getData(), recyclerView, llNoData);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes every request added by load before the bound views are released.
        disposables.dispose();
        unbinder.unbind();
        super.onDestroy();
    }
}
