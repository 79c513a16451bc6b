/*
 * Holds the app's fixed configuration as static fields: server base addresses, endpoint paths
 * joined to them, local database and SharedPreferences names, table names, and small code values.
 * Each base address is chosen by a ternary on DEBUG, which runs once when the class initializes,
 * in textual order. Changing DEBUG afterwards therefore does not switch any address already
 * computed. Endpoint paths are relative strings: those ending in '?' expect query parameters
 * appended, and those ending in '/' expect an identifier appended. Several bases are public and
 * non-final, and derived fields such as GET_HOME_MENU_RESOURCE keep the value copied at
 * initialization even if the base is reassigned later.
 */
package com.selriza.android.safe;

import com.selriza.android.safe.constant.AppConstant;

/*
 * 存储到本地的固定参数
 */
public class Constant {

    // debug模式
    public static boolean DEBUG = false;

    /**
     * 【科目一】请求主机的主地址
     */
    public static String HOSTSERVER = DEBUG ? "http://app-api.test.example/mobile"
            : "http://app-api.main.example/mobile";

    /**
     * 【科目一】学员系统微信支付
     */
    public static String PAY_WX = DEBUG ? "http://pay.test.example/h5/pay"
            : "http://pay.main.example/h5/pay";

    /**
     * 【活动营销】
     */
    public static String MARKETING_HOSTSERVER = DEBUG ? "http://promo-api.test.example/api"
            : "https://promo-api.portal.example/api";

    /**
     * 【广告】
     */
    public static String HOSTSERVER_AD = DEBUG ? "http://ads-api.test.example"
            : "https://ads.portal.example";

    /**
     * 【科目一】商城
     */
    public static String HOSTSERVER_SHOP = "http://store.services.example/ThirdLogin";

    /**
     * 【充值】
     */
    public static String HOSTSERVER_RECHARGE = DEBUG ? "https://topup-api.test.example"
            : "https://topup.portal.example";

    /**
     * 【充值】预存话费送学时活动服务协议
     */
    public static String RECHARGE_AGREEMENT_URL = DEBUG ? "http://recharge-test.example/operatorAgreementWeb"
            : "https://recharge.example/operatorAgreementWeb";

    /**
     * 考试
     */
    public static String HOSTSERVER_TBATB = DEBUG ? "http://learner-api.test.example/" : "https://learner-api.portal.example/";

    /**
     * 就业服务
     */
    public static String HOSTSERVER_JOB = DEBUG ? "http://careers-api.test.example" : "https://careers-admin.services.example";

    /**
     * In release mode its value equals H5_BASE_URL followed by /newsDetailWeb, but the two strings
     * are written out separately, so a host change has to be made in both places.
     */
    public static String NEW_DETAILS_H5 = DEBUG ? "https://learner.test.example/common/newsDetailWeb"
            : "https://learner.portal.example/common/newsDetailWeb";

    /**
     * H5 base url
     */
    public static String H5_BASE_URL = DEBUG ? "http://192.168.18.104:8089/common" : "https://learner.portal.example/common";

    // 本地数据库存储路径
    public static final String SAVE_DATABASE_PATH = "/data/data/"
            + AppConstant.PACKAGE + "/";
    /**
     * This is a bare folder name with no slashes, so a separator is needed before any of the SQL
     * file names below, as in schema/create_table.sql.
     */
    public static final String DATABASE_PATH = "schema";// SQL语句存放目录
    public static final String DATABASE_CREATE_TABLE_SQL = "create_table.sql";// 创建表SQL文件
    public static final String DATABASE_SUBJECT_DATA_SQL = "subject_data.sql";// 科目表SQL文件
    public static final String DATABASE_CATEGORY_DATA_SQL = "category_data.sql";// 题目类别
    public static final String DATABASE_EXERCISE_DATA_SQL = "exercise_data.sql";// 题目内容
    // SHAREDPREFERENCES 文件名称
    public static final String SHAREDPREFERENCES_NAME = "userinfo";
    // 数据库名称
    public static final String SAVE_DATABASE_NAME = "selriza_safe.db";

    // 本地数据表名
    public static final String TAB_COLLECTION = "tab_collection";
    /**
     * Table names are plain identifiers with no quoting, so when placed into SQL text such as
     * NOT_EXISTS + name + PRIMARY_KEY they must stay free of spaces and quotes.
     */
    public static final String TAB_ERROR = "tab_error";
    public static final String TAB_LEARNING_POSITION = "tab_learning_position";
    public static final String TAB_LESSON_RECORD = "tab_lesson_record";
    public static final String TAB_RECORD_EXAM = "tab_record_exam";
    public static final String TAB_RECORD_EXERCISES = "tab_record_exercises";
    public static final String TAB_SYNCHRO_EXERCISES = "tab_synchro_exercises";
    public static final String TAB_SYNCSQL = "tab_sync_sql";

