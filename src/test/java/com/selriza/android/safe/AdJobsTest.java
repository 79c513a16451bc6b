/*
 * Exercises the drabenix and tibi ad libraries under Robolectric against the test server held in
 * AppStart.server. Before each test, seedHomeAds adds ad positions and drabenix spaces, then
 * re-inits drabenix and waits until a space's config is cached. Listeners are made with heard, a
 * dynamic proxy that writes each call into a list, so a test can compare the exact sequence of
 * callbacks. Events the libraries send are read back from the server's adLogs store, through
 * reported and clickLogged. Time is advanced by idling the main looper, and taps go to the first
 * clickable view found by tap.
 */
package com.selriza.android.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.tibi.lib.AdInit;
import com.ad.tibi.lib.helper.infoFlow.NativeExpressInfoFlow;
import com.ad.tibi.lib.helper.infoFlow.NativeExpressInfoFlowCallback;
import com.ad.tibi.lib.helper.infoFlow.NativeFlowDrabenix;
import com.ad.tibi.lib.helper.video.RewardVideoADHelper;
import com.ad.tibi.lib.helper.video.RewardVideoDrabeNixHelper;
import com.ad.tibi.lib.http.TibiAdParams;
import com.alipay.json.JsonSerializer;
import com.drabenix.ads.AdListener;
import com.drabenix.ads.BannerAd;
import com.drabenix.ads.BannerAdListener;
import com.drabenix.ads.FullScreenVideoAd;
import com.drabenix.ads.FullScreenVideoAdListener;
import com.drabenix.ads.RewardedVideoAd;
import com.drabenix.ads.RewardedVideoAdListener;
import com.drabenix.ads.SplashAd;
import com.drabenix.ads.cache.AdSpaceCache;
import com.drabenix.ads.widget.CircleProgressView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selriza.android.safe.activity.ExercisesActivity;
import com.selriza.android.safe.activity.LoginActivity;
import com.selriza.android.safe.activity.RechargeActivity;
import com.selriza.android.safe.activity.SplashActivity;
import com.selriza.android.safe.activity.WebViewActivity;
import com.selriza.android.safe.adapter.HomeAdapter;


