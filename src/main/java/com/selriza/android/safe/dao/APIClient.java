/*
 * Sends every request the training app makes to its backend: login, face and signature uploads,
 * study-time and exam uploads, question banks, plans, messages, orders and news. Most methods
 * follow the same steps: fill a RequestParams with query-string or body fields, read the logged-in
 * user's data from the SelrizaApp application object, build the URL from
 * SelrizaSave.getProjectHost or a Constant host, and hand everything to HttpUtil with the caller's
 * RequestCallBack, which receives the reply. The last group instead builds EasyHttp GET requests
 * with a Gson converter and returns the Disposable. Study-time and exam payloads are RSA-encrypted
 * with the app's private key before sending. Many methods read getUserinfo().getUserTranInfo()
 * without a null check, so they must only be called after login has stored user and training info.
 */
package com.selriza.android.safe.dao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.http.RequestParams;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.rsa.Base64Utils;
import com.selriza.android.library.rsa.RSAUtils;
import com.selriza.android.library.view.ProgressDialogView;
import com.selriza.android.safe.Constant;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.entity.ExamRecordInfo;
import com.selriza.android.safe.entity.HomeNews;
import com.selriza.android.safe.entity.NewsClazz;
import com.selriza.android.safe.entity.Post;
import com.selriza.android.safe.entity.SiginInMsg;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.HttpUtil;
import com.selriza.android.safe.util.ReadImgToBinaryUtil;
import com.selriza.android.safe.util.TelephoneUtil;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.util.file.FileOperateUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import lib.android.timingbar.com.http.EasyHttp;
import lib.android.timingbar.com.http.callback.CallBack;
import lib.android.timingbar.com.http.callback.SimpleCallBack;
import lib.android.timingbar.com.http.module.HttpParams;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stateless apart from the shared HttpUtil and two key strings, so one instance serves the whole
 * app through getInstance.
 */
public class APIClient {
    /**
     * Created when the class first loads, so SelrizaApp.getAppobj() must already return the
     * application object then, because the key fields below read from it during construction.
     */
    private static APIClient instance = new APIClient();

    HttpUtil httpUtil;
    /**
     * The private and public keys are copied once, when the instance is built. Later changes to
     * the app's keys do not reach these fields. The encrypting methods call getPrivateKey() again
     * each time, while commitExam's check decryption uses the stored publicKey.
     */
    String privateKey = SelrizaApp.getAppobj().getPrivateKey();
    String publicKey = SelrizaApp.getAppobj().getPublicKey();
    public APIClient() {
        // httpUtil has no initializer, so it is always null here and the constructor always takes
        // the HttpUtil instance.
        if (httpUtil == null) {
            this.httpUtil = HttpUtil.getInstance();
        }
    }

    /**
     * Returns the eagerly built instance. The constructor is public too, so callers that use new
     * get a separate object with its own key copies.
     */
    public static APIClient getInstance() {
        return instance;
    }

    /**
     * 登录请求接口
     *
     * @param callBack 请求回调
     */
    public void commitLoginData(String userName, String password,int version,
                                RequestCallBack<String> callBack,LoginActivity loginActivity) {

        // Login posts to the fixed Constant.HOSTSERVER address, not to the saved project host that
        // most later calls use.
        String url = Constant.HOSTSERVER +"/login";
        // Sends the device's user-agent string from TelephoneUtil so the server can tell which
        // client is logging in.
        String phoneAgent= TelephoneUtil.getPhoneAgent();
        Log.i("登录路径=====",url);
        Log.i("登录参数====","userName==="+userName+"==version==="+version+",mobileUserAgent=="+phoneAgent);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName",userName);
        params.addBodyParameter("password", password);
        // The int version becomes text by string concatenation, for example 43 becomes "43".
        // RequestParams here only takes string values.
        params.addBodyParameter("version", version+"");
        params.addBodyParameter("mobileUserAgent", phoneAgent);
        httpUtil.post(url, params, callBack);
    }


    public void commitGetCode(String phoneNum, RequestCallBack<String> callBack){
        // The URL ends in "?" and the phone number goes in as a query-string parameter, even
        // though the request is still a POST.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/kaptcha?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("mobile",phoneNum);
        httpUtil.post(url, params, callBack);
    }

    /**
     * type decides which password fields are sent. With "1" the old password is included for
     * checking. With any other value only idCard, type and newPassword go out.
     */
    public void commitUpdatePwd(String idCard,String oldPwd,String newPwd,String type,RequestCallBack<String> callBack){
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/password?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard",idCard);
        params.addQueryStringParameter("type",type);
        params.addQueryStringParameter("newPassword",newPwd);
        // The comparison uses "1".equals(type), so a null type sends no old password and does not
        // throw.
        if("1".equals(type)) {
            params.addQueryStringParameter("oldPassword", oldPwd);
        }
        httpUtil.post(url, params, callBack);
    }
    /**
     * All four profile fields are always sent as query parameters, even when empty. Whether blanks
     * clear a value is up to the server.
     */
    public void commitUpdateUserInfo(String idCard,String mobile,String email,String name,RequestCallBack<String> callBack){
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/user?";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard",idCard);
        params.addQueryStringParameter("mobile",mobile);
        params.addQueryStringParameter("email",email);
        params.addQueryStringParameter("name",name);