    /**
     * It ends in '/', so COMMON_PROBLEM_URL and ABOUT_UA_APP_URL append html/... with no
     * separator; although final, it is computed from DEBUG and so is not a compile-time constant.
     */
    public static final String CTX_URL = DEBUG ? "http://assets.dev.example/"
            : "http://assets.main.example/";

    // 数据服务接口链接
    public static final String DATA_SERVER_URL = "/version?";
    // 同步错误接口链接
    public static final String SYNC_ERROR = "/data/sync/error?";
    // 登陆接口链接
    public static final String LOGIN_HTTP = "/login";
    // 数据同步接口链接
    public static final String SYNC_DB = "/data/sync?";
    // 注册接口链接
    public static final String AUDIT_URL = "/user/audit";
    // 申请證件證件检验链接
    public static final String APPLY_URL = "/user/face/apply";
    // 考试之路接口
    public static final String GET_LESSON_PHASE = "/find/train/lesson/first";
    /**
     * Pairs with GET_LESSON_PHASE under the same /find/train/lesson prefix, ending in /last
     * instead of /first.
     */
    public static final String GET_LESSON_SECTION = "/find/train/lesson/last";
    // 重新开考接口链接
    public static final String GET_EXAM_TIME = "/user/exam/time?";
    // 成绩查看接口链接
    public static final String RECORD_URL = "/find/user/train/infos?";
    // 完善信息接口链接
    public static final String UPDATE_CENTRALIZE = "/update/centralize";
    // 完善证件链接
    public static final String UPDATE_CERTIFICATE = "/update/user/authentication?";
    // 个人会员信息查询或修改链接
    public static final String UPDATE_TERM_URL = "/update/term?";
    // 人脸识别验证链接
    public static final String FACE_VALIDATE_URL = "/face/validate?";
    // 修改密码链接
    public static final String CHANGE_PASSWORD_URL = "/update/password?";
    // 找回密码链接
    public static final String RETRIEVE_PASSWORD_URL = "/kaptcha?";
    // 修改邮箱手机链接
    public static final String CHANGE_MOBIL_OR_EMAIL_URL = "/update/user?";
    // 后台、会员意见反馈接口链接
    public static final String FEED_BACK_URL = "/advise";
    // 训练计划内容
    public static final String TRAIN_PLAN_CONTENT = "/find/user/train/plan/detail";
    // 异常日志上传
    public static final String EXCAPTION_LOG = "/debug/log";
    // 上传特殊工种
    public static final String UPLOAD_SPECIAL = "/upload/user/train/exercises?";
    // 上传回访
    public static final String UPLOAD_PERIOD_EDU = "/upload/user/train/lessons?";
    // 上传阶段考试
    public static final String UPLOAD_EXAMSS = "/upload/user/train/exams?";
    // 下载已经完成的特殊工种
    public static final String DOWNLOAD_SPECIAL = "/download/user/train/exercises?";
    // 删除某条问题
    public static final String DELETE_COLLECT = "/remove/user/train/exercises?";
    // 查询签名
    public static final String MINE_SIGN_LIST = "/get/signature";
    // 上传签名
    public static final String UPLOAD_DRAW = "/upload/signature/";
    // 查询我的训练数据
    public static final String CURREN_PLAN = "/find/user/train/plan/current";
    // 查询训练计划
    public static final String TRAIN_PLAN = "/find/user/train/plan";
    //根据身份证和密码查询训练计划（增量）
    public static final String GET_UNFINISHED_PLAN = "/get/unfinished/plan";
    // 查询已完成的训练计划
    public static final String PLAN_DETAIL = "/get/user/train/plan";
    // 查询训练计划详情点击进入哪个训练计划
    public static final String PLAN_DETAILS = "/get/user/train/plan/detail/";
    // 查看上课记录
    public static final String GET_REFRESH_RECORD = "/refresh/record";
    // 阶段考试准考证等个人信息
    public static final String GET_INFORMATIONS = "/user/informations?";
    // 创建订单
    public static final String VERIFY_PAY_ORDER = "/gen/order/detail";
    /**
     * Sibling of VERIFY_PAY_ORDER that differs only in its last segment, /h5 instead of /detail.
     */
    public static final String VERIFY_PAY_ORDER_WX = "/gen/order/h5";
    // 支付结果
    public static final String ORDER_RESULT = "/get/order/result";
    // 检测支付方式
    public static final String GET_PAYMENTTYPE = "/check/order/payment/";
    // 获取充值信息
    public static final String GET_RECHARGE_INFO = "/api/recharge/fee/list";
    // 自定义面值
    public static final String GET_CUSTOM_DISCOUNT = "/api/recharge/custom/fee";
    // 充值接口
    public static final String GET_RECHARGE_APPLY = "/recharge/apply";
    //公告链接
    public static final String GET_NOTICE = "/my/announcement/page";
    //未读消息
    public static final String GET_NEWS_COUNT="/my/unread/news/count";
    //系统通知
    public static final String GET_CURRENT_NOTICE="/my/current/notice/";
    //完成消息已读
    public static final String MUST_READ_MESSAGES="/my/news/unReadAll";
    //最新一条数据
    public static final String GET_CURRENT_NEWS="/my/current/news";
    //消息
    public static final String GET_MESSAGES="/my/news/page";
    //更新习题库
    public static final String GET_UPDATE_EXERCISE = "/get/exercise/increment";
    //查询是否学习逾期
    public static final String IS_LEARN_OVERDUE = "/is/learn/overdue";
    //阶段考试——重新开考
    public static final String GET_EXAMID ="/save/invalid/user/train/exam";
    /**
     * GET_POST and GET_POST_EXERCISE carry a /v2 prefix, unlike the other paths in this class.
     */
    public static final String GET_POST = "/v2/get/type";
    public static final String GET_POST_EXERCISE = "/v2/get/exercise";

