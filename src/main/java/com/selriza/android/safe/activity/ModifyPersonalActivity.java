/*
 * Lets the user edit one piece of their profile (name, password, phone, email or a qualification
 * certificate) on a single screen, chosen by the "from" intent extra. initView binds widgets and
 * reads the shared user info, then initValues shows only the fields for that mode and attaches its
 * input filters and pickers. The confirm button sends the mode's change method through APIClient,
 * and every request shares requestCallBack, which reads the JSON "code" and, on success, writes
 * the new value back into the app's user info. back() saves that user info and leaves, either to
 * the certificate list or to the personal center.
 */
package com.selriza.android.safe.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.OtherUtils;
import com.selriza.android.library.StringUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.StatusBarCompat;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.CertificateInfo;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.view.NumberPickerPop;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view listener registered with "this" is handled by onClick, which switches on the view id.
 */
public class ModifyPersonalActivity extends BaseActivity implements OnClickListener {

    // 导航
    private ImageButton imgBtnNavigationLeft;
    private Button btnNavigationTitle;
    // 内容
    private LinearLayout lyModifyName, lyEarlyDate, lyStartTime, lyCertificate, lyEffectiveAge;
    private TextView tvMobileTitle, tvMobilePromit, tvEarlyDate, tvStartTime, tvEffectiveAge;
    private EditText etMobileValues;
    private LinearLayout lyModifyPwd;
    private EditText etCurrentPwd, etNewPwd, etReNewPwd;
    private Button btnConfirmChange;
    private ImageView imgClearMobile, imgClearCurrentPwd, imgClearNewPwd, imgClearReNewPwd;

    /**
     * Holds "this" after initView runs; the dialogs, the date picker and back() use it as their
     * Context.
     */
    private Activity context;
    // 传递过来的修改信息的类型
    private String from = "", name = "";

	/**
	 * Index of the certificate being edited within the user's certificate list; it stays -1
	 * outside mode "4".
	 */
	private int cerPosition = -1;
    /**
     * Filled by changePwd from the three password fields just before the checks run.
     */
    String currentPwd = "", newPwd = "", reNewPwd = "";
    private String idCard = "";
    //用户培训信息
    UserTrainInfo userTrainInfo;
    /**
     * Starts as an empty instance and is replaced in mode "4" by the list entry at cerPosition
     * when that index exists; a successful update writes the new values into whichever object it
     * holds.
     */
    CertificateInfo certificateInfo = new CertificateInfo();
    //日期
    String selectDate = "", certificateNum = "", startDate = "", years = "",earlyDate = "";
    private String strData;

