/*
 * Lists the saved posts in a three-column grid and lets the user pick one before returning to the
 * main screen. initData reads the posts from SelrizaSave and sizes each cell by its code and name
 * length. It handles taps through a RecyclerItemClickListener. A valid pick is saved, copied into
 * the user's config and passed on through UIHelper.toMain with the type read from the intent. The
 * back key also returns to main, but it sends type 0 when nothing has been saved yet.
 */
package com.selriza.android.safe.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.adapter.SelectPostAdapter;
import com.selriza.android.safe.entity.Post;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPostActivity extends BaseActivity {
    RecyclerView revPost;
    SelectPostAdapter adapter;
    /**
     * Passed to UIHelper.toMain; initView overwrites the initial 1 with the intent's type extra,
     * which defaults to 0 when absent.
     */
    int type = 1;
    List<Post> posts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_post);
        // The status bar is tinted only below API 20.
        if (Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
        initData();
    }

    private void initView() {
        revPost = (RecyclerView) findViewById(R.id.rev_post);
        type = getIntent().getIntExtra("type", 0);
    }

    private void initData() {
        posts = SelrizaSave.getPosts(this);
        adapter = new SelectPostAdapter(this, posts);
        GridLayoutManager manager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int namel = posts.get(position).getName().length();
                String Code = posts.get(position).getCode();
                if (StringUtil.isNullOrEmpty(Code)) {
                    return 3;
                } else {
                    if (namel > 14)
                        return 3;
                    else
                        return 1;
                }

            }
        });
        revPost.setLayoutManager(manager);
        revPost.setHasFixedSize(true);
        revPost.setAdapter(adapter);
        revPost.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries without a code can't be picked. A pick saves the post, copies its
                // special-duty flag into the user's config and calls setPreUser before returning
                // to main.
                if (!StringUtil.isNullOrEmpty(posts.get(position).getCode())) {
                    SelrizaSave.setSelectPost(SelectPostActivity.this, posts.get(position));
                    SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig().setIS_QINGDAO_SAFETY(posts.get(position).getIsSpecialDuty());
                    SelrizaApp.getAppobj().setPreUser(SelectPostActivity.this);
                    UIHelper.toMain(SelectPostActivity.this, "post", type);
                    AppManager.getInstance().finishActivity(SelectPostActivity.this);
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onBackPressed() {
        // With no saved selection, type is forced to 0 before returning to main.
        Post selectpost=SelrizaSave.getSelectPost(this);
        if(selectpost==null){
            type=0;
        }
        UIHelper.toMain(this, "post", type);
        AppManager.getInstance().finishActivity(this);

    }
}