    /**
     * 【活动营销】充值中心
     */
    public static final String ADD_RECHARGE_ORDER = "/api/recharge/order/pre/add";

    /**
     * Paged list of recharge orders, sharing the /api/recharge/order prefix with
     * ADD_RECHARGE_ORDER.
     */
    public static final String MINE_RECHARGE_RECORD_LIST = "/api/recharge/order/page";

    /**
     * Single-order counterpart of MINE_RECHARGE_RECORD_LIST, under the same prefix.
     */
    public static final String MINE_RECHARGE_RECORD_DETAIL = "/api/recharge/order/info";

    /**
     * 【活动营销】学员劵
     */
    public static final String MINE_VOLUME_LIST = "/api/student/ticket/list";

    /**
     * One-record lookup matching the list path MINE_VOLUME_LIST.
     */
    public static final String MINE_VOLUME_DETAIL = "/api/student/ticket/one";

    /**
     * The five ticket codes take the distinct values 0 to 4, so one int can be compared against
     * any of them without overlap; the declared order is not numeric order, since 1 comes before
     * 0.
     */
    public static final int TICKET_COUPON = 1; // 优惠卷
    public static final int TICKET_DESIGNATION = 0; // 指定使用
    public static final int TICKET_OTHER = 2; // 其他
    public static final int TICKET_USED = 3; // 已使用
    public static final int TICKET_EXPIRED = 4; // 已过期

    /**
     * 【活动营销】学员 打动物券 拼手速
     */
    public static final String GET_AD_MANAGE_POSITION = "/api/ad/manage/position/list";

    /**
     * Shares the /api/ad prefix with GET_AD_MANAGE_POSITION.
     */
    public static final String GET_AD_LOG_ADD = "/api/ad/log/add";

    /**
     * 【活动营销】订单
     */
    public static final String PLAN_ORDER_INFO = "/api/plan/order/info";  // 学期计划该订单信息

    public static final String PLAN_ORDER_PAY_INFO = "/api/plan/order/pay/info"; // 学期计划支付订单信息

    /**
     * 【活动营销】我的页面 //账户基本信息接口
     */
    public static final String GET_USER_ACCOUNT_BASE_INFO = "/api/user/account/base/info";

    /**
     * 【活动营销】首页新闻
     */
    public static final String GET_HOME_NEWS = "api/home/news";

    /**
     * 【活动营销】新闻
     */
    public static final String GET_NEWS_CLAZZ = "api/student/news/clazz";
    /**
     * Like GET_HOME_NEWS, GET_NEWS_CLAZZ and GET_NEWS_PAGE have no leading slash, so they form a
     * valid address only when joined to a base that ends in '/'.
     */
    public static final String GET_NEWS_PAGE = "api/student/news/page";

    /**
     * Built once from HOSTSERVER at class initialization; with DEBUG false it is the release
     * HOSTSERVER plus /resource. Because it is a copy, reassigning HOSTSERVER later leaves it
     * unchanged, and it must stay declared after HOSTSERVER, since a simple-name forward reference
     * would not compile.
     */
    public static String GET_HOME_MENU_RESOURCE = HOSTSERVER + "/resource";//首页下的tabBar的图标