    /**
     * Rebuilt each time the validity-years row is tapped; it stays null until then, which
     * onTouchEvent checks.
     */
    NumberPickerPop numberPickerPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_personal_info);
        // The status bar colour is set by hand only below API 20.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            StatusBarCompat.compat(this, getResources().getColor(R.color.c_00abd8), false);
        }
        // initView must run first, because initValues reads "from", "name" and userTrainInfo,
        // which initView loads.
        initView();
        initValues();
    }

    private void initView() {
        // 导航
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);

        // 修改姓名
        lyModifyName = (LinearLayout) findViewById(R.id.lyModifyName);
        tvMobileTitle = (TextView) findViewById(R.id.tvMobileTitle);
        tvMobilePromit = (TextView) findViewById(R.id.tvMobilePromit);

        //职业资格证时间
        lyEarlyDate = (LinearLayout) findViewById(R.id.lyEarlyDate);
        lyStartTime = (LinearLayout) findViewById(R.id.lyStartTime);
        lyCertificate = (LinearLayout) findViewById(R.id.lyCertificate);
        lyEffectiveAge = (LinearLayout) findViewById(R.id.lyEffectiveAge);


        tvEarlyDate = (TextView) findViewById(R.id.tvEarlyDate);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEffectiveAge = (TextView) findViewById(R.id.tvEffectiveAge);

        etMobileValues = (EditText) findViewById(R.id.etMobileValues);
        // 修改密码
        lyModifyPwd = (LinearLayout) findViewById(R.id.lyModifyPwd);
        etCurrentPwd = (EditText) findViewById(R.id.etCurrentPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        etReNewPwd = (EditText) findViewById(R.id.etReNewPwd);

        btnConfirmChange = (Button) findViewById(R.id.btnConfirmChange);

        imgClearMobile = (ImageView) findViewById(R.id.imgClearMobile);
        imgClearCurrentPwd = (ImageView) findViewById(R.id.imgClearCurrentPwd);
        imgClearNewPwd = (ImageView) findViewById(R.id.imgClearNewPwd);
        imgClearReNewPwd = (ImageView) findViewById(R.id.imgClearReNewPwd);

        // userTrainInfo and idCard are read once here from the app-wide user object, so later
        // changes to that object are not picked up by this screen.
        userTrainInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        context = this;
        // "name" is the current value passed in by the caller, used to prefill the single text
        // field in modes "0", "2", "3" and "4".
        name = getIntent().getStringExtra("name");
        from = getIntent().getStringExtra("from");
        idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();

        btnConfirmChange.setOnClickListener(this);
        imgBtnNavigationLeft.setOnClickListener(this);

        imgClearMobile.setOnClickListener(this);
        imgClearCurrentPwd.setOnClickListener(this);
        imgClearNewPwd.setOnClickListener(this);
        imgClearReNewPwd.setOnClickListener(this);
    }

    private void initValues() {
        imgBtnNavigationLeft.setImageResource(R.drawable.back);
        // Mode "1" hides the single-field row and shows the three password fields; every other
        // mode reuses etMobileValues with a title and hint for that mode.
        if ("1".equals(from)) {
            btnNavigationTitle.setText("修改密码");
            lyModifyPwd.setVisibility(View.VISIBLE);
            lyModifyName.setVisibility(View.GONE);

            // 当前密码edittext事件
            etCurrentPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        imgClearCurrentPwd.setVisibility(View.VISIBLE);
                    } else {
                        imgClearCurrentPwd.setVisibility(View.GONE);
                    }

                }
            });

            // 新密码edittext事件
            etNewPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        imgClearNewPwd.setVisibility(View.VISIBLE);
                    } else {
                        imgClearNewPwd.setVisibility(View.GONE);
                    }

                }
            });

            // 重复密码edittext事件
            etReNewPwd.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        imgClearReNewPwd.setVisibility(View.VISIBLE);
                    } else {
                        imgClearReNewPwd.setVisibility(View.GONE);
                    }

                }
            });
        }
        // 修改电话
        else if ("2".equals(from)) {
            tvMobileTitle.setText("电话");
            etMobileValues.setText(name);
            tvMobilePromit.setText(getString(R.string.modify_mobile_promit));

            btnNavigationTitle.setText("修改电话");
        }
        // 修改email
        else if ("3".equals(from)) {
            tvMobileTitle.setText("邮箱");
            etMobileValues.setText(name);
            tvMobilePromit.setText(getString(R.string.modify_email_promit));

            btnNavigationTitle.setText("修改邮箱");
        }// 修改姓名
        else if ("0".equals(from)) {
            btnNavigationTitle.setText("修改姓名");
            etMobileValues.setText(name);
            tvMobilePromit.setText(getString(R.string.modify_name_promit));
            etMobileValues.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            // 过滤掉输入中的数字、字母和标点符号
            etMobileValues.addTextChangedListener(new TextWatcher() {
                // Holds the text from before the latest change, so afterTextChanged can tell a
                // real edit from the text it sets itself.
                String tmp = "";
                String digits = "/\\:#,，。？！!.-+*?<>|\"\n\t|0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The LengthFilter already stops input at 10, so this toast appears once the
                    // field reaches the limit.
                    if (s.length() >= 10) {
                        showToast("名字长度最大为10");
                    }
                    // Moves the cursor to the end, because the setText in afterTextChanged would
                    // otherwise reset it.
                    etMobileValues.setSelection(s.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    tmp = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    // setText below fires this watcher again; the first re-entry filters text that
                    // is already clean and sets it again, and on the next pass the text matches
                    // tmp and the method returns. For example, typing "张3" leaves "张".
                    if (str.equals(tmp))
                        return;
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        // A character is kept only when it does not appear in the blocked set
                        // "digits".
                        if (digits.indexOf(str.charAt(i)) < 0) {
                            buffer.append(str.charAt(i));
                        }
                    }
                    tmp = buffer.toString();
                    etMobileValues.setText(tmp);
                }
            });
        }
        // 修改资格证编号
        else if ("4".equals(from)) {

            tvMobileTitle.setText("资格证号");
            // The index comes from the "positoin" extra and defaults to 0 when it is missing.
            cerPosition = getIntent().getIntExtra("positoin",0);
            btnNavigationTitle.setText("修改资格证号");

            etMobileValues.setHint("请输入资格证号");
            etMobileValues.setText(name);
            strData = getIntent().getStringExtra("time");
			
            ArrayList<CertificateInfo> certificateInfos = userTrainInfo.getCertificateInfos();
            // The size check skips prefilling when the list is null or the index is past its end,
            // so certificateInfo stays the empty default.
            if (certificateInfos!=null&&certificateInfos.size()>cerPosition){
			certificateInfo = userTrainInfo.getCertificateInfos().get(cerPosition);
            Log.i("资格证信息====", "certificateInfo====" + certificateInfo);
            tvEarlyDate.setText(certificateInfo.getEarlyDate());
            tvEffectiveAge.setText(certificateInfo.getYears());
            tvStartTime.setText(certificateInfo.getStartDate());
            }
            // Subject "305" hides the date and validity rows, and changeCertificateNum also skips
            // their checks for that subject.
            if (userTrainInfo.getSubjectId().equals("305")) {
                lyCertificate.setVisibility(View.GONE);
            } else {
                lyCertificate.setVisibility(View.VISIBLE);
            }
            tvMobilePromit.setVisibility(View.GONE);
            etMobileValues.setFilters(new InputFilter[]{new InputFilter.LengthFilter(26)});
            etMobileValues.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checks the live field text against the 26-character LengthFilter set above
                    // and warns once the limit is reached.
                    if (etMobileValues.getText().toString().length() >= 26) {
                        showToast("名字长度最大为26");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });
            lyEarlyDate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The second argument picks the dialog title: 1 gives the first-issue date
                    // title, anything else the issue date title.
                    selectTimeDialog(tvEarlyDate,1);

                }
            });
            lyStartTime.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectTimeDialog(tvStartTime,2);
                }
            });
            lyEffectiveAge.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The OK listener copies the picker's value into the validity-years text and
                    // closes the popup.
                    numberPickerPop = new NumberPickerPop(ModifyPersonalActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvEffectiveAge.setText(numberPickerPop.getVal() + "");
                            numberPickerPop.closePop();
                        }
                    });
                    numberPickerPop.showPop(numberPickerPop, lyEffectiveAge);
                }
            });

        }
    }

    /**
     * "from" here is the title selector and hides the mode field of the same name. The picked date
     * is written to tvTime only when it is not after today; otherwise an error dialog appears and
     * the text stays as it was.
     */
    private void selectTimeDialog(final TextView tvTime,int from){
        // The calendar is read once when the dialog opens, so "today" means the moment the picker
        // was shown.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                int cYear = calendar.get(Calendar.YEAR);
                int cMonth = calendar.get(Calendar.MONTH);
                int cDay = calendar.get(Calendar.DATE);
                // Compares year, then month, then day, so a later month in the current year is
                // rejected even when the day is earlier than today's.
                if (year > cYear) {
                    showOneButtonDialog(context, true, "", "获证时间不能大于当前时间", "确定", null);
                } else if (year == cYear) {
                    if (monthOfYear > cMonth) {
                        showOneButtonDialog(context, true, "", "获证时间不能大于当前时间", "确定", null);
                    } else if (monthOfYear == cMonth) {
                        if (dayOfMonth > cDay) {
                            showOneButtonDialog(context, true, "", "获证时间不能大于当前时间", "确定", null);
                        } else {
                            // DatePicker months start at 0, so one is added. For example, month 2
                            // and day 7 become "-03-07" after zero padding.
                            int m = monthOfYear + 1;
                            selectDate = year + "-" + (m < 10 ? "0" + m : m) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                            tvTime.setText(selectDate);
                        }
                    } else {
                        int m = monthOfYear + 1;
                        selectDate = year + "-" + (m < 10 ? "0" + m : m) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                        tvTime.setText(selectDate);
                    }
                } else {
                    int m = monthOfYear + 1;
                    selectDate = year + "-" + (m < 10 ? "0" + m : m) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                    tvTime.setText(selectDate);
                }
            }
        };
        DatePickerDialog dateDialog = new DatePickerDialog(context, ondate, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        if (from == 1){
            dateDialog.setTitle("初领日期");
        }else {
            dateDialog.setTitle("获证日期");
        }
        dateDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:
                back();
                break;
            case R.id.btnConfirmChange:
                // In offline mode no change request is sent, whatever the mode.
                if (SelrizaApp.getAppobj().isOffline()) {
                    showToast("离线模式不能修改个人信息，如需修改，请登录后再操作");
                } else {

                    //修改姓名
                    if ("0".equals(from)) {

                        changeName();
                    } else if ("1".equals(from)) {

                        changePwd();
                    } else if ("2".equals(from)) {
                        changeMobile();
                    } else if ("3".equals(from)) {
                        changeEmail();
                    } else if ("4".equals(from)) {
                        changeCertificateNum();
                    }
                }
                break;
            case R.id.imgClearCurrentPwd:
                etCurrentPwd.setText("");
                break;
            case R.id.imgClearMobile:
                etMobileValues.setText("");
                break;
            case R.id.imgClearNewPwd:
                etNewPwd.setText("");
                break;
            case R.id.imgClearReNewPwd:
                etReNewPwd.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The number picker popup is closed only when some view holds focus and the popup is
        // showing; the touch is then passed on as usual.
        if (this.getCurrentFocus() != null) {
            if (numberPickerPop != null) {
                if (numberPickerPop.isShowing()) {
                    numberPickerPop.closePop();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    // 修改电话
    private void changeMobile() {
        String mobileValues = etMobileValues.getText().toString();
        // The null test never fires because toString does not return null; only the empty check
        // rejects input.
        if (mobileValues == null || "".equals(mobileValues)) {
            showOneButtonDialog(this, true, "", "手机号码不能为空", "确定", null);
        } else {
            // The format check is done by OtherUtils.isMobile; a rejected number is also cleared
            // from the field, unlike the email path.
            Boolean isMobile = OtherUtils.isMobile(mobileValues);
            if (!isMobile) {
                showOneButtonDialog(this, true, "", "手机号码输入格式有误，请重新输入", "确定", null);
                etMobileValues.setText("");
            } else {
                // updateUserInfo takes idCard, mobile, email and name, so only the field being
                // changed is filled and the others are sent empty.
                new APIClient().commitUpdateUserInfo(idCard, mobileValues, "", "", requestCallBack);
            }
        }
    }

    // 修改邮箱
    private void changeEmail() {
        String email = etMobileValues.getText().toString();
        if (email == null || "".equals(email)) {
            showOneButtonDialog(this, true, "", "邮箱不能为空", "确定", null);
        } else {
            Boolean isEmail = OtherUtils.isEmail(email);
            if (!isEmail) {
                showOneButtonDialog(this, true, "", "邮箱格式有误", "确定", null);
            } else {
                new APIClient().commitUpdateUserInfo(idCard, "", email, "", requestCallBack);
            }
        }
    }

    // 修改姓名
    private void changeName() {
        String newName = etMobileValues.getText().toString();
        if (newName == null || "".equals(newName)) {
            showOneButtonDialog(this, true, "", "姓名不能为空", "确定", null);
        } else {
            // Name mode shows a progress dialog before the request; requestCallBack removes it in
            // both outcomes.
            showProgressDialog("数据同步中.....");
            new APIClient().commitUpdateUserInfo(idCard, "", "", newName, requestCallBack);
        }
    }

    // 修改资格证编号
    private void changeCertificateNum() {
        // The certificate number and the three dates are trimmed and stored in fields, so the
        // success callback writes back exactly what was sent.
        certificateNum = etMobileValues.getText().toString().trim();
        earlyDate = tvEarlyDate.getText().toString().trim();
        years = tvEffectiveAge.getText().toString().trim();
        startDate = tvStartTime.getText().toString().trim();
        String subjectName = getIntent().getStringExtra("subjectName");
        // This local idCard is read fresh from the user object and hides the field loaded in
        // initView.
        String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();

        if (certificateNum == null || "".equals(certificateNum)) {
            showOneButtonDialog(this, true, "", "资格证号不能为空", "确定", null);
        } else if (!StringUtil.isCertificateNum(certificateNum)) {
            showOneButtonDialog(this, true, "", "资格证号只能由数字或X组成", "确定", null);
        } else {
			if (!userTrainInfo.getSubjectId().equals("305")){

			
                // For subjects other than "305", the issue date, first-issue date and validity
                // years must all be set, checked in that order, and the first empty one stops the
                // save.
                if ("".equals(tvStartTime.getText().toString().trim())) {
                    showOneButtonDialog(this, true, "", "获证时间不能为空", "确定", null);
                    return;
                } else if (earlyDate.isEmpty()) {
                    showOneButtonDialog(this, true, "", "初领日期不能为空", "确定", null);
                    return;
                } else if (years.isEmpty()) {
                    showOneButtonDialog(this, true, "", "有效年限不能为空", "确定", null);
                    return;
                }
                showProgressDialog("数据同步中.....");
                new APIClient().commitUpdateCertificate(idCard, subjectName, certificateNum, earlyDate, startDate, years, requestCallBack);
            }else {
                showProgressDialog("数据同步中.....");
                // Subject "305" sends the number only, with empty strings for the two dates and
                // the years.
                new APIClient().commitUpdateCertificate(idCard, subjectName, certificateNum, "", "", "", requestCallBack);
            }
        }
    }

    // 修改密码
    private void changePwd() {
        currentPwd = etCurrentPwd.getText().toString();
        newPwd = etNewPwd.getText().toString();
        reNewPwd = etReNewPwd.getText().toString();

        // The checks run in a fixed order and the first failure wins: each field must be
        // non-empty, the two new entries must match, the trimmed new password must have at least 6
        // characters, and it must differ from the current one. For example, "  abc  " trims to 3
        // characters and is rejected.
        if (currentPwd.equals("")) {
            showOneButtonDialog(this, true, "", "当前密码不能为空", "确定", null);
        } else if (newPwd.equals("")) {
            showOneButtonDialog(this, true, "", "新密码不能为空", "确定", null);
        } else if (reNewPwd.equals("")) {
            showOneButtonDialog(this, true, "", "重复输入的新密码不能为空", "确定", null);
        } else if (!newPwd.equals(reNewPwd)) {
            showOneButtonDialog(this, true, "", "新密码两次输入不一致", "确定", null);
        } else if (newPwd.trim().length() < 6) {
            showToast("密码长度不能少于六位");
        } else if (newPwd.equals(currentPwd)) {
            showOneButtonDialog(this, true, "", "新密码与老密码不能一样", "确定", null);
        } else {
            showProgressDialog("数据同步中.....");
            // The fourth argument is the constant "1", passed to commitUpdatePwd unchanged.
            new APIClient().commitUpdatePwd(idCard, currentPwd, newPwd, "1", requestCallBack);
        }

    }

    /**
     * One callback is shared by all five change paths; it uses the mode in "from" to decide which
     * success step to run.
     */
    RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The progress dialog is removed first, so it also closes in modes that never showed
            // one.
            removeProgressDialog();
            String result = responseInfo.result;
            System.out.println("result==" + result);
            try {
                JSONObject object = new JSONObject(result);
                int code = object.getInt("code");
                // Code 0 shows the server's "msg" and keeps the user on the page, so they can
                // correct the input and try again.
                if (code == 0) {
                    ToastUtil.showToast(ModifyPersonalActivity.this, object.optString("msg"), Toast.LENGTH_SHORT);
                } else if (object.getInt("code") == 1 && "1".equals(from)) {
                    showToast("修改密码成功");
                    back();
                } else if (object.getInt("code") == 1 && "2".equals(from)) {
                    SelrizaApp.getAppobj().getUserinfo().setMobile(etMobileValues.getText().toString());
                    showToast("修改手机号码成功");
                    back();
                } else if (object.getInt("code") == 1 && "3".equals(from)) {
                    SelrizaApp.getAppobj().getUserinfo().setEmail(etMobileValues.getText().toString());
                    showToast("修改邮箱成功");
                    back();
                } else if (object.getInt("code") == 1 && "0".equals(from)) {
                    SelrizaApp.getAppobj().getUserinfo().setUserName(etMobileValues.getText().toString());
                    showToast("修改姓名成功");
                    back();
                } else if (object.getInt("code") == 1 && "4".equals(from)) {
                    showToast("修改资格证号成功");
                    // The certificate fields are written into certificateInfo, the list entry
                    // chosen in initValues, so the certificate screen opened by back() can show
                    // the new values.
                    certificateInfo.setCertificateNum(certificateNum);
                    certificateInfo.setEarlyDate(earlyDate);
                    certificateInfo.setStartDate(startDate);
                    certificateInfo.setYears(years);
                    back();
                } else {
                    ToastUtil.showToast(ModifyPersonalActivity.this, "数据异常", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast(ModifyPersonalActivity.this, "网络异常", Toast.LENGTH_SHORT);
            }

        }

        @Override
        public void onFailure(HttpException https, String msg) {
            removeProgressDialog();
            Log.i("error", msg);
            ToastUtil.showToast(ModifyPersonalActivity.this, "网络异常", Toast.LENGTH_SHORT);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to back(), so it also saves user info and follows the same
        // navigation; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    private void back() {
        // This runs before navigating, so anything requestCallBack changed is stored for offline
        // reading.
        SelrizaApp.getAppobj().setPreUser(context);// 保存修改后的用户信息（离线模式读取）
        // Certificate edits open CertificateActivity and close this screen through AppManager;
        // other modes go to the personal center with the "type" extra, defaulting to 2.
        if ("4".equals(from))
        {
            startActivity(new Intent(this,CertificateActivity.class));
            AppManager.getInstance().finishActivity(this);
        }else
        {
            UIHelper.toPersonalCenter(context, getIntent().getIntExtra("type", 2), ModifyPersonalActivity.class);
        }
    }

    /**
     * When its onclick runs, it copies the field text into user info for name, phone or email
     * mode, then calls back(); password and certificate modes only navigate.
     */
    MyCallback myCallback = new MyCallback() {

        @Override
        public void onclick() {
            // 确定
            if ("0".equals(from)) {
                SelrizaApp.getAppobj().getUserinfo().setUserName(etMobileValues.getText().toString());
            } else if ("2".equals(from)) {
                SelrizaApp.getAppobj().getUserinfo().setMobile(etMobileValues.getText().toString());
            } else if ("3".equals(from)) {
                SelrizaApp.getAppobj().getUserinfo().setEmail(etMobileValues.getText().toString());
            }

            back();
        }
    };


}
