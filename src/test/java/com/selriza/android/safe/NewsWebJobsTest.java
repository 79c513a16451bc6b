/*
 * Runs Robolectric tests against the fixture HTTP server, which startServer brings up once per
 * class and stopServer stops. After each test, closeAll waits 1.5 s of real time and then finishes
 * every activity. The helpers find views by their visible text, scroll RecyclerViews and
 * AdapterViews item by item until the text shows, and tap views the way a finger's click would
 * reach them, draining the main looper afterwards. Tests move between screens by taking the next
 * started Intent and starting it with open(). The job web bridge is called from a worker thread,
 * and push handling is driven by calling the receiver with faked running services and tasks.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.selriza.android.library.AppManager;
import com.selriza.android.safe.activity.JobWebviewActivity;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.activity.MustReadMsgActivity;
import com.selriza.android.safe.control.JobWebAppBridgeJs;
import com.selriza.android.safe.tuanyou.WebPageNavigationJsObject;
import com.selriza.android.safe.tuanyou.X5WebView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News hall, message centre, must-read messages, the job web app and its bridge, share, push, location, fuel page. */
@RunWith(RobolectricTestRunner.class)
public class NewsWebJobsTest {
    /**
     * A single server serves every test of the class.
     */
    @BeforeClass
    public static void startServer() {
        AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    @After
    public void closeAll() {
        long end = System.currentTimeMillis() + 1500; // answers still on their way arrive while the screens live
        waitFor("late answers", () -> System.currentTimeMillis() > end);
        // Finishing every activity keeps any screen from this test from staying open into the next
        // one.
        AppManager.getInstance().finishAllActivity();
    }

    // ------------------------------------------------------------------ helpers

    static void waitFor(String what, BooleanSupplier done) {
        // The polling and timeout are those of AccountJobsBase.waitFor.
        AccountJobsBase.waitFor(what, done);
    }

    static void idle(long ms) {
        // This waits ms of real wall-clock time through waitFor's polling, giving background HTTP
        // replies time to arrive.
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    static Intent next(Activity a) {
        return AccountJobsBase.next(a);
    }

    static String texts(Activity a) {
        // The result is List.toString, such as "[a, b, c]"; tests that match a run like "招聘消息, 2"
        // therefore depend on the order and adjacency of the texts.
        return AppStart.visibleTexts(a.getWindow().getDecorView()).toString();
    }

    static void waitText(Activity a, String text) {
        // The message names the text and the screen, so a timeout tells what was missing and
        // where.
        waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(), () -> texts(a).contains(text));
    }

    /** The first shown text view holding this text, or null. */
    static View find(View v, String text) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matching is by substring, depth first in child order, so an outer TextView wins over
        // anything below it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text, a.getClass().getSimpleName());
    }

    static View find(View root, String text, String where) {
        // The one-element array carries the lambda's result out, because a lambda can only capture
        // effectively final locals.
        View[] v = new View[1];
        waitFor("\"" + text + "\" on " + where, () -> (v[0] = scrollTo(root, text)) != null);
        return v[0];
    }

