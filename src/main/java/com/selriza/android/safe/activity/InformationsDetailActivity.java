/*
 * Shows one Informations record handed over in the launching Intent. init looks up the title bar
 * and three text views. initData then reads the "Informations" serializable extra and the "type"
 * string extra, picks the title-bar text from type, and fills in title, date and content. onCreate
 * must call init before initData, because initData writes into the views that init finds. The left
 * navigation button closes the screen through AppManager.
 */
package com.selriza.android.safe.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Informations;

public class InformationsDetailActivity extends BaseActivity implements View.OnClickListener {

    Informations info;
    private ImageButton imgBtnNavigationLeft;
    private Button btnNavigationTitle;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvContent;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informationsdetail);
        // Only on versions before KITKAT_WATCH is the status bar tinted with c_00abd8 through
        // StatusBarCompat; newer versions keep the theme's status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this,
                    getResources().getColor(R.color.c_00abd8), false);
        }
        // The order is required: initData writes to the text views and the title button, which
        // stay null until init has looked them up.
        init();
        initData();
    }

    public void init() {
        btnNavigationTitle = findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = findViewById(R.id.imgBtnNavigationLeft);
        imgBtnNavigationLeft.setOnClickListener(this);

        tvTitle = findViewById(R.id.tvTitle);
        tvDate = findViewById(R.id.tvDate);
        tvContent = findViewById(R.id.tvContent);
    }

    public void initData() {
        info = (Informations) getIntent().getSerializableExtra("Informations");
        type = getIntent().getStringExtra("type");
        // Calling equals on the literal keeps a missing "type" extra (null) from throwing; "1",
        // "2" and "3" each choose a title, and any other value, null included, gets the same text
        // as "3".
        if ("1".equals(type)) {
            btnNavigationTitle.setText("站内消息");
        } else if ("2".equals(type)) {
            btnNavigationTitle.setText("公文公告");
        } else if ("3".equals(type)) {
            btnNavigationTitle.setText("新闻资讯");
        } else {
            btnNavigationTitle.setText("新闻资讯");
        }
        // Without the extra, the three text views keep whatever text the layout gives them.
        if (info != null) {
            tvTitle.setText(info.getTitle());
            tvDate.setText(info.getUpdateTime());
            tvContent.setText(info.getContent());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }
}