        httpUtil.post(url, params, callBack);
    }

    /**
     * 图片上传
     * @param context
     * @param id 记录ID
     * @param type
     * @param callBack
     */
    public void commitFaceValidate(Activity context, String id, String type,
                                   RequestCallBack<String> callBack) {
        // 取照片目录下的第一张 jpg
        String imgFilePath = ((File) FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(context, 2, id),
                ".jpg").get(0)).getAbsolutePath();
        // imgFilePath is the first entry returned for the photo folder of kind 2 and this id. If
        // that folder has no jpg, get(0) throws before decoding. If decoding fails, decodeFile
        // returns null and that null reaches imgToBase64.
        Bitmap bm = BitmapFactory.decodeFile(imgFilePath);
        // The bitmap is passed as the middle argument with the other two null, so the Base64
        // string is taken from the decoded bitmap, not from a file path.
        String imgXBase64 =  ReadImgToBinaryUtil.imgToBase64(null, bm, null);
        RequestParams params  = new RequestParams();
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        // Reads orgCode and projectId from the training info without null checks, so this upload
        // needs a logged-in user with training info.
        params.addBodyParameter("orgCode",userinfo.getUserTranInfo().getOrgCode());
        params.addBodyParameter("idCard", userinfo.getIdCard());
        params.addBodyParameter("projectId",userinfo.getUserTranInfo().getProjectId());
        params.addBodyParameter("type",  type);
        params.addBodyParameter("userTrainLessonId",SelrizaApp.getAppobj().getUserTrainLessonId());
        Gson gson = new Gson();
        // The params are serialized to JSON for the log before imgBase64 is added, which keeps the
        // large image string out of the log line.
        String data = gson.toJson(params);
        Log.i("commitFaceValidate",data);
        params.addBodyParameter("imgBase64", imgXBase64);
        // The same Range header is set on both face-validation uploads, this one and
        // uploadFaceImage.
        params.setHeader("Range", "bytes=");

        Log.i("上传照片",userinfo.getUserTranInfo().getUserTrainLessonId());
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?";
        httpUtil.post(url, params, callBack);
    }

    /**
     * 上传学时
     *
     * @param context
     * @param lessonListJson 传输数据
     * @param callBack	请求回调
     */
    public void commitLearnTime(Context context,
                                String lessonListJson, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        // The lesson JSON is encrypted with the private key so the server can check it with the
        // matching public key. This log line and the next statement each call doDncryptToStr
        // separately, so encryption runs twice.
        System.out.println("上传学时加密参数=="+ RSAUtils.doEncryptToStr(lessonListJson, SelrizaApp.getAppobj().getPrivateKey()));
        // The whole lesson list travels as one encrypted "data" query parameter. The server sees
        // no separate plain fields.
        params.addQueryStringParameter("data", RSAUtils.doEncryptToStr(lessonListJson, SelrizaApp.getAppobj().getPrivateKey()));
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/lessons?";
        Log.i("学时上传路径","url====="+url);
        httpUtil.post(url, params, callBack);
    }

    /**
     * 投诉与建议
     *
     * @param type
     * @param content
     * @param callBack
     */
    public void commitFeedBack(String type, String content, RequestCallBack<String> callBack) {
        // Feedback uses body parameters and needs a logged-in user, because idCard is read from
        // the stored user info without a null check.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/advise";
        Log.i("投诉与建议路径","url=="+url);
        RequestParams params = new RequestParams();
        String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        Log.i("参数===","type==="+type+"==idCard=="+idCard+"==content=="+content);
        params.addBodyParameter("type", type);
        params.addBodyParameter("idCard", idCard);
        params.addBodyParameter("content", content);
        httpUtil.post(url, params, callBack);
    }

    /**
     * 上传考试成绩
     *
     * @param info
     * @param callBack
     */
    public void commitExam(ExamRecordInfo info, RequestCallBack<String> callBack,BaseActivity recordTestPaperActivity) {
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/exams?";
        Log.i("上传考试试卷信息路径","url====="+url);
        RequestParams params  = new RequestParams();
        // Builds the plaintext as a query-string shaped text, for example
        // userTrainId=5&ids=1,2&answer=...&isPass=1. The whole text is then encrypted as one
        // value, so field values are not URL-encoded one by one.
        String sourData = "userTrainId="+info.getUserTrainId()+"&ids="+info.getIdsString()+"&answer="+info.getUploadExamAnswers()+"&type="+info.getExamType()+"&wids="+info.getErrorsString()
                +"&examPhase="+info.getExamPhase()+"&examTime="+info.getExamTime()+"&isPass="+info.getIsPass()+"&score="+info.getExamScore()+"&startDate="+info.getStartTime()+"&endDate="+info.getEndTime()
                +"&examId="+info.getId();
        Log.i("试卷提交------",sourData);
        // Encrypts with the private key fetched now, not with the privateKey field.
        String code = RSAUtils.doEncryptToStr(sourData,SelrizaApp.getAppobj().getPrivateKey());
        System.out.println("试卷提交加密参数=="+code);
        // Decrypts the ciphertext with the stored publicKey and logs the result as a round-trip
        // check. Any exception is only printed, so a failing check does not stop the upload.
        try {
            byte[] org = Base64Utils.decode(code);
            String jiemi = new String(RSAUtils.decryptByPublicKey(org,publicKey));
            Log.i("解密结果===",jiemi);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Encrypts sourData again for the request. With the same key and input this gives the same
        // payload the check above used.
        params.addQueryStringParameter("data",RSAUtils.doEncryptToStr(sourData,SelrizaApp.getAppobj().getPrivateKey()));
        httpUtil.post(url, params, callBack);
    }


    /**
     * 移除收藏或错题
     *
     * @param type 1是收藏2是错题
     * @param questionList trainExerciseIds 移除的题目id拼接，中间用逗号隔开
     * @param callBack 回调
     */
    public void removeCollectOrError(String type, String questionList, RequestCallBack<String> callBack) {
        // The type values are described in the doc comment above. questionList is sent as given,
        // so the caller builds the comma-joined id string.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/remove/user/train/exercises?";
        RequestParams params  = new RequestParams();
        // Concatenating with an empty string turns the training id into text. It is read from the
        // stored training info, which must not be null.
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("trainExerciseIds", questionList);
        httpUtil.post(url, params, callBack);
    }

    /**
     * 添加收藏
     *
     * @param callBack 回调
     */
    public void addCollect(String questionIds, RequestCallBack<String> callBack) {
        // Uses the same upload endpoint family as exercises removal. Only userTrainId and the
        // comma-joined ids are sent, with no type.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/user/train/exercises?";
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("userTrainId", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"");
        params.addQueryStringParameter("trainExerciseIds", questionIds);
        httpUtil.post(url, params, callBack);
    }

    /**
     * 获取学习记录
     *
     * @param userTrainId
     * @param type 1=理论学习；2=人脸校验；3=技能考核；4=满意度评价；5=成绩汇总
     * @param pageNumber 从第一页开始
     * @param callBack
     */
    public void commitRecord(String userTrainId, String type, int pageNumber, RequestCallBack<String> callBack) {
        // The page size is fixed at 15. pageNumber is 1-based, as the doc comment says, so the
        // first call passes 1.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/user/train/infos?";
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.addQueryStringParameter("pageSize", "15");
        httpUtil.post(url, params, callBack);
    }

    /**
     * 获取资讯列表
     * @param type
     * @param pageNumber 从第一页开始
     * @param callBack
     */
    public void getInfomations(String type,String idCard, int pageNumber,RequestCallBack<String> callBack){
        // The page size is fixed at 10 here, while getNotice lets the caller choose it.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/user/informations?";
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("idCard", idCard);
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.addQueryStringParameter("pageSize", "10");
        httpUtil.post(url, params, callBack);
    }

    /**
     * 获取 通知公告列表
     * @param userCode
     * @param pageNumber 从第一页开始
     * @param callBack
     */
    public void getNotice(String userCode,int pageNumber,int pageSize,RequestCallBack<String> callBack){
        // Unlike most endpoints here, this URL has no trailing "?". The query parameters are still
        // attached by RequestParams.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/my/announcement/page";
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("userCode", userCode);
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        httpUtil.post(url, params, callBack);
    }
    /**
     * 更新题库
     *
     * @param callBack
     */
    public void downLoadExercises(String userTrainId,String type, RequestCallBack<String> callBack,BaseActivity recordTestPaperActivity) {
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/download/user/train/exercises?";
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("type", type);
        // The progress dialog opens before the request is sent, and this method never closes it.
        // The activity or callback must dismiss it on both success and failure.
        recordTestPaperActivity.showProgressDialog("题库更新中，请稍等");
        httpUtil.post(url, params, callBack);
    }

    /**
     * 上传理论学时
     *
     * @param callBack
     */
    public void commitUpdateTerm(long userTrainId, String lessonId,RequestCallBack<String> callBack) {
        // The URL is built twice, once for this log and once for the post, from the same project
        // host, so both show the same address.
        Log.i("理论学习位置上传===","userTrainId=="+userTrainId+"lessonId=="+lessonId);

        Log.i("已完成的视频==","=======url==="+ SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/term?");
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("userTrainId", userTrainId+"");
        // Concatenating with "" means a null lessonId is sent as the text "null".
        params.addQueryStringParameter("lessonId", lessonId+"");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/term?", params, callBack);
    }

    /**
     *
     * @param idCard
     * @param subjectName
     * @param number:证书编号
     * @param date
     * @param startDate
     * @param years :有效期时间，单位年
     * @param callBack
     */
    public void commitUpdateCertificate(String idCard, String subjectName, String number, String date,String startDate,String years,RequestCallBack<String> callBack) {
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("idCard", idCard);
        params.addQueryStringParameter("subjectName", subjectName);
        params.addQueryStringParameter("number", number);
        params.addQueryStringParameter("date", date);

        params.addQueryStringParameter("startDate", startDate);
        // A non-empty years value is parsed and printed back, which trims leading zeros ("05"
        // becomes "5"). A non-numeric value throws NumberFormatException before anything is sent.
        // An empty value is passed through as an empty parameter. A null value throws at isEmpty.
        if(!years.isEmpty() && years.length() > 0){
            params.addQueryStringParameter("years", ""+Integer.parseInt(years));
        }else{
            params.addQueryStringParameter("years", years);
        }
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/user/authentication?", params, callBack);
    }

    /**
     * 请求考试题接口
     *
     * @param callBack
     */
    public void commitGetExamExercises( RequestCallBack<String> callBack) {
        RequestParams params  = new RequestParams();
        // The only parameter is the current user's training id. The server works out the exam
        // questions from it.
        params.addQueryStringParameter("userTrainId", SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/user/exam/json", params, callBack);
    }

    /**
     * 数据同步
     *
     * @param id 人员ID
     * @param callBack
     */
    public void syncDB(String id, RequestCallBack<String> callBack) {
        RequestParams params  = new RequestParams();
        // Sends only the person id. The sync reply is handled entirely by the callback.
        params.addQueryStringParameter("id", id);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext())+"/data/sync?", params, callBack);
    }

    /**
     * 获取更新接口数据
     *
     * @param id 人员ID
     * @param callBack
     */
    public void syncError(String id, RequestCallBack<String> callBack) {
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("id", id);
        // type is fixed at "2" for this sync call, while syncDB sends no type.
        params.addQueryStringParameter("type", "2");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) +"/data/sync/error?", params, callBack);
    }


    /**
     * 获取考试时间
     *
     * @param userTrainId
     * @param examType
     * @param callBack
     */
    public void commitGetExamTime(String userTrainId,int examType, RequestCallBack<String> callBack) {
        RequestParams params  = new RequestParams();
        // Prints the two inputs to standard output, not to Log, before sending them. examType
        // becomes its decimal string.
        System.out.println("userTrainId=="+userTrainId+"==examType=="+examType);
        params.addQueryStringParameter("userTrainId", userTrainId);
        params.addQueryStringParameter("examType", examType + "");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/user/exam/time?", params, callBack);
    }


    /**
     * Builds the face-check upload from data passed in. Unlike commitFaceValidate, it does not
     * read a photo from disk, and it tolerates a missing user by leaving out the user fields.
     */
    public void uploadFaceImage(Activity context, String type, String trainLessonId, String imgXBase64,ProgressDialogView dialog,
                                RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();

        // For type "1", orgCode is filled from the user's face path and projectId is sent empty.
        // For other types both come from the training info. type must not be null, since equals is
        // called on it.
        if (type.equals("1")) {
            if (userinfo != null)
                params.addBodyParameter("orgCode", userinfo.getFacePath());
            // This empty projectId is added even when userinfo is null, so type "1" always sends
            // the field.
            params.addBodyParameter("projectId", "");
        } else if (userinfo != null) {
            params.addBodyParameter("orgCode", userinfo.getUserTranInfo().getOrgCode());
            params.addBodyParameter("projectId",userinfo.getUserTranInfo().getProjectId());
        }
        if (userinfo != null)
            params.addBodyParameter("idCard", userinfo.getIdCard());
        params.addBodyParameter("type",  type);
        // trainLessonId is only sent when it is non-null and non-empty, so a blank value leaves
        // the field out entirely.
        if(trainLessonId != null && (!"".equals(trainLessonId))){
            params.addBodyParameter("trainLessonId", trainLessonId);
        }

        // An exam id from the app object takes priority for userTrainLessonId. Only when it is
        // null or empty does the stored lesson record id go out. The same field name carries
        // either value.
        if(SelrizaApp.getAppobj().getExamId() != null && (!"".equals(SelrizaApp.getAppobj().getExamId()))){
            params.addBodyParameter("userTrainLessonId",SelrizaApp.getAppobj().getExamId());
        }else{
            Log.i("userTrainLessonId==","==="+ SelrizaApp.getAppobj().getUserTrainLessonId());
            params.addBodyParameter("userTrainLessonId",SelrizaApp.getAppobj().getUserTrainLessonId());
        }
        String URL = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?";
        // Records the request parameters through Utils.putExeptionLog with the elapsed study time
        // before the image is attached, so the log entry stays small.
        Utils.putExeptionLog("正常拍照，上传人像请求参数="+new Gson().toJson(params), HhmmssTimeUtil.getStartMiss(SelrizaApp.getAppobj().getRecoder_time())+"","",URL);

        params.addBodyParameter("imgBase64", imgXBase64);
        params.setHeader("Range", "bytes=");
        Log.i("人像验证参数==","=="+new Gson().toJson(params));
        // Posts through HttpUtil.getInstance() directly instead of the httpUtil field, to the same
        // face/validate address built above.
        HttpUtil.getInstance().post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/face/validate?", params, callBack);
    }
    /**
     * 签名图片上传
     * @param id 身份证号
     * @param locImg 图片 Base64
     * @param roleType
     * @param useType
     * @param callBack
     */
    public void uploadDraw(String id, String locImg, int roleType,int useType,
                                   RequestCallBack<String> callBack) {
        // The signature image is already Base64 when passed in. roleType is sent as "type" and the
        // device model as "applyClient".
        RequestParams params  = new RequestParams();
        params.addBodyParameter("idCard", id);
        params.addBodyParameter("imgBase64", locImg);
        params.addBodyParameter("type", roleType+"");
        params.addBodyParameter("useType",String.valueOf(useType));
        params.addBodyParameter("applyClient",TelephoneUtil.getPhoneModel());
        // Unlike most other endpoints, this one ends with a trailing slash.
        HttpUtil.getInstance().post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/upload/signature/", params, callBack);
    }


    public void uploadCentralize(SiginInMsg siginInMsg, String imgXBase64,RequestCallBack<String> callBack){
        // orgCode stays empty when there is no logged-in user or no training info, so this upload
        // works without a training session.
        String orgCode = "";
        if(SelrizaApp.getAppobj().getUserinfo() != null && SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()!= null){
            orgCode = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getOrgCode();
        }
        RequestParams params  = new RequestParams();
        params.addBodyParameter("idCard", siginInMsg.getIdCard());
        params.addBodyParameter("orgCode", orgCode);
        // The numeric fields roleType, curdType and subjectId are turned into strings. The other
        // fields are sent as the message holds them.
        params.addBodyParameter("roleType", siginInMsg.getRoleType()+"");
        params.addBodyParameter("spotTrainRecordId", siginInMsg.getSpotTrainRecordId());
        params.addBodyParameter("curdType", siginInMsg.getCurdType()+"");
        params.addBodyParameter("coordinate", siginInMsg.getCoordinate());
        params.addBodyParameter("examId", siginInMsg.getExamId());
        params.addBodyParameter("teachId", siginInMsg.getTeachId());
        params.addBodyParameter("batchNum", siginInMsg.getBatchNum());
        params.addBodyParameter("subjectId", String.valueOf(siginInMsg.getSubjectId()));
        // Logs the parameters before imgBase64 is added, so the image string is not written to the
        // log.
        Log.i("uploadCentralize",new Gson().toJson(params));

        params.addBodyParameter("imgBase64", imgXBase64);
        Log.i("apiclient","examId="+siginInMsg.getExamId()+",idCard="+siginInMsg.getIdCard()+",subjectId="+siginInMsg.getBatchNum());
        HttpUtil.getInstance().post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/update/centralize", params, callBack);

    }

    /**
     * All three identifiers are body parameters, and the caller supplies them instead of reading
     * them from the session.
     */
    public void getPlanDetails(String idCard, String trainTermId, String spotTrainRecordId, RequestCallBack<String> callBack){
        RequestParams params  = new RequestParams();
        params.addBodyParameter("idCard", idCard);
        params.addBodyParameter("trainTermId", trainTermId);
        params.addBodyParameter("spotTrainRecordId", spotTrainRecordId);
        HttpUtil.getInstance().post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/get/user/train/plan/detail/", params,callBack);

    }

    /**
     * Needs the stored user, since idCard and faceUrl are read without null checks. faceLogId
     * comes from the app object's update-face log id.
     */
    public void commitApply(RequestCallBack<String> callBack){
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("idCard",SelrizaApp.getAppobj().getUserinfo().getIdCard());
        params.addQueryStringParameter("faceLogId",SelrizaApp.getAppobj().getUpdateFaceLogId());
        // type is "1" only when the stored face URL is exactly the empty string. A null or
        // non-empty URL gives "2".
        params.addQueryStringParameter("type","".equals(SelrizaApp.getAppobj().getUserinfo().getFaceUrl())?"1":"2");
        Log.i("人像申请接口路径====","url====/user/face/apply");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/user/face/apply", params, callBack);

    }
    /**
     * Sends just the user's idCard. The callback gets the audit state.
     */
    public void commitAudit(RequestCallBack<String> callBack){
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("idCard",SelrizaApp.getAppobj().getUserinfo().getIdCard());
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/user/audit", params, callBack);
    }
    /**
     * Also needs training info, because getUserTrainId() is called on it directly.
     */
    public void getExamId( RequestCallBack<String> callBack){
        Log.i("userTrainId",SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+", "+SelrizaApp.getAppobj().getFaceLogId());
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        String faceLogId = SelrizaApp.getAppobj().getFaceLogId();
        // Both values are placed straight into the URL text without encoding, and the post
        // overload below is called without a RequestParams.
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/save/invalid/user/train/exam?userTrainId="+userTrainId+"&&faceLogId="+faceLogId;
        httpUtil.post(url, callBack);
    }

    /**
     * Reloads the record for the current training id only.
     */
    public void getRefreshRecord( RequestCallBack<String> callBack){
        RequestParams params  = new RequestParams();
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        Log.i("刷新记录","userTrainId==="+userTrainId);
        params.addQueryStringParameter("userTrainId",userTrainId);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/refresh/record", params, callBack);
    }

    /**
     * mobileType and version are fixed strings, and the request goes to a fixed absolute address,
     * not to the project host.
     */
    public void putTimeException(String content, RequestCallBack<String> callBack){
        RequestParams params  = new RequestParams();
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        Log.i("上传错误日志","userTrainId==="+userTrainId+"==content=="+content+",==version==43");
        params.addQueryStringParameter("userTrainId",userTrainId);
        params.addQueryStringParameter("content",content);
        params.addQueryStringParameter("mobileType","1");
        params.addQueryStringParameter("version","43");
        httpUtil.post("http://test.mobile.example/mobile/error/log", params, callBack);
    }

    public void putExceptionLog(String contents, String trainTimes, String errors, String url, RequestCallBack<String> callBack){
        Gson gson = new Gson();
        RequestParams params  = new RequestParams();
        UserTrainInfo userTranInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
        // Blank or textual null study times, for example "null" coming from string concatenation,
        // are replaced with "0". A real null reference is left as it is.
        if("".equals(trainTimes) || "null".equals(trainTimes) || "NULL".equals(trainTimes)){
            trainTimes ="0";
        }

        // userTrainId and the training config, serialized to JSON by Gson, are only sent when
        // training info exists. The stored user itself must still be non-null.
        if(userTranInfo != null){
            params.addQueryStringParameter("userTrainId",userTranInfo.getUserTrainId()+"");
            params.addQueryStringParameter("config",gson.toJson(userTranInfo.getConfig()));
        }
        params.addQueryStringParameter("contents", contents);//设备信息  备注信息（最近的操作）
        params.addQueryStringParameter("trainTimes", trainTimes);
        params.addQueryStringParameter("url", url);
        params.addQueryStringParameter("userAgent", TelephoneUtil.getPhoneAgent());
        params.addQueryStringParameter("errors", errors);
        // Goes to Constant.HOSTSERVER, like login, not to the saved project host.
        httpUtil.post(Constant.HOSTSERVER +"/debug/log", params, callBack);
    }
    /**
     * The "first" and "last" lesson endpoints share one pattern. This one sends only the training
     * id, and getLessonSection adds the chosen trainLessonId.
     */
    public void getLessonPhase(RequestCallBack<String> callBack){

        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("userTrainId",userTrainId);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/train/lesson/first", params, callBack);
    }
    public void getLessonSection(String id, RequestCallBack<String> callBack){
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        RequestParams params  = new RequestParams();
        params.addQueryStringParameter("userTrainId",userTrainId);
        params.addQueryStringParameter("trainLessonId",id);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/train/lesson/last", params, callBack);
    }

    /**
     * Builds an order confirmation. The chosen endpoint and the sourceType field depend on the
     * inputs, and the amounts and ticket ids are passed through as given strings.
     */
    public void verifyPayOrder(int sourceType,String orederId, String payMethod,int payType,String orderAmount,String ticketIds,String realAmount, RequestCallBack<String> callBack){
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderNumber",orederId);
        params.addBodyParameter("payMethod",payMethod);
        // sourceType 2 is sent to the server as "20". For any other value the field is left out.
        if(sourceType == 2){
            params.addBodyParameter("sourceType", "20");
        }
        params.addBodyParameter("payType",String.valueOf(payType));
        params.addBodyParameter("orderAmount",orderAmount);
        params.addBodyParameter("ticketIds",ticketIds);
        params.addBodyParameter("realAmount",realAmount);
        String url = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/gen/order/detail";
        // The payment method string "WXPAY" switches to the h5 order endpoint. Every other method
        // value uses the order/detail endpoint.
        if("WXPAY".equals(payMethod)){
            url  = SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/gen/order/h5";
        }
        Log.i("verifyPayOrder","url="+url);
        Log.i("verifyPayOrder","orderNumber="+orederId+"&payMethod="+payMethod+"&sourceType=20&payType="+payType+"&orderAmount="+orderAmount+"&ticketIds="
        +ticketIds+"&realAmount="+realAmount);

        httpUtil.post(url, params, callBack);
    }

    /**
     * This uses the raw RequestCallBack type, so the reply type is not checked at compile time,
     * which is the same for the methods below.
     */
    public void getTrianContent(String id, RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId",id);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/user/train/plan/detail", params, callBack);
    }
    /**
     * idCard falls back to "" when no user is stored, so plan listing can still be requested. The
     * page size is fixed at 6 and pageNumber arrives as a string.
     */
    public void getTrianPlan(String pageNumber,String state, RequestCallBack callBack){
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        String idCard = "";
        if (userinfo != null) idCard = userinfo.getIdCard();

        RequestParams params = new RequestParams();
        params.addBodyParameter("idCard", idCard);
        params.addBodyParameter("pageNumber",pageNumber);
        params.addBodyParameter("pageSize", "6");
        params.addBodyParameter("state", state);
        Log.i("获取计划列表---",SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "，idCard==" + idCard + " ,state=" + state + " ,pageNumber=" + pageNumber);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/user/train/plan", params, callBack);
    }

    /**
     * Asks for the result of one order by its number. getPaymentType uses the same orderNumber
     * key.
     */
    public void getOrderState(String code,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderNumber",code);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/get/order/result", params, callBack);
    }


    /**
     * Requests the user's current plan by the idCard the caller gives, not the stored one.
     */
    public void getCurrenPlan(String idCard, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard",idCard);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/find/user/train/plan/current",params,callBack);
    }

    /**
     * Looks up a single plan by its training id. The log prints the full address and id.
     */
    public void getPlanDetail(String userTrainId, RequestCallBack callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userTrainId",userTrainId);
        Log.i("getPlanDetail==",SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/get/user/train/plan"+",userTrainId=="+userTrainId);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/get/user/train/plan",params,callBack);
    }

    /**
     * Needs both the stored user and its training info. orgCode, idCard, subjectId and userTrainId
     * all come from them without null checks.
     */
    public void getPost(RequestCallBack callBack){
        RequestParams params = new RequestParams();
        String orgCode = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getOrgCode();
        String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        String subjectId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectId();
        params.addQueryStringParameter("userTrainId",""+SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        params.addQueryStringParameter("orgCode",orgCode);

        params.addQueryStringParameter("idCard",idCard);
        params.addQueryStringParameter("subjectId",subjectId);
        Log.i("getPost","请求参数："+new Gson().toJson(params));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/v2/get/type",params,callBack);
    }
    public void getPostExercise(Context context,String type,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        String orgCode = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getOrgCode();
        String userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId()+"";
        params.addQueryStringParameter("orgCode",orgCode);
        params.addQueryStringParameter("userTrainId",userTrainId);
        // The post selected earlier is read back from SelrizaSave. When none is saved, dutyType
        // and isSpecialDuty are left out and only orgCode, userTrainId and type are sent.
        Post post = SelrizaSave.getSelectPost(context);
        if(post != null) {
            params.addQueryStringParameter("dutyType",post.getCode());
            params.addQueryStringParameter("isSpecialDuty",String.valueOf(post.getIsSpecialDuty()));
        }
        params.addQueryStringParameter("type",type);
        Log.i("getPostExercise","请求参数："+new Gson().toJson(params));
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/v2/get/exercise",params,callBack);
    }
    /**
     * The user's idCard is sent under the key userCode, as getMessages and getNewsCount also do.
     */
    public void getCurrentNews(Context context,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        params.addQueryStringParameter("userCode",idCard);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/my/current/news",params,callBack);
    }
    /**
     * The message type and paging values become decimal strings, and the caller sets the page
     * size.
     */
    public void getMessages(String idCard,int message_type,int pageNumber,int pageSize,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userCode",idCard);
        params.addQueryStringParameter("type",message_type+"");
        params.addQueryStringParameter("pageNumber",pageNumber+"");
        params.addQueryStringParameter("pageSize",pageSize+"");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/my/news/page",params,callBack);
    }
    public void getMustReadMessages(String idCard,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard",idCard);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/my/news/unReadAll",params,callBack);
    }
    /**
     * Returns the unread count for the given userCode through the callback.
     */
    public void getNewsCount(String userCode,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userCode",userCode);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/my/unread/news/count",params,callBack);
    }
    /**
     * Sends an empty RequestParams. The address ends with a slash.
     */
    public void getCurrentNotice(RequestCallBack callBack){
        RequestParams params = new RequestParams();
        Log.i("获取最新消息",SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/my/current/notice/");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/my/current/notice/",params,callBack);
    }
    public void getPaymentType(String orderId, RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderNumber",orderId);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/check/order/payment/",params,callBack);
    }
    /**
     * randomData is passed through unchanged. The reply says whether study has expired.
     */
    public void isLearnOverdue(String randomData ,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("randomData",randomData);
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/is/learn/overdue",params,callBack);
    }
    /**
     * The millisecond or second unit of timeStamp is whatever the caller passes. It is sent as its
     * decimal string under the key "timestamp".
     */
    public void getUpdateExercise(long timeStamp,RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("timestamp",timeStamp + "");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/get/exercise/increment", params, callBack);
    }
    /**
     * Lists the current user's signatures by the stored idCard, so a user must be stored.
     */
    public void getMineSignList(RequestCallBack callBack){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("idCard",SelrizaApp.getAppobj().getUserinfo().getIdCard());
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext())+"/get/signature",params,callBack);
    }
    /**
     * Finds unfinished plans for the stored idCard and logs both the id and the URL first.
     */
    public void getUnfinishedPlan(RequestCallBack callBack){
        RequestParams params = new RequestParams();
        String idCard = SelrizaApp.getAppobj().getUserinfo().getIdCard();
        params.addQueryStringParameter("idCard",idCard);
        Log.i("getUnfinishedPlan","idCard=" + idCard);
        Log.i("getUnfinishedPlan",SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext())+ "/get/unfinished/plan");
        httpUtil.post(SelrizaSave.getProjectHost(SelrizaApp.getAppobj().getBaseContext()) + "/get/unfinished/plan",params,callBack);
    }

    /**
     * 获取首页动态
     * @param callBack
     * @return
     */
    public Disposable getHomeNews(SimpleCallBack<String> callBack){
        // Unlike the HttpUtil methods, this GET goes to Constant.HOSTSERVER_TBATB through
        // EasyHttp. The returned Disposable lets the caller dispose the subscription, for example
        // when a screen closes.
        HttpParams params = new HttpParams();
        params.put("productCode","prod_antubang");
        params.put("usePositionType","2");
        params.put("count","25");
        return EasyHttp.get("api/home/news")
                .baseUrl(Constant.HOSTSERVER_TBATB)
                .params(params)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 获取新闻栏目列表
     * @param callBack
     * @return
     */
    public Disposable getNewsClazz(CallBack<List<NewsClazz>> callBack){
        // mobileFlag and productCode are fixed values, and the reply is converted by Gson into a
        // list of NewsClazz.
        HttpParams params = new HttpParams();
        params.put("mobileFlag", "1");
        params.put("productCode","prod_antubang");
        return EasyHttp.get("api/student/news/clazz")
                .baseUrl(Constant.HOSTSERVER_TBATB)
                .params(params)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 获取动态列表
     * @param newsClazzId
     * @param currentPage
     * @param callBack
     * @return
     */
    public Disposable getNewsPage(String newsClazzId, int currentPage,CallBack<List<HomeNews>> callBack){
        // The page size is fixed at 5, and currentPage is sent as text. The reply becomes a list
        // of HomeNews.
        HttpParams params = new HttpParams();
        params.put("newsClazzId",newsClazzId);
        params.put("currentPage",currentPage + "");
        params.put("pageSize","5");
        return EasyHttp.get("api/student/news/page")
                .baseUrl(Constant.HOSTSERVER_TBATB)
                .params(params)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 首页导航栏目
     * @param callBack
     * @return
     */
    public Disposable getHomeMenuParams(SimpleCallBack<String> callBack){
        // userId is "" when no user is stored, so the menu can be loaded before login. No baseUrl
        // is set here, unlike the neighbouring EasyHttp calls, so the request uses
        // Constant.GET_HOME_MENU_RESOURCE as given.
        HttpParams params = new HttpParams();
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        params.put("userId",userinfo == null ? "" : userinfo.getUserId());
        return EasyHttp.get(Constant.GET_HOME_MENU_RESOURCE)
                .params(params)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }

    /**
     * 获取用户信息
     * @param callBack
     * @return
     */
    public Disposable getMobile(SimpleCallBack<UserInfo> callBack){
        HttpParams params = new HttpParams();
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        params.put("userId",userinfo == null ? "" : userinfo.getUserId());
        // The base URL gets a trailing "/" so that Retrofit can join it with the relative path
        // "get/user/info". The Gson converter maps the reply into UserInfo.
        return EasyHttp.get("get/user/info")
                .baseUrl(Constant.HOSTSERVER + "/")
                .params(params)
                .addConverterFactory(GsonConverterFactory.create())
                .execute(callBack);
    }


    /**
     * Hands cancellation to the httpUtil field. The EasyHttp requests above return their own
     * Disposable for that purpose.
     */
    public void cancelConn() {
        this.httpUtil.cancelConn();
    }
}