    /** The text's view, scrolling each list of the screen row by row until it shows. */
    static View scrollTo(View root, String text) {
        // The view is looked for first without scrolling, so a text already on screen never moves
        // any list.
        View v = find(root, text);
        for (ViewGroup list : lists(root, new java.util.ArrayList<>())) {
            // A RecyclerView is counted by its adapter and an AdapterView by getCount(); lists()
            // collects only RecyclerViews that have an adapter, so getAdapter() is non-null here.
            int n = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((AdapterView<?>) list).getCount();
            // Each position is brought into view and the looper idled so its row gets bound before
            // the next search. The loop stops at the first hit, and the lists are left where they
            // scrolled to.
            for (int p = 0; v == null && p < n; p++) {
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(p);
                } else {
                    ((AdapterView<?>) list).setSelection(p);
                }
                shadowOf(Looper.getMainLooper()).idle();
                v = find(root, text);
            }
        }
        return v;
    }

    static List<ViewGroup> lists(View v, List<ViewGroup> out) {
        // A list is collected whatever its visibility and is not searched inside, so a list nested
        // within another list is never found. Other ViewGroups are descended only while visible.
        if ((v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) || v instanceof AdapterView) {
            out.add((ViewGroup) v);
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the row or button that shows this text, as a finger would. */
    static void tap(Activity a, String text) {
        tap(find(a, text));
    }

    static void tap(View v) {
        // The walk goes up from the view through its ancestors until a handler is found; if none
        // is found, nothing is clicked and only the looper is drained.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // A direct child of an AdapterView with no listener of its own gets an item click at
            // its position, the way a ListView row receives a tap.
            if (c.getParent() instanceof AdapterView && !c.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
            // Otherwise the nearest view that has a click listener or is clickable, the view
            // itself included, takes performClick.
            if (c.hasOnClickListeners() || c.isClickable()) {
                c.performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity login(String user, String pwd) {
        // The permissions are granted before the screen starts, so the app's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        Activity a = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) a.findViewById(R.id.txtUsername)).setText(user);
        ((EditText) a.findViewById(R.id.txtPassword)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
        // The login screen itself is returned; callers read the Intent it starts afterwards with
        // next().
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    static Activity home() {
        Activity home = AppStart.start(next(login("zhangsan", "123456")));
        // The "消息中心" tile showing is taken as the sign that Home has rendered.
        waitText(home, "消息中心");
        return home;
    }

    /** The screen the activity opens next, started. */
    static Activity open(Activity a) {
        return AppStart.start(next(a));
    }

    static String loaded(Activity a) {
        // This is the URL most recently given to loadUrl on the web_view WebView, as recorded by
        // the shadow.
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Fetches a page as the WebView would. */
    static String get(String url) throws Exception {
        // The whole body is read from the fixture server as UTF-8, so tests can check what the
        // page contains, not only its URL.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A toast with a custom view keeps its text in R.id.text; when that view or the toast is
        // missing, the text recorded by ShadowToast is used instead.
        TextView tv = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.text);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The view of the message centre's job tab. */
    static View jobTab(Activity centre) {
        // The fragment is picked by type from the support FragmentManager; its view is returned as
        // it is, and may still be null if the tab has not been created.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) centre).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.selriza.android.safe.fragment.MessageJobFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no job tab");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void newsHallShowsEachCategoryAndOpensANews() throws Exception {
        Activity home = home();
        tap(home, "查看更多");
        Activity news = open(home);
        waitText(news, "应急管理部部署冬季安全生产工作");
        // "1520 浏览" is the read count text of the fixture news item.
        assertTrue(texts(news), texts(news).contains("1520 浏览") && texts(news).contains("行业动态"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) news.findViewById(R.id.refreshLayout)).autoLoadMore();
        idle(1000);
        // split gives one more piece than there are occurrences, because the text ends with "]"
        // and so no trailing empty piece is dropped. For example, "[a 浏览, b 浏览]" gives 3 pieces,
        // that is 2 news rows.
        assertEquals(texts(news), 2, texts(news).split("浏览").length - 1); // page 2 is empty: nothing twice
        // The category tab is tapped by its text; the other category's list must then load.
        tap(news, "安全知识");
        waitText(news, "有限空间作业“七不准”");
        tap(news, "有限空间作业“七不准”");
        Activity page = open(news);
        assertTrue(texts(page).contains("新闻详情"));
        // The page the detail screen loads is fetched to check its content.
        assertTrue(get(loaded(page)).contains("有限空间作业“七不准”"));
    }

    @Test
    public void jobMessagesListDetailActionReadAllAndClear() {
        Activity home = home();
        tap(home, "消息中心");
        Activity centre = open(home);
        tap(centre, "招聘消息");
        waitText(centre, "面试邀请");
        // The first list found in the job tab is taken to be its ListView.
        android.widget.ListView rows = (android.widget.ListView) lists(jobTab(centre), new java.util.ArrayList<>()).get(0);
        int top = rows.getHeaderViewsCount();
        View first = rows.getAdapter().getView(top, null, rows); // a row scrolled off is made again into another
        // Binding row top+1 into the view already used by row top must reset the operation area to
        // GONE rather than carry over row top's state.
        assertEquals(View.GONE, rows.getAdapter().getView(top + 1, first, rows).findViewById(R.id.ll_operation).getVisibility());
        tap(centre, "您投递的简历已被查看");
        Activity detail = open(centre);
        waitText(detail, "查看职位");
        assertTrue(texts(detail).contains("示例建设集团查看了您的简历。"));
        tap(detail, "查看职位");
        Intent web = next(detail);
        // The "查看职位" action must point at the job web app's index page.
        assertTrue(web.getStringExtra("weburl").endsWith("/job/web/index.html"));
        // find() with a label waits and scrolls within the job tab only, so a matching text on
        // another tab is not picked up.
        tap(find(jobTab(centre), "已读", "job tab"));
        // "招聘消息, 2" is the tab label followed by its unread badge in texts(); once everything is
        // read, that pair must be gone.
        waitFor("all read", () -> !texts(centre).contains("招聘消息, 2"));
        tap(find(jobTab(centre), "清除已读", "job tab"));
        waitFor("cleared", () -> !texts(centre).contains("面试邀请"));
    }

    @Test
    public void siteMessagesShowUnreadBadgesAndOpenWithTheIdCard() throws Exception {
        Activity home = home();
        tap(home, "消息中心");
        Activity centre = open(home);
        waitText(centre, "关于开展2026年度安全培训的通知");
        // The expected string fixes the tabs' order and their badge counts right after the title.
        waitText(centre, "[消息中心, 站内消息, 1, 公文公告, 1, 最新新闻, 招聘消息, 2,");
        tap(centre, "关于开展2026年度安全培训的通知");
        Activity page = open(centre);
        assertEquals("站内消息", ((TextView) page.findViewById(R.id.btnNavigationTitle)).getText().toString());
        assertTrue(get(loaded(page)).contains("请各位学员按计划"));
        tap(centre, "公文公告");
        waitText(centre, "安全生产月活动方案");
        tap(centre, "最新新闻");
        tap(centre, "全国安全生产形势总体稳定");
        Activity news = open(centre);
        assertEquals("最新新闻", ((TextView) news.findViewById(R.id.btnNavigationTitle)).getText().toString());
        assertTrue(get(loaded(news)).contains("前11个月全国事故总量"));
        // The centre is finished and opened again from Home, so its badges are rebuilt from the
        // server after the site message was read.
        centre.finish();
        tap(home, "消息中心");
        Activity again = open(home);
        // After one site message has been read, its tab's badge is gone while the other counts
        // stay.
        waitText(again, "[消息中心, 站内消息, 公文公告, 1, 最新新闻, 招聘消息, 2,");
    }

    @Test
    public void siteMessagesListUnreadAboveRead() throws Exception {
        next(login("lisi", "654321"));
        get(AppStart.server.url() + "/h5/message/M3?idCard=110101199202022345"); // the newer one is read
        Activity centre = AppStart.start(new Intent(RuntimeEnvironment.getApplication(),
                com.selriza.android.safe.activity.MsgCenterActivity.class));
        waitText(centre, "必读：新员工安全须知");
        String shown = texts(centre);
        int unread = shown.indexOf("未读消息"), older = shown.indexOf("关于开展2026年度安全培训的通知");
        int read = shown.indexOf("已读消息"), newer = shown.indexOf("必读：新员工安全须知");
        // Requiring 0 <= unread means the unread header was found; the chain of less-than checks
        // then means every other text was found too, because each index must be greater than one
        // before it.
        assertTrue(shown, 0 <= unread && unread < older && older < read && read < newer);
    }

    @Test
    public void mustReadMessagesAfterLoginCountDownAsTheyAreRead() throws Exception {
        Activity login = login("lisi", "654321");
        Intent draw = next(login);
        // The first Intent login starts is answered with result code 100, after which login starts
        // the must-read screen.
        shadowOf(login).receiveResult(draw, 100, null);
        org.robolectric.android.controller.ActivityController<MustReadMsgActivity> screen =
                org.robolectric.Robolectric.buildActivity(MustReadMsgActivity.class, next(login)).setup();
        Activity must = screen.get();
        waitText(must, "必读：新员工安全须知");
        assertTrue(texts(must).contains("应管理部门要求，需查阅剩余1条必读信息后，再操作其他功能"));
        tap(must, "必读：新员工安全须知");
        Activity page = open(must);
        get(loaded(page));
        // Pausing and resuming replays the return from the page; the screen must then report every
        // must-read message as read.
        screen.pause().resume();
        waitText(must, "已读完全部必读消息");
        tap(must, "开始学习");
        // Only the simple class name is compared, with the package prefix stripped by the regex.
        assertEquals("TrainPlanActivity", next(must).getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void trainDetailsAndMessageCentreMenu() {
        Activity home = home();
        tap(home, "我的");
        Activity mine = open(home);
        mine.findViewById(R.id.ll_mine_train_detail).performClick();
        Activity train = open(mine);
        assertTrue(texts(train), texts(train).contains("培训详情") && texts(train).contains("考试记录"));
        tap(train, "考试记录");
        // From the "我的" path, the exam records entry only shows this toast and opens no screen.
        assertEquals("暂时不能获取培训数据，请联系客服！", toast());
        tap(home, "去学习");
        Activity study = open(home);
        tap(study, "培训详情");
        Activity details = open(study);
        tap(details, "考试记录");
        // From the study screen's training details, the same entry opens a screen with from "0".
        assertEquals("0", next(details).getStringExtra("from"));
        com.selriza.android.safe.util.UIHelper.toTrainAndMessage(train, "2"); // the menu's message mode: no screen opens it yet
        Activity centre = open(train);
        tap(centre, "公文公告");
        Activity notices = open(centre);
        waitText(notices, "元旦假期安全提示");
        tap(notices, "元旦假期安全提示");
        // The notice's URL must carry the logged-in user's idCard query parameter.
        assertTrue(next(notices).getStringExtra("weburl").contains("/h5/notice/N1?idCard=110101199001011234"));
        tap(centre, "新闻资讯");
        Activity infos = open(centre);
        waitText(infos, "冬季施工安全要点");
        tap(infos, "冬季施工安全要点");
        Activity info = open(infos);
        assertTrue(texts(info), texts(info).contains("新闻资讯") && texts(info).contains("冬季施工应重点防范火灾、中毒和滑倒事故。"));
    }

    /** The job web app opened from its home tile, with its JS bridge. */
    static Activity jobWeb() throws Exception {
        Activity home = home();
        tap(home, "就业服务");
        Activity web = open(home);
        // The page content is fetched to check that the web app greets the logged-in user.
        assertTrue(get(shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl()).contains("欢迎，张安全"));
        return web;
    }

    /** Runs a call of the page's script on a thread of its own, as the WebView's JS bridge does. */
    static void page(Activity web, java.util.function.Consumer<JobWebAppBridgeJs> call) throws Exception {
        // The bridge object is the JavaScript interface registered on the WebView under the name
        // "Android".
        JobWebAppBridgeJs bridge = (JobWebAppBridgeJs) shadowOf((WebView) web.findViewById(R.id.web)).getJavascriptInterface("Android");
        Throwable[] failed = new Throwable[1];
        // The call runs off the main thread, as page script calls would. Any Throwable is kept,
        // because an assertion failing inside another thread would not fail the test on its own.
        Thread t = new Thread(() -> {
            try {
                call.accept(bridge);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        t.start();
        // join() waits for the call to finish before the failure is checked and work the bridge
        // posted to the main looper is run.
        t.join();
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jobWebAppBridgeDoesWhatThePageAsks() throws Exception {
        // These permissions are granted up front, so the phone, QQ and camera calls go straight on
        // to start their Intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE",
                "android.permission.READ_PHONE_STATE", "android.permission.CAMERA");
        Activity web = jobWeb();
        page(web, b -> b.changeStatusBarColor("#fff"));
        page(web, b -> b.changeStatusBarColor("#ff0000"));
        // After two colour changes, the container background must hold the second one, read as
        // ARGB 0xffff0000.
        assertEquals(0xffff0000, ((android.graphics.drawable.ColorDrawable) web.findViewById(R.id.ll_job_web).getBackground()).getColor());
        page(web, b -> assertTrue(b.getStatusBarHeight() >= 0));
        page(web, b -> b.callOuterLink("https://example.com/a"));
        // An outer link opens a screen whose title extra is "外部消息".
        assertEquals("外部消息", next(web).getStringExtra("title"));
        page(web, b -> b.callPhone("10086"));
        assertEquals("tel:10086", next(web).getDataString());
        page(web, b -> b.callOuterQQ("12345"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", next(web).getDataString());
        page(web, b -> b.callCamera());
        // The camera call opens a screen with from "4".
        assertEquals("4", next(web).getStringExtra("from"));
        page(web, b -> b.announcementEnclosure("https://example.com/a.png", 1));
        // An image attachment is wrapped in an img tag and loaded with loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("<img  src=\"https://example.com/a.png\">"));
        page(web, b -> b.announcementEnclosure("https://example.com/a.docx", 1));
        // A document attachment is loaded in the online office viewer, with its URL passed as src.
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=https://example.com/a.docx", shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        page(web, b -> b.clearAppHistory());
        page(web, b -> b.callOuterMap("{\"address\":\"示例大厦\",\"latitude\":\"39.9\",\"longitude\":\"116.4\"}"));
        android.app.Dialog map = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(map.isShowing());
        // The Baidu map entry is listed as not installed, and tapping it must lead to its market
        // page.
        tap(find(map.getWindow().getDecorView(), "百度地图（未安装）", "map dialog"));
        assertTrue(next(web).getDataString().startsWith("market://details?id=com.baidu.BaiduMap"));
        page(web, b -> b.closeJobSystem());
        // closeJobSystem finishes the web screen.
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareFromTheJobPageGoesToWeChatOrQq() throws Exception {
        Activity web = jobWeb();
        // %s is filled with the platform name for each share.
        String info = "{\"title\":\"安全员\",\"desc\":\"示例建设集团\",\"shareUrl\":\"https://example.com/j\",\"shareType\":0,\"platName\":\"%s\"}";
        page(web, b -> b.onShare(String.format(info, "微信"), ""));
        assertEquals("您还没有安装微信", toast());
        page(web, b -> b.onShare(String.format(info, "QQ"), ""));
        assertEquals("取消分享", toast());
        // The QQ share sets isShareQQ on the activity and shows the cancel toast.
        assertTrue(((JobWebviewActivity) web).isShareQQ);
    }

    /** Sends what JPush hands the app and returns the screen it opens. */
    static Intent push(String action, String extra) {
        // By default the app is made to look as if it is running.
        return push(action, extra, true);
    }

    static Intent push(String action, String extra, boolean running) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningServiceInfo service = new android.app.ActivityManager.RunningServiceInfo();
        service.uid = app.getApplicationInfo().uid;
        // A running service with the app's own uid makes the app look alive; an empty list makes
        // it look stopped.
        shadowOf(am).setServices(running ? java.util.Collections.singletonList(service) : new java.util.ArrayList<>());
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The top task is faked as the login screen.
        task.topActivity = new android.content.ComponentName(app, LoginActivity.class);
        shadowOf(am).setTasks(java.util.Collections.singletonList(task));
        Intent i = new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "面试通知").putExtra(JPushInterface.EXTRA_ALERT, "请准时参加面试");
        // Android makes a new receiver for each broadcast (Robolectric keeps one), as here
        new com.selriza.android.safe.dao.MyReceiver().onReceive(app, extra == null ? i : i.putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        // This returns the Intent the receiver started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushActionsRouteToTheirScreens() {
        home();
        String opened = JPushInterface.ACTION_NOTIFICATION_OPENED;
        // For type 2 with this product code, the site message opens with the "公文公告" title.
        Intent site = push(opened, "{\"url\":\"" + AppStart.server.url() + "/h5/message/M2\",\"productCode\":\"prod_antubang\",\"type\":2}");
        assertEquals("公文公告", site.getStringExtra("title"));
        // The receiver appends the user's idCard to the pushed URL.
        assertTrue(site.getStringExtra("weburl").endsWith("/h5/message/M2?idCard=110101199001011234"));
        Intent job = push(opened, "{\"url\":\"" + AppStart.server.url() + "/job/web/index.html?a=1\",\"productCode\":\"prod_job\",\"toPath\":\"/jobs\"}");
        // The job URL already has a query, so platform and toPath are appended with "&".
        assertTrue(job.getStringExtra("weburl").endsWith("/job/web/index.html?a=1&platform=android&toPath=/jobs"));
        // A push with no extra opens the notice detail screen, which shows the alert text.
        Activity notice = AppStart.start(push(opened, null));
        assertTrue(texts(notice), texts(notice).contains("通知详情") && texts(notice).contains("请准时参加面试"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selriza.android.safe").getComponent(),
                push(opened, null, false).getComponent());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null);
        // The received notification and the received message each add one to the badge, giving 2.
        assertEquals(2, SelrizaSave.getBadgeCount(RuntimeEnvironment.getApplication()));
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The newest notification is the last one in the shadow's list.
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
        assertEquals("面试通知", shadowOf(n).getContentTitle().toString());
        assertNotNull("Android 8+ shows no notification without its channel", nm.getNotificationChannel(n.getChannelId()));
        // The content Intent of the notification must carry the alert text as "content".
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("请准时参加面试", tapped.getStringExtra("content"));
    }

    @Test
    public void locationFixEndsTheForegroundLocating() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        AppStart.start(new Intent(app, LoginActivity.class));
        // Notification 1001 is the one shown while locating, and it must still be there when there
        // is no fix yet.
        assertNotNull("no fix: locating goes on", shadowOf(nm).getNotification(1001));
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        // A second start of the login screen, after the fix, must find that notification
        // cancelled.
        AppStart.start(new Intent(app, LoginActivity.class));
        assertEquals(null, shadowOf(nm).getNotification(1001));
    }

    @Test
    public void fuelPageOpensWithTheServersMobileAndHandsOnPaymentsHeadersAndVideos() throws Exception {
        Activity home = home();
        tap(home, "团油");
        Activity fuel = open(home);
        X5WebView x5 = fuel.findViewById(R.id.x5Webview);
        assertTrue(texts(fuel).contains("团油"));
        // The URL must end with the user id and the mobile number, the mobile being the one the
        // server returned.
        assertTrue(x5.getUrl(), x5.getUrl().endsWith("&userId=u1001&mobile=13800000001"));
        assertTrue(get(x5.getUrl()).contains("13800000001"));
        com.tencent.smtt.sdk.WebViewClient client = x5.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(x5, "weixin://wap/pay?prepayid=1"));
        // A weixin payment URL is taken over and started as an Intent with that data.
        assertEquals("weixin://wap/pay?prepayid=1", next(fuel).getDataString());
        WebView system = (WebView) x5.getView();
        ((WebPageNavigationJsObject) shadowOf(system).getJavascriptInterface("czb")).setExtraInfoHead("Referer", "https://fuel.example");
        assertTrue(client.shouldOverrideUrlLoading(x5, "https://pay.example/order"));
        assertEquals("https://fuel.example", shadowOf(system).getLastAdditionalHttpHeaders().get("Referer"));
        // An upload URL is not overridden, so the WebView loads it itself.
        assertTrue(!client.shouldOverrideUrlLoading(x5, "https://pay.example/vedio/upload"));
        Uri[][] picked = new Uri[1][];
        // The chooser's callback stores the picked URIs in picked; opening the chooser must start
        // video capture.
        x5.getWebChromeClient().onShowFileChooser(x5, v -> picked[0] = v, null);
        Intent camera = next(fuel);
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        java.io.File clip = new java.io.File(fuel.getCacheDir(), "clip.mp4");
        // A one-byte file is written so a real file stands behind the URI handed back with
        // RESULT_OK.
        java.nio.file.Files.write(clip.toPath(), new byte[]{1});
        shadowOf(fuel).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The URI from the camera result is passed straight on to the page's chooser callback.
        assertEquals(Uri.fromFile(clip), picked[0][0]);
    }
}
