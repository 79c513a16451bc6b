/*
 * Supports job-message screens. setBtnState shows, labels and wires a button from a message's
 * format and its operation JSON. getJobUrl builds a login query URL from the signed-in user and
 * the saved name and password. getJobUrl also stores the base it was given in the static baseUrl,
 * so getJobBaseUrl returns the last base used by a getJobUrl call with a user present, or the
 * default.
 */
package com.selriza.android.safe.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.entity.JobMessage;
import com.selriza.android.safe.entity.NamePwd;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.view.ShapeTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class JobMessageUtil {
    static String  baseUrl ="http://pay.example";
    public static String getJobBaseUrl() {
        return baseUrl;
    }

    public static void setBtnState(final Context context, JobMessage jobMessage, final ShapeTextView stvBtn){
        final String messageFormat = jobMessage != null ? jobMessage.getMessageFormat() : null;
        // A missing message or an empty format hides the button; only the formats "text_link" and
        // "text_button" make it visible.
        if (jobMessage == null || StringUtil.isNullOrEmpty(messageFormat)) {
            stvBtn.setVisibility(View.GONE);
        } else if (messageFormat.equals("text_link") || messageFormat.equals("text_button")) {
//            button	按钮        	'link_url','link_router'
            stvBtn.setVisibility(View.VISIBLE);
            String messageOperation = jobMessage.getMessageOperationJson();//  保存数据格式为：按钮类型跳转类型及跳转路径
            // If the operation string is empty, the button stays visible with whatever text and
            // click listener it already had.
            if (!StringUtil.isNullOrEmpty(messageOperation)) {
                try {
                    JSONObject jsonObject = new JSONObject(messageOperation);
                    Log.i("JobMessageUtil","jsonObject----"+jsonObject);
                    String btnText = jsonObject.optString("jsonName");
                    // optString returns "" for absent keys, so the equals checks in onClick never
                    // see null, and a missing or unknown code makes the click do nothing.
                    final String linkUrl = jsonObject.optString("jsonContent");
                    final String type = jsonObject.optString("jsonCode");
                    Log.i("JobMessageUtil","btnText----"+btnText+",linkUrl="+linkUrl+",type="+type);
                    stvBtn.setText(StringUtil.isNullOrEmpty(btnText) ? "默认按钮" : btnText);
                    stvBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type.equals("link_router")) {
                                // The title passed on is read from the button at click time, so it
                                // is either the JSON name or the fallback label.
                                UIHelper.toJobWebView(context, stvBtn.getText().toString()
                                        , linkUrl);
                            } else if (type.equals("link_url")) {
                                UIHelper.toWebView(context, stvBtn.getText().toString()
                                        , linkUrl);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed operation JSON hides the button that was made visible above.
                    stvBtn.setVisibility(View.GONE);
                }
            }

        } else {
            Log.i("JobMessageUtil","按钮隐藏----");
            stvBtn.setVisibility(View.GONE);
        }
    }

    public static String  getJobUrl(Context context ,String baseUrl) {
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        if (userinfo == null) {
            // With no user in the app object, the base is returned bare and the static baseUrl is
            // left unchanged.
            return baseUrl;
        }
        String loginName = "";
        String passwd = "";
        NamePwd namePwd = SelrizaSave.getNamePwd(context);
        if (namePwd != null) {
            loginName = namePwd.getUsername();
            passwd = namePwd.getPwd();
        }
        String userId = userinfo.getUserId();
        Long orgId = userinfo.getOrgId();

        JobMessageUtil.baseUrl=baseUrl;
        // The name and password are percent-encoded with Uri.encode, while userId and orgId are
        // appended as is, so a null orgId appears as the text "null". If no name/password pair was
        // saved, both are sent empty.
        return baseUrl + "?loginType=1&platform=android&loginName=" + Uri.encode(loginName) + "&passwd=" + Uri.encode(passwd) +
                "&productCode=prod_antubang&userId=" + userId + "&orgId=" + orgId;
    }
}