    /**
     * CHECK_MOBILE starts with '/' while GET_MOBILE does not, so the two need differently shaped
     * bases.
     */
    public static final String CHECK_MOBILE = "/api/mobile/verify/info";        // 校验手机号
    public static final String GET_MOBILE = "get/user/info"; // 用户查询

    /*【活动营销】消息求职消息详细 */
    public static final String GET_JOB_MESSAGE_PAGE = "api/message/out/page"; //分页查询未读/已读
    /**
     * The job-message paths share the api/message prefix without a leading slash; read/mod and
     * read/del differ only in their last segment.
     */
    public static final String GET_JOB_MESSAGE_DETAIL = "api/message/receiver/one"; /*根据id查询消息*/
    public static final String GET_JOB_MESSAGE_UNREAD_COUNT = "api/message/unread/count";  /*查询未读/已读消息数量*/
    public static final String GET_JOB_MESSAGE_READ = "api/message/receiver/read/mod";  /*修改消息状态或者批量修改*/
    public static final String GET_JOB_MESSAGE_CLEAR_READ = "api/message/receiver/read/del";

    //online
    public static final String EXAM_EXERCISES_URL = "/user/exam/json";

    /**
     * Display text rather than a path, kept non-final like COMMON_PROBLEM and ABOUT_UA_APP.
     */
    public static String CHANGE_PHOTO = "修改头像";

    /**
     * The three codes 10000, 2 and 3 are distinct, so a result handler can tell which request
     * returned by comparing against them.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CUT = 3;
    /* 科目一学习的考试id */
    public static String PRIMARYTRAINID = "1";/*初训*/
    /**
     * The training ids are Strings "1", "2" and "3" rather than ints, so they must be compared
     * with equals, not ==.
     */
    public static String CONTINUESTUDYTRAINID = "3";/*继续教育*/
    public static String SAFESRUDYTRAINID = "2";/*特种作业*/

    /**
     * NOT_EXISTS + TAB_ERROR + PRIMARY_KEY gives "create table if not exists tab_error (id integer
     * primary key autoincrement, ", so the caller still appends the remaining columns and a
     * closing ')'. The trailing space here and the leading space in PRIMARY_KEY keep the words
     * apart.
     */
    public static final String NOT_EXISTS = "create table if not exists ";// 若表不存在则创建语句
    public static final String PRIMARY_KEY = " (id integer primary key autoincrement, ";// 主键语句
    public static final int DATABASE_VERSION = 14;// 数据库版本
    public static final int ALI = 1;
    public static final int WX = 2;

    /**
     * The literal needs the long suffix because it exceeds the int range; it is a fixed number,
     * not read from the clock.
     */
    public static final long UPDATE_TIME = 1616657974145l;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信

    /* 从学员系统获取个人信息的类型 */
    public static final String MOBILE_TRAIN_TYPE = "3";/* 手机训练 */
    /**
     * MOBILE_TRAIN_TYPE and PRACTITIONERS are string codes "3" and "4", a separate set from the
     * training ids above even though "3" appears in both.
     */
    public static final String PRACTITIONERS = "4"; /* 从业资格 */


    /*** 常见问题 ***/
    public static String COMMON_PROBLEM = "常见问题";
    /**
     * Computed once from CTX_URL; with DEBUG false it is the release asset base followed by
     * html/help-app.html.
     */
    public static String COMMON_PROBLEM_URL = Constant.CTX_URL + "html/help-app.html";

    /**
     * AGREEMENT_URL and PRIVACY_URL are written as full addresses rather than built from CTX_URL.
     * Their debug host differs from CTX_URL's debug host, and only the release values share a
     * host.
     */
    public static String AGREEMENT_URL = DEBUG ? "http://assets.staging.example/html/protocol.html"
            : "http://assets.main.example/html/protocol.html";
    public static String PRIVACY_URL = DEBUG ? "http://assets.staging.example/html/statement.html"
            : "http://assets.main.example/html/statement.html";
    /*** 人工智能AI ***/
    public static String ROBOT_SERVICE_URL = "https://chat.services.example/mobile/service?prefix=safe_";
    /*** 关于UA软件 ***/
    public static String ABOUT_UA_APP = "公司简介";
    /**
     * Follows the same pattern as COMMON_PROBLEM_URL: CTX_URL followed by
     * html/company-profile.html, paired with the title ABOUT_UA_APP.
     */
    public static String ABOUT_UA_APP_URL = Constant.CTX_URL + "html/company-profile.html";
    /**
     * PROJECT_STATE and PROJECT_HOST are key names, not values; per the comment, the host entry
     * tells projects apart by domain.
     */
    public static String PROJECT_STATE = "projectState";
    public static String PROJECT_HOST = "projectHost";   //通过域名获取区别项目
}
