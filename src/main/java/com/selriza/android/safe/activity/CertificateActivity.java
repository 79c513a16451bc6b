/*
 * Lists the user's qualification certificates and makes sure each project of the subject has an
 * entry. The subject name is split on "+" into project names. When the stored list is null or
 * shorter than the project count, a blank certificate is made for each project with no matching
 * certificateProject. The blanks are appended and the list is written back to the user's training
 * info, so they persist for later openings. The final list is handed to CertificateInfoAdapter.
 */
package com.selriza.android.safe.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.adapter.CertificateInfoAdapter;
import com.selriza.android.safe.entity.CertificateInfo;

import java.util.ArrayList;

/**
 * Description:证书信息
 */
public class CertificateActivity extends BaseActivity {
    private ListView lvCertificate;// 证书列表
    private CertificateInfoAdapter adapter;// 证书列表适配器
    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        if (Build.VERSION.SDK_INT < 20) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        initView();
    }

    private void initView() {
        lvCertificate = (ListView) findViewById(R.id.lvCertificate);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);

        btnNavigationTitle.setText("资格证信息");

        // The certificate list and the subject name both come from the user training info held by
        // SelrizaApp.
        ArrayList<CertificateInfo> certificateInfos = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getCertificateInfos();
        String SubjectName = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectName();
        System.out.println("SubjectName==" + SubjectName);
        String[] s = null;
        // split takes a regex, so the plus is escaped; "A+B" gives ["A", "B"], and a name with no
        // plus gives a one-element array.
        if (SubjectName.contains("+")) {
            s = SubjectName.split("\\+");
        } else {
            s = new String[]{SubjectName};
        }
        // 为科目中尚无证书信息的项目补充空白证书
        if (certificateInfos == null || certificateInfos.size() < 0 || certificateInfos.size() < s.length) {
            ArrayList<CertificateInfo> list = new ArrayList<CertificateInfo>();
            for (int i = 0; i < s.length; i++) {
                boolean flag = false;
                // Names must match getCertificateProject exactly, and one match anywhere in the
                // list is enough to skip that project.
                if (certificateInfos != null && certificateInfos.size() > 0) {
                    for (int j = 0; j < certificateInfos.size(); j++) {
                        if (s[i].equals(certificateInfos.get(j).getCertificateProject())) {
                            flag = true;
                        }
                    }
                }
                // A null list is replaced with an empty one so that the title count below and the
                // later addAll can use it.
                if (certificateInfos == null) {
                    certificateInfos = new ArrayList<CertificateInfo>();
                }
                if (!flag) {
                    CertificateInfo certificateInfo = new CertificateInfo();
                    certificateInfo.setCertificateProject(s[i]);
                    // The title number is the count of existing certificates plus the blank
                    // entries added so far, plus one. With no existing certificates, the projects get
                    // numbers 1, 2, and so on.
                    certificateInfo.setCertificateTitle("资格证信息" + (list.size() + certificateInfos.size() + 1));
                    // Blank entries carry empty strings for early date and number instead of null.
                    certificateInfo.setEarlyDate("");
                    certificateInfo.setCertificateNum("");
                    list.add(certificateInfo);
                }

            }
            // The blanks are appended after the loop, so existing certificates keep their
            // positions ahead of them; saving the merged list means the next visit finds the
            // counts equal.
            certificateInfos.addAll(list);
            SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setCertificateInfos(certificateInfos);
        }
        adapter = new CertificateInfoAdapter(this, certificateInfos);
        lvCertificate.setAdapter(adapter);


        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(CertificateActivity.this);
            }
        });
    }

    public interface ClickInterface {
        void onClick();
    }
}