import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ad libraries' jobs: drabenix's splash, banner, native, reward and full-screen ads with fallback across buyers and
 * their events reported; tibi's ads from the ad server on Home, in top-up and practice with the click log; the calls
 * the app itself doesn't make (reward helpers, info flows, JsonSerializer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class AdJobsTest extends AccountJobsBase {

    /** A listener of the given type that writes down each call ("onAdFailed(1007)"). */
    static <T> T heard(Class<T> type, List<String> calls) {
        // Works for any listener interface: every call goes to the lambda, which records the call
        // and returns null. Returning null fits only methods that return void or an object type.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                // Object's own methods are answered here and not recorded: equals by identity,
                // hashCode 0, and toString gives the interface's simple name.
                return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
            }
            // Records the method name plus its first argument in brackets. For example,
            // onAdFailed(1007) becomes "onAdFailed(1007)". Calls with no arguments, with a View
            // first, or onAdTick are recorded by name alone, so the lists do not depend on views
            // or countdown values.
            calls.add(m.getName() + (args == null || args[0] instanceof View || m.getName().equals("onAdTick") ? "" : "(" + args[0] + ")"));
            return null;
        }));
    }

    /** The event codes the ad server got for the space, in order: events, or with items the stored event items. */
    static List<String> reported(String spaceId, boolean items) {
        // Each log holds either an event or a stored event item. The flag chooses both the field,
        // "code" or "eventCode", and whether the path must end with "/item".
        List<String> codes = new ArrayList<>();
        JsonArray logs = AppStart.server.store("adLogs");
        for (int i = 0; i < logs.size(); i++) {
            JsonObject l = logs.get(i).getAsJsonObject();
            String code = items ? "code" : "eventCode";
            // Entries that lack the chosen field are skipped, as are entries for other spaces. The
            // order of the server store is kept.
            if (l.has(code) && l.get("path").getAsString().endsWith("/item") == items && spaceId.equals(l.get("spaceId").getAsString())) {
                codes.add(l.get(code).getAsString());
            }
        }
        return codes;
    }

    static List<String> reported(String spaceId) {
        // Events only, without the stored items.
        return reported(spaceId, false);
    }

    static void waitReported(String spaceId, String code) {
        waitFor(code + " reported for " + spaceId, () -> reported(spaceId).contains(code));
    }

    /** A plain visible screen with an empty container for the ad. */
    static FrameLayout container() {
        // setup() takes the host through create, start and resume. That keeps the ad container
        // attached and visible, which tap and visibleTexts need.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        host.setContentView(box);
        return box;
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within it, including
        // delayed posts from the ad libraries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ads that only these tests show (the store is reset before each test), and drabenix's config fetched again as at start. */
    @Before
    public void seedHomeAds() {
        // Builds two attachments per ad. Both %s and %1$s take the first argument, while the
        // second plain %s takes the second argument. So format(image, "AD3", "N101") gives an
        // image of AD3 and a skip_link for AD3 that ends in id=N101.
        String image = "{\"adManageId\":\"%s\",\"contentType\":\"image\",\"content\":\"{base}/files/ad/top1.png\"},"
                + "{\"adManageId\":\"%1$s\",\"contentType\":\"skip_link\",\"content\":\"{base}/h5/common/newsDetailWeb?id=%s\"}";
        // The pop-up position. Its link is checked when the pop-up is tapped in the Home test.
        AppStart.server.add("adPositions", "{\"positionCode\":\"app_plug_screen\",\"adManageId\":\"AD3\",\"adPositionId\":\"POS3\",\"orgCode\":\"\","
                + "\"sizeWidth\":300,\"sizeHeight\":400,\"attachmentList\":[" + String.format(image, "AD3", "N101") + "]}");
        AppStart.server.add("adPositions", "{\"positionCode\":\"app_index_center-three\",\"adManageId\":\"AD4\",\"adPositionId\":\"POS4\",\"orgCode\":\"\","
                + "\"attachmentList\":[" + String.format(image, "AD4", "N102") + "]}");
        // Home's first middle position: no tb ad, so drabenix's native ad; CSJ has none, GDT has one
        AppStart.server.add("drabenixSpaces", "{\"spaceId\":\"103092\",\"bid\":{\"reserveFRWTime\":500,\"reserveTime\":100},"
                + "\"forward\":[{\"buyerId\":\"CSJ\",\"forward\":[{\"buyerId\":\"GDT\"}]}],"
                + "\"buyer\":[{\"id\":\"CSJ\",\"zone\":\"FRW\",\"appId\":\"YOUR_CSJ_APP_ID\",\"spaceId\":\"\"},"
                + "{\"id\":\"GDT\",\"zone\":\"FRW\",\"appId\":\"YOUR_GDT_APP_ID\",\"spaceId\":\"2031420533569714\"}]}");
        AppStart.server.add("adPositions", "{\"positionCode\":\"app_recharge_center_bottom\",\"adManageId\":\"AD5\",\"adPositionId\":\"POS5\",\"orgCode\":\"ORG001\","
                + "\"attachmentList\":[" + String.format(image, "AD5", "N103") + "]}");
        // a banner space where no buyer has an ad
        AppStart.server.add("drabenixSpaces", "{\"spaceId\":\"103205\",\"forward\":[{\"buyerId\":\"GDT\",\"forward\":[{\"buyerId\":\"CSJ\"}]}],"
                + "\"buyer\":[{\"id\":\"GDT\",\"zone\":\"FRW\",\"spaceId\":\"\"},{\"id\":\"CSJ\",\"zone\":\"FRW\",\"spaceId\":\"\"}]}");
        // a banner space where two buyers bid on price at once
        AppStart.server.add("drabenixSpaces", "{\"spaceId\":\"103206\",\"forward\":[{\"buyerId\":\"GDT\"},{\"buyerId\":\"CSJ\"}],"
                + "\"buyer\":[{\"id\":\"GDT\",\"zone\":\"HPFRW\",\"avgPrice\":1.5,\"spaceId\":\"2031420533569716\"},"
                + "{\"id\":\"CSJ\",\"zone\":\"HPFRW\",\"avgPrice\":4.0,\"spaceId\":\"945000006\"}]}");
        // a splash space that only InMobi serves
        AppStart.server.add("drabenixSpaces", "{\"spaceId\":\"103207\",\"forward\":[{\"buyerId\":\"INMOBI\"}],"
                + "\"buyer\":[{\"id\":\"INMOBI\",\"zone\":\"FRW\",\"appId\":\"YOUR_INMOBI_APP_ID\",\"spaceId\":\"1627000001\"}]}");
        AdSpaceCache.getSpace(app(), "103092");
        AdInit.getSingleAdInit().initDrabenix(app(), "YOUR_DRABENIX_APP_ID");
        // Polls until space 103092's config is cached again, so the ad tests don't race the config
        // fetch.
        waitFor("the ad config", () -> AdSpaceCache.getSpace(app(), "103092") != null);
    }

    /**
     * The item types of Home's rows, in order. indexOf on this list finds the row of a given type.
     */
    static List<Integer> rows(HomeAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        adapter.getData().forEach(i -> types.add(i.getItemType()));
        return types;
    }

    static boolean clickLogged(String adManageId) {
        JsonArray logs = AppStart.server.store("adLogs");
        for (int i = 0; i < logs.size(); i++) {
            JsonObject l = logs.get(i).getAsJsonObject();
            // A click counts as logged when any log's path ends with the ad log route and its
            // adManageId matches.
            if (l.get("path").getAsString().endsWith("/api/ad/log/add") && adManageId.equals(l.get("adManageId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeShowsThePopupTheServersBannersAndANativeFallback() {
        Activity home = HomeJobsTest.home();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue("the pop-up ad", popup != null && popup.isShowing());
        HomeAdapter adapter = HomeJobsTest.adapter(home);
        List<Integer> types = rows(adapter);
        // 7 top banner (tb), 21 first middle (drabenix native), 22 image-text (tb), 8 bottom banner (tb)
        for (int t : new int[]{7, 21, 22, 8}) {
            assertTrue(t + " in " + types, types.contains(t));
        }
        // Row 0 is the top banner and must already hold a built ad view.
        assertTrue(adapter.getData().get(0).getAdView() != null);
        // the header takes the top banner's background colour from the ad server
        assertEquals(android.graphics.Color.parseColor("#1E88E5"),
                ((android.graphics.drawable.ColorDrawable) home.findViewById(R.id.ll_banner_bg).getBackground()).getColor());
        View nativeAd = adapter.getData().get(types.indexOf(21)).getAdView();
        assertTrue(AppStart.visibleTexts(nativeAd).toString(), AppStart.visibleTexts(nativeAd).contains("GDT ad"));
        // The native row must report 280.300 before the tap and 290.300 after it.
        waitReported("103092", "280.300");
        click(nativeAd);
        waitReported("103092", "290.300");

        popup.findViewById(R.id.iv_ad_img).performClick();
        // Tapping the pop-up's image closes it and opens its skip link, N101 for AD3, then logs
        // the click.
        assertFalse(popup.isShowing());
        Intent web = next(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("weburl"), web.getStringExtra("weburl").endsWith("newsDetailWeb?id=N101"));
        waitFor("the click log", () -> clickLogged("AD3"));

        // AD1's click log is expected here, though this class seeds no AD1.
        click(adapter.getData().get(0).getAdView());
        assertTrue(next(home).getStringExtra("weburl").endsWith("newsDetailWeb?id=N101"));
        waitFor("the click log", () -> clickLogged("AD1"));
    }

    @Test
    public void topBannerWithAnUnreadableColourIsStillShown() {
        // The colour lacks a leading '#', which Color.parseColor rejects. The top banner row, type
        // 7, must appear all the same.
        AppStart.server.add("adPositions", "{\"positionCode\":\"app_index_top\",\"adManageId\":\"AD6\",\"adPositionId\":\"POS6\",\"orgCode\":\"\","
                + "\"backgroundColor\":\"1E88E5\",\"attachmentList\":[{\"adManageId\":\"AD6\",\"contentType\":\"image\",\"content\":\"{base}/files/ad/top1.png\"}]}");
        assertTrue(rows(HomeJobsTest.adapter(HomeJobsTest.home())).contains(7));
    }

    @Test
    public void topUpShowsTheServersBannerAndPracticeFallsBackToGdt() {
        Activity home = HomeJobsTest.home();
        HomeAdapter adapter = HomeJobsTest.adapter(home);
        View nativeAd = adapter.getData().get(rows(adapter).indexOf(21)).getAdView();
        // A controller is kept so the screen can be destroyed later, while Home stays open.
        ActivityController<? extends Activity> topUp = AppStart.build(new Intent(home, RechargeActivity.class));
        Activity recharge = topUp.get();
        ViewGroup bottom = recharge.findViewById(R.id.fl_ad_banner);
        waitFor("the top-up banner", () -> bottom.getChildCount() > 0);
        click(bottom);
        Intent web = next(recharge);
        // The banner opens WebViewActivity with the title "详情" and AD5's skip link, N103.
        assertEquals("详情", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("weburl"), web.getStringExtra("weburl").endsWith("newsDetailWeb?id=N103"));
        waitFor("the click log", () -> clickLogged("AD5"));
        topUp.pause().stop().destroy();
        // leaving top-up releases its banner, not Home's ads
        assertTrue(AppStart.visibleTexts(nativeAd).toString(), AppStart.visibleTexts(nativeAd).contains("GDT ad"));

        HomeJobsTest.row(home, "2026年度主要负责人安全培训").findViewById(R.id.stv_to_study).performClick();
        Activity main = start(next(home));
        // Practice needs exercise ids, a category and a start number. Its bottom banner is
        // drabenix's, so it shows GDT's banner.
        Intent practice = new Intent(main, ExercisesActivity.class).putExtra("exerciseIds", "1001,1003").putExtra("categoryId", 1L).putExtra("num", 0);
        ViewGroup box = start(practice).findViewById(R.id.fl_ad_banner);
        waitFor("the practice banner", () -> AppStart.visibleTexts(box).contains("GDT banner"));
    }

    @Test
    public void splashFallsBackToTheNextBuyerShowsThenOpensLogin() {
        // the splash waits 3 s of real time for its ad: a first start, while Robolectric still loads the app's classes, may run out of it
        AppStart.launch(false);
        // Starting from the launcher intent also checks that SplashActivity is the launcher entry.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<? extends Activity> started = AppStart.build(launcher);
        Activity splash = started.get();
        assertEquals(SplashActivity.class, splash.getClass());
        ViewGroup box = splash.findViewById(R.id.splash_container);
        waitFor("the splash ad", () -> AppStart.visibleTexts(box).contains("AdHub splash"));
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        waitReported("103089", "280.300");
        List<String> codes = reported("103089");
        assertTrue(codes.toString(), codes.contains("280.500"));   // GDT had no ad for it
        // Both events must be reported, and 280.500 must come before 280.300 in the server's
        // order.
        assertTrue(codes.toString(), codes.indexOf("280.500") < codes.indexOf("280.300"));
        // The same two codes must also come back as stored event items.
        waitFor("the stored events uploaded", () -> reported("103089", true).containsAll(Arrays.asList("280.500", "280.300")));

        started.pause().stop().destroy();
        // InMobi's splash keeps its own skip button over the ad and tells the listener of a tap on the ad
        List<String> calls = new ArrayList<>();
        FrameLayout inMobiBox = container();
        new SplashAd(inMobiBox.getContext(), inMobiBox, "103207", heard(AdListener.class, calls), 5000);
        waitFor("the InMobi splash", () -> calls.contains("onAdShown"));
        ViewGroup shown = (ViewGroup) inMobiBox.getChildAt(0);
        // The last child is drawn on top; it must be the skip view and shown.
        View skip = shown.getChildAt(shown.getChildCount() - 1);
        assertTrue(skip + " on top", skip instanceof CircleProgressView && skip.isShown());
        // The ad is tapped before the skip, so the calls end with onAdClicked followed by
        // onAdClosed.
        click(inMobiBox);
        skip.performClick();
        assertEquals("[onAdLoaded, onAdShown, onAdClicked, onAdClosed]", calls.toString());
    }

    @Test
    public void bannerComesFromTheFallbackBuyerAndTellsItsListener() {
        List<String> calls = new ArrayList<>();
        FrameLayout box = container();
        new BannerAd(box.getContext(), "103201", heard(BannerAdListener.class, calls), 5000).loadAd(360, 56, box);
        waitFor("the banner shown", () -> calls.contains("onAdShown"));
        assertEquals("[onAdLoaded, onAdShown]", calls.toString());
        assertTrue(AppStart.visibleTexts(box).toString(), AppStart.visibleTexts(box).contains("GDT banner"));
        click(box);
        close(box);
        // The close comes from the "×" view that close() finds by its text.
        assertEquals("[onAdLoaded, onAdShown, onAdClick, onAdClosed]", calls.toString());
        waitReported("103201", "290.300");
        // The stored items hold 255.200 as well as the events already seen.
        waitFor("the stored events uploaded", () -> reported("103201", true).containsAll(Arrays.asList("255.200", "280.300", "290.300")));
    }

    @Test
    public void theHigherBidWinsTheBanner() {
        List<String> calls = new ArrayList<>();
        FrameLayout box = container();
        new BannerAd(box.getContext(), "103206", heard(BannerAdListener.class, calls), 5000).loadAd(360, 56, box);
        waitFor("the banner shown", () -> calls.contains("onAdShown"));
        assertEquals("[onAdLoaded, onAdShown]", calls.toString());
        // Only CSJ's ad, the higher avgPrice (4.0 against 1.5), may end up in the box.
        assertEquals("[CSJ ad]", AppStart.visibleTexts(box).toString());
        // GDT's lower bid is reported as not the top price, CSJ's as the top one
        waitFor("both bids reported", () -> reported("103206").containsAll(Arrays.asList("265.601", "265.200")));
    }

    @Test
    public void rewardVideoRewardsAndClosesThroughTheHelper() {
        List<String> calls = new ArrayList<>();
        Activity host = (Activity) container().getContext();
        RewardedVideoAd ad = new RewardedVideoAd(host, "103202", heard(RewardedVideoAdListener.class, calls), 5000);
        ad.loadAd();
        waitFor("the video loaded", ad::isLoaded);
        ad.showAd(host);
        // 1500 ms lets the simulated playback run through its reward and close before the calls
        // are compared.
        idle(1500);
        assertEquals("[onRewardedVideoAdLoaded, onRewardedVideoAdShown, onRewarded, onRewardedVideoAdClosed]", calls.toString());
        waitReported("103202", "280.350");

        boolean[] done = new boolean[1];
        RewardVideoDrabeNixHelper helper = RewardVideoDrabeNixHelper.getSingleRewardVideoDrabeNix();
        // The helper reports the end of its flow through this callback. A one-element array lets
        // the lambda set the flag.
        helper.setEvent(() -> done[0] = true);
        helper.loadeRewardVideoAd(host, "103202", true);
        // 500 ms is allowed for the load before show is called.
        idle(500);
        helper.showRewardVideoAd(host);
        idle(1500);
        assertTrue(done[0]);
    }

    @Test
    public void fullScreenVideoShowsAndCloses() {
        List<String> calls = new ArrayList<>();
        Activity host = (Activity) container().getContext();
        FullScreenVideoAd ad = new FullScreenVideoAd(host, "103203", heard(FullScreenVideoAdListener.class, calls), 5000);
        ad.loadAd();
        waitFor("the video loaded", ad::isLoaded);
        ad.showAd(host);
        idle(1500);
        assertEquals("[onAdLoaded, onAdShown, onAdClosed]", calls.toString());
        waitReported("103203", "280.300");
    }

    @Test
    public void gdtRewardHelperEndsTheFlowWhenTheVideoCloses() {
        Activity host = (Activity) container().getContext();
        boolean[] done = new boolean[1];
        RewardVideoADHelper helper = RewardVideoADHelper.getSingleRewardVideoAD();
        helper.setEvent(() -> done[0] = true);
        helper.loadeRewardVideoAd(host, "YOUR_GDT_REWARD_POS_ID", true);
        idle(500);
        helper.showRewardVideoAd(host, "YOUR_GDT_REWARD_POS_ID");
        idle(1500);
        assertTrue(done[0]);
    }

    @Test
    public void infoFlowsPutOneAdAtEachPosition() {
        Activity host = (Activity) container().getContext();
        for (boolean gdt : new boolean[]{false, true}) {
            List<String> calls = new ArrayList<>();
            NativeExpressInfoFlowCallback flow = heard(NativeExpressInfoFlowCallback.class, calls);
            // One position id serves both insert positions, 1 and 3.
            List<String> posIds = new ArrayList<>(Arrays.asList(gdt ? "YOUR_GDT_FLOW_POS_ID" : "103092"));
            if (gdt) {
                NativeExpressInfoFlow.getSingleAdExpressInfoFlow().loadAd(host, 360, Arrays.asList(1, 3), posIds, flow);
            } else {
                NativeFlowDrabenix.getSingleNativeFlowDrabenix().loadAd(host, 360, Arrays.asList(1, 3), posIds, flow);
            }
            waitFor("the info flow", () -> calls.contains("loadComplete"));
            // Both flows must add one view per position, in the order of the list, and then report
            // completion.
            assertEquals("[addADViewToPosition(1), addADViewToPosition(3), loadComplete]", calls.toString());
        }
    }

    @Test
    public void jsonSerializerWritesBeansMapsAndLists() {
        TibiAdParams ad = new TibiAdParams();
        ad.setPositionCode("app_index_top");
        // A TreeMap keeps the keys in sorted order. The assertions read by name, so they don't
        // depend on that order.
        Map<String, Object> order = new TreeMap<>();
        order.put("amount", 3000);
        order.put("items", Arrays.asList("话费", "学时"));
        order.put("ad", ad);
        JsonObject json = com.google.gson.JsonParser.parseString(JsonSerializer.toJson(order)).getAsJsonObject();
        // getAsInt accepts either a JSON number or a numeric string, so it does not fix how the
        // map value is written. The top-level check at the end does: 5 becomes the string "5".
        assertEquals(3000, json.get("amount").getAsInt());
        assertEquals("[\"话费\",\"学时\"]", json.get("items").toString());
        assertEquals("app_index_top", json.getAsJsonObject("ad").get("positionCode").getAsString());
        // The bean's close field is written as false, while userId, never set, is left out.
        assertFalse(json.getAsJsonObject("ad").get("close").getAsBoolean());
        assertFalse(json.getAsJsonObject("ad").has("userId"));
        assertEquals("\"5\"", JsonSerializer.toJson(5));
    }

    @Test
    public void failuresReachTheListener() {
        List<String> calls = new ArrayList<>();
        FrameLayout box = container();
        new BannerAd(box.getContext(), "999999", heard(BannerAdListener.class, calls), 5000).loadAd(360, 56, box);
        // With no config for the space, the failure comes within 100 ms, with no network wait.
        idle(100);
        assertEquals("[onAdFailed(1007)]", calls.toString());   // no config for the space

        calls.clear();
        new BannerAd(box.getContext(), "103205", heard(BannerAdListener.class, calls), 5000).loadAd(360, 56, box);
        waitFor("the failure", () -> !calls.isEmpty());
        // The box gets no child views after the failure. Each of the two buyers' misses is
        // reported as 280.500, so exactly two are expected.
        assertEquals("[onAdFailed(1008)]", calls.toString());   // neither buyer had an ad: the last one's (CSJ) code
        assertEquals(0, box.getChildCount());
        waitFor("both buyers' failures reported", () -> reported("103205").stream().filter("280.500"::equals).count() == 2);
        boolean[] done = new boolean[1];
        RewardVideoDrabeNixHelper helper = RewardVideoDrabeNixHelper.getSingleRewardVideoDrabeNix();
        helper.setEvent(() -> done[0] = true);
        // An unknown space fails to load, and the helper must still call its end-of-flow callback.
        helper.loadeRewardVideoAd((Activity) box.getContext(), "999999", true);
        idle(100);
        assertTrue("a reward video that can't load ends the flow", done[0]);
        helper.showRewardVideoAd((Activity) box.getContext());
        // Showing after a failed load shows a toast instead of an ad.
        assertEquals("成功加载广告后再进行广告展示！", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the first view under v that takes taps. */
    static void click(View v) {
        // The tap must land somewhere. The 10 ms idle then runs the work posted by the click.
        assertTrue("nothing to tap in " + v, tap(v));
        idle(10);
    }

    /** Taps the ad's "×". */
    static void close(View v) {
        ArrayList<View> x = new ArrayList<>();
        // findViewsWithText matches views whose text contains "×". Only the first match is
        // clicked, and its performClick must report a listener.
        v.findViewsWithText(x, "×", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no × in " + v, x.size() > 0 && x.get(0).performClick());
        idle(10);
    }

    static boolean tap(View v) {
        // Depth-first: a visible view with a click listener takes the tap itself before any of its
        // children are tried.
        if (v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) {
            return v.performClick();
        }
        // Otherwise the children are tried in index order. The first one that takes the tap ends
        // the search, and a view with no children yields false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
