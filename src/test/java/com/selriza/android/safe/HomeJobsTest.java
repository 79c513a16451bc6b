/*
 * Exercises the Home screen under Robolectric. Each test goes through home(), which logs in and
 * waits until the adapter holds the see-more row. The test then reads the rendered RecyclerView
 * rows, or clicks views and checks the Intent taken with next(). Rows are found by their visible
 * text through row() and rowIn(), and buttons inside a row by view id. study() continues from Home
 * into the first plan's study screen and is reused by the menu test. The exam test follows a plan
 * through post selection and checks the post that ends up saved.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selriza.android.safe.activity.GulidDialogActivity;
import com.selriza.android.safe.activity.IntroductionStudyActivity;
import com.selriza.android.safe.activity.MainActivity;
import com.selriza.android.safe.activity.MsgCenterActivity;
import com.selriza.android.safe.activity.ScanActivity;
import com.selriza.android.safe.activity.SelectPostActivity;
import com.selriza.android.safe.activity.TrainPlanRecordActivity;
import com.selriza.android.safe.activity.PersonalCenterActivity;
import com.selriza.android.safe.activity.VerifivationExamplesActivity;
import com.selriza.android.safe.activity.home.HomeActivity;
import com.selriza.android.safe.activity.WebViewActivity;
import com.selriza.android.safe.adapter.HomeAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home: menu tiles, plans with their buttons by plan state, news rows, refresh, header actions, a plan into study. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AccountJobsBase {

    /** Logs in, opens Home and waits for its load chain to end (the "see more" row after the news). */
    static Activity home() {
        Activity home = loggedIn();
        // Without this wait, the assertions would read the list while the load chain is still
        // adding rows.
        waitLoaded(home);
        return home;
    }

    static HomeAdapter adapter(Activity home) {
        // The cast assumes recycler_view carries a HomeAdapter; any other adapter fails here with
        // ClassCastException rather than inside a test.
        return (HomeAdapter) ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter();
    }

    static void waitLoaded(Activity home) {
        HomeAdapter adapter = adapter(home);
        // An item of type 23 is the see-more row, so its presence marks the end of loading. The
        // list is polled from getData() rather than from child views because the data arrives
        // before layout.
        waitFor("the home list", () -> adapter.getData().stream().anyMatch(i -> i.getItemType() == 23));
        // Draining the main looper after the wait runs pending layout, so the rows exist as child
        // views when row() searches them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row of the home list that shows the text. */
    static View row(Activity home, String text) {
        return rowIn(home.findViewById(R.id.recycler_view), text);
    }

    /** The child of a list that shows the text. */
    static View rowIn(ViewGroup list, String text) {
        // Only attached children are searched, so a row laid out off-screen is not found. Matching
        // is by substring, and the first child whose texts contain the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.visibleTexts(list.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) {
                return list.getChildAt(i);
            }
        }
        // The message lists every visible text of the list, so a failure shows what was on screen
        // instead.
        throw new AssertionError("no row with " + text + " in " + AppStart.visibleTexts(list));
    }

    @Test
    public void homeShowsMenuPlansByStateAndNews() {
        Activity home = home();
        String shown = texts(home);
        for (String s : new String[]{"培训计划", "话费充值", "我的", "新闻资讯", "应急管理部部署冬季安全生产工作", "灭火器的正确使用方法"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The three fixture plans are in different states, and each must show its own label on the
        // same stv_to_study button.
        assertEquals("去学习", button(row(home, "2026年度主要负责人安全培训")));
        assertEquals("立即开通", button(row(home, "特种作业人员继续教育")));
        assertEquals("进入考试", button(row(home, "安全管理人员复训")));
        Intent plans = PersonalJobsTest.tile(home, "培训计划");
        assertEquals(TrainPlanRecordActivity.class.getName(), plans.getComponent().getClassName());
        // The extra key is spelled "postision" as the tile sends it; the default 0 makes a missing
        // extra fail against the expected 1.
        assertEquals(1, plans.getIntExtra("postision", 0));
        assertEquals(MsgCenterActivity.class.getName(), PersonalJobsTest.tile(home, "消息中心").getComponent().getClassName());
        row(home, "查看更多").findViewById(R.id.tv_see_more).performClick();
        // Only the class-name suffix is checked.
        assertTrue(next(home).getComponent().getClassName().endsWith("NewsActivity"));
    }

    @Test
    public void readCountsAreRoundedHalfUpToTenThousands() {
        // The item is queued on the server before home() runs, so it arrives with the first news
        // load.
        AppStart.server.add("news", "{\"id\":\"N105\",\"clazzId\":\"C1\",\"title\":\"安全生产月活动启动\",\"publishTime\":\"2026-12-14 08:00:00\","
                + "\"articleType\":0,\"imgUrl\":\"\",\"imgUrlList\":[],\"setting\":0,\"newsType\":0,\"readCount\":11500,\"content\":\"\"}");
        // 11500 / 10000 = 1.15, which rounds half up at one decimal to 1.2 and is shown with the
        // "W" unit.
        assertTrue(texts(home()).contains("1.2 W"));
    }

    static String button(View row) {
        // The button id is the same for every plan state; only its text tells the states apart.
        return ((TextView) row.findViewById(R.id.stv_to_study)).getText().toString();
    }

    @Test
    public void refreshReloadsWithoutDoubling() {
        Activity home = home();
        HomeAdapter adapter = adapter(home);
        // This is a snapshot of the non-ad item types in order, taken before the refresh.
        List<Integer> rows = contentRows(adapter);
        // Before the refresh, the list holds three rows of type 4.
        assertEquals(3, rows.stream().filter(t -> t == 4).count());
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        waitLoaded(home);
        // After the reload, the rows must equal the snapshot in both order and count. A reload
        // that appended to the list instead of replacing it would double these rows.
        assertEquals(rows, contentRows(adapter));
    }

    @Test
    public void nativeBannerAdsLoadTheNewsOnce() {
        // next() only consumes the Intent that login started; Home is then started directly with
        // this account's session.
        next(login("lisi", "654321")); // lisi's ads come through the GDT native banner
        Activity home = start(new Intent(app(), HomeActivity.class));
        waitLoaded(home);
        HomeAdapter adapter = adapter(home);
        // With this account, exactly one row of type 5 must appear.
        assertEquals(1, contentRows(adapter).stream().filter(t -> t == 5).count());
        List<View> ads = new java.util.ArrayList<>();
        adapter.getData().stream().filter(i -> i.getAdView() != null).forEach(i -> ads.add(i.getAdView()));
        // Equal list and set sizes mean no ad View object is attached to two different items.
        assertEquals(ads.size(), new java.util.HashSet<>(ads).size());
    }

    /** The item types of the list's rows other than ads (menu, plans, title, news, see more). */
    static List<Integer> contentRows(HomeAdapter adapter) {
        List<Integer> types = new java.util.ArrayList<>();
        adapter.getData().forEach(i -> types.add(i.getItemType()));
        // These item types are dropped so that two loads compare equal whatever ads they show; the
        // order of the remaining rows is kept.
        types.removeIf(t -> t == 7 || t == 8 || t == 21 || t == 22 || t == 24);
        return types;
    }

    @Test
    public void headerActionsAndNewsRowOpenTheirPages() {
        Activity home = home();
        click(home, R.id.iv_navigation_service);
        Intent service = next(home);
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        // The service icon opens the web page with this title extra.
        assertEquals("我的客服", service.getStringExtra("title"));
        click(home, R.id.iv_navigation_scan);
        assertEquals(ScanActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.tv_all_plan);
        assertEquals(TrainPlanRecordActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.tv_msg);
        Intent msg = next(home);
        assertEquals(MsgCenterActivity.class.getName(), msg.getComponent().getClassName());
        // The message shortcut passes type 1; the default 0 makes a missing extra fail.
        assertEquals(1, msg.getIntExtra("type", 0));
        row(home, "灭火器的正确使用方法").performClick();
        View news = row(home, "应急管理部部署冬季安全生产工作");
        // The click goes to the image-text area inside the row, the view whose click opens the
        // detail; the URL must start with the H5 detail base followed by an id query.
        news.findViewById(R.id.ll_news_image_text).performClick();
        Intent detail = next(home);
        assertTrue(detail.getStringExtra("weburl"), detail.getStringExtra("weburl").startsWith(Constant.NEW_DETAILS_H5 + "?id="));
    }

    /** Home → the first plan's 去学习 → the study screen. */
    static Activity study() {
        Activity home = home();
        row(home, "2026年度主要负责人安全培训").findViewById(R.id.stv_to_study).performClick();
        // start() actually launches the screen from the recorded Intent; next() alone only reads
        // it.
        return start(next(home));
    }

    @Test
    public void studyScreenMenusLeadToPersonalCentreHomeAndHelp() {
        Activity main = study();
        click(main, R.id.rlName);
        Intent personal = next(main);
        assertEquals(PersonalCenterActivity.class.getName(), personal.getComponent().getClassName());
        // The default of -1 makes a missing extra distinguishable from the expected 0.
        assertEquals(0, personal.getIntExtra("type", -1));
        Activity centre = start(personal);
        click(centre, R.id.imgBtnNavigationLeft);
        Intent back = next(centre);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The back button of the personal centre returns to the study screen with from set to
        // "personal" instead of simply finishing.
        assertEquals("personal", back.getStringExtra("from"));
        click(main, R.id.ll_home);
        assertEquals(HomeActivity.class.getName(), next(main).getComponent().getClassName());

        // The right navigation button shows a popup; popupItem must be called right after it,
        // while that popup is the latest one.
        click(main, R.id.imgBtnNavigationRight);
        popupItem("学习说明").performClick();
        Activity intro = start(next(main));
        assertEquals(IntroductionStudyActivity.class, intro.getClass());
        click(intro, R.id.imgBtnNavigationLeft);
        // The left button of the introduction screen closes it rather than starting another
        // screen.
        assertTrue(intro.isFinishing());
        click(main, R.id.imgBtnNavigationRight);
        popupItem("验证示例").performClick();
        Activity guide = start(next(main));
        assertEquals(GulidDialogActivity.class, guide.getClass());
        click(guide, R.id.ll_content);
        assertTrue(guide.isFinishing());
    }

    static View popupItem(String text) {
        // Takes the most recently shown PopupWindow from the shadow application and assumes every
        // child of its content view is a TextView.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The item text must match exactly, not as a substring.
            if (text.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    @Test
    public void verificationExampleShowsThePromptAndAnswersTheCaller() {
        // The "verifyExamples" value of from is what this test runs the screen under.
        Activity examples = start(new Intent(app(), VerifivationExamplesActivity.class).putExtra("from", "verifyExamples"));
        TextView prompt = examples.findViewById(R.id.tvVerifyPrompt);
        // The prompt must carry exactly one ImageSpan across its whole length.
        assertEquals(1, ((android.text.Spanned) prompt.getText()).getSpans(0, prompt.length(), android.text.style.ImageSpan.class).length);
        assertEquals(View.GONE, examples.findViewById(R.id.lyReCertification).getVisibility());
        // The back key is sent through onKeyDown, so the screen sets its result itself.
        examples.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(20, shadowOf(examples).getResultCode());
        // The default of true makes a missing isPass extra fail the check for false.
        assertEquals(false, shadowOf(examples).getResultIntent().getBooleanExtra("isPass", true));
    }

    @Test
    public void examPlanAsksForThePostThenOpensTheExamPage() {
        Activity home = home();
        assertEquals("进入考试", button(row(home, "安全管理人员复训")));
        row(home, "安全管理人员复训").findViewById(R.id.stv_to_study).performClick();
        Intent exam = next(home);
        assertEquals("plan_exam", exam.getStringExtra("from"));
        Activity main = start(exam);
        // Starting the study screen with from "plan_exam" makes it launch the post chooser
        // straight away, with type 3.
        Intent choose = next(main);
        assertEquals(SelectPostActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals(3, choose.getIntExtra("type", 0));
        Activity select = start(choose);
        RecyclerView posts = select.findViewById(R.id.rev_post);
        View post = null;
        for (int i = 0; i < posts.getChildCount(); i++) {
            // List.contains is an exact match against the row's texts, unlike rowIn's substring
            // match; if several rows match, the last one is kept.
            if (AppStart.visibleTexts(posts.getChildAt(i)).contains("安全管理人员")) {
                post = posts.getChildAt(i);
            }
        }
        // The row is tapped through the RecyclerView's touch dispatch, so a handler that listens
        // for touches on the list receives it, where performClick would not reach one.
        tap(posts, post);
        Intent back = next(select);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("post", back.getStringExtra("from"));
        assertEquals(3, back.getIntExtra("position", 0));
        // The chosen post is persisted as well as returned: its saved code must be D103.
        assertEquals("D103", SelrizaSave.getSelectPost(app()).getCode());
    }

    static void tap(View parent, View child) {
        // getLeft and getTop are relative to the parent, so x and y are the child's centre in the
        // coordinates the parent's dispatchTouchEvent expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event shares the DOWN event's down time and comes 50 ms later, forming a tap
        // rather than a long press; the looper idle that follows runs any click posted by the
        // list.
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void planButtonEntersTheStudyScreen() {
        Activity home = home();
        row(home, "2026年度主要负责人安全培训").findViewById(R.id.stv_to_study).performClick();
        Intent i = next(home);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The plain study button sends from "plan", unlike the exam button's "plan_exam".
        assertEquals("plan", i.getStringExtra("from"));
        Activity main = start(i);
        assertTrue(texts(main), texts(main).contains("2026年度主要负责人安全培训"));
    }
}
