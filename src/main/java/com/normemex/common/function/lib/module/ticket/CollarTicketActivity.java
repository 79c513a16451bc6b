/*
 * Lists claimable coupons page by page with pull-to-refresh and load-more, and lets the user claim
 * a coupon either from the list or from its detail page. Requests go through HttpApi with the user
 * id and product code read once from the launching Intent. Results come back through the
 * ICollarTicketView methods, which this activity implements itself. A claim made from either place
 * ends in markGained, which sets the row's isGain to 1 and redraws that row; a claim on the detail
 * page is reported back through onActivityResult with the row position.
 */
package com.normemex.common.function.lib.module.ticket;

import android.content.Intent;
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

import com.normemex.common.function.lib.R;
import com.normemex.common.function.lib.api.HttpApi;
import com.normemex.common.function.lib.util.RefreshNoDataUtil;
import com.normemex.common.function.lib.util.UIModuleHelper;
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
 * 领券中心：分页列出可领的券，点“领取”领券，点条目看详情
 */
public class CollarTicketActivity extends AppCompatActivity implements ICollarTicketView {

    ImageView ivNavigationLeft;
    TextView tvNavigationTitle;
    RecyclerView recyclerView;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout llNoData;
    ClassicsFooter footer;
    SmartRefreshLayout refreshLayout;

    private Unbinder unbinder;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TicketAdapter adapter;
    /**
     * Read once in onCreate and reused by every list and claim request from this page.
     */
    private String userId;
    private String productCode;
    /**
     * Last page loaded successfully. It is set in onSuccess before getTicketShopListResult, which
     * uses it to choose between replacing and appending.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collar_ticket);
        unbinder = ButterKnife.bind(this);
        userId = getIntent().getStringExtra(UIModuleHelper.USER_ID);
        productCode = getIntent().getStringExtra(UIModuleHelper.PRODUCT_CODE);
        tvNavigationTitle.setText("领券中心");
        tvNoData.setText("暂无可领取的券");
        ivNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new TicketAdapter(this, R.layout.item_collar_ticket, new ArrayList<Ticket>(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                load(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Requests the page after the last one that loaded. A failed load-more leaves
                // currentPage unchanged, so the next pull asks for the same page.
                load(currentPage + 1);
            }
        });
        load(1);
    }

    private void load(final int page) {
        disposables.add(HttpApi.getTicketShopList(userId, productCode, page, new SimpleCallBack<List<Ticket>>() {
            @Override
            public void onCompleted() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(ApiException e) {
                Toast.makeText(CollarTicketActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                RefreshNoDataUtil.refreshNoData(adapter.getData(), recyclerView, llNoData);
            }

            @Override
            public void onSuccess(List<Ticket> tickets) {
                // Must be set first, because getTicketShopListResult reads currentPage rather than
                // page to decide between replace and append.
                currentPage = page;
                getTicketShopListResult(tickets);
            }
        }));
    }

    @Override
    public void getTicketShopListResult(List<Ticket> ticketList) {
        List<Ticket> list = ticketList == null ? new ArrayList<Ticket>() : ticketList;
        if (currentPage == 1) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
        refreshLayout.setEnableLoadMore(list.size() >= HttpApi.PAGE_SIZE);
        RefreshNoDataUtil.refreshNoData(adapter.getData(), recyclerView, llNoData);
    }

    @Override
    public void putTicketApply(Ticket ticket, final int position) {
        disposables.add(HttpApi.putTicketApply(userId, productCode, ticket.getDiscountId(), new SimpleCallBack<Object>() {
            @Override
            public void onError(ApiException e) {
                Toast.makeText(CollarTicketActivity.this, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                ticketApplySuccess(position);
            }
        }));
    }

    @Override
    public void ticketApplySuccess(int position) {
        // Used for claims made from the list; a claim made on the detail page reaches markGained
        // through onActivityResult instead.
        Toast.makeText(this, "领取成功", Toast.LENGTH_SHORT).show();
        markGained(position);
    }

    /**
     * Looks the row up again by position and changes it only when the adapter returns an item for
     * that position.
     */
    private void markGained(int position) {
        Ticket ticket = adapter.getItem(position);
        if (ticket != null) {
            ticket.setIsGain(1);
            // The Ticket object was already changed above, so redrawing just this row shows the
            // new isGain without a reload.
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 在详情页领取了券
        if (requestCode == UIModuleHelper.REQUEST_TICKET_DETAIL && resultCode == RESULT_OK && data != null) {
            // A result without a position gives -1, and markGained marks nothing unless getItem
            // returns a row for it.
            markGained(data.getIntExtra(UIModuleHelper.POSITION, -1));
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes pending list and claim requests before the views are released.
        disposables.dispose();
        unbinder.unbind();
        super.onDestroy();
    }
}
