/*
 * Drives AdmobClientMediator the way a host app would, against a loopback HTTP server that answers
 * every path with the path's own bytes and records each request path. setUp starts that server,
 * points the reporting URL at it and prepares the shared CampaignManager singleton with campaign
 * 42 and partner admob; this must happen before any mediator is built. Each test stages an ad on
 * AdLoader, builds a mediator through mediator() and calls loadAd. It then reads listener
 * callbacks from a blocking queue through heard(), and tracker and signal requests from the
 * recorded paths through awaitRequest(). Both helpers wait with timeouts rather than checking
 * once.
 */
package com.greedygame.android.core.mediation.admob;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.greedygame.android.core.network.RequestConstants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the AdMob mediation as a host app joins it, against a local server that serves the ad's
 * images and records the tracker and signal requests.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobClientMediatorTest {

    /**
     * Each event gets its own tracker URL /track/<event> in mediator(), so a recorded path alone
     * tells which event fired.
     */
    private static final String[] EVENTS = {"prepared", "failed", "impression", "loaded", "clicked", "closed", "left_app", "opened"};
    /**
     * One 300x100 template with id t1 and a single layer that draws the title in red; the first
     * test checks the rendered file against this id and these bounds.
     */
    private static final String TITLE_TEMPLATE = "[{\"id\":\"t1\",\"width\":300,\"height\":100,\"layers\":[{\"placement\":"
            + "{\"position\":{\"x\":10,\"y\":10,\"width\":280,\"height\":80},\"padding\":{},\"alignment\":{\"x\":\"left\",\"y\":\"top\"}},"
            + "\"operations\":[{\"name\":\"title\"},{\"name\":\"color\",\"argument\":\"#ff0000\"}]}]}]";

    /**
     * Synchronized because the server's handler adds paths on its dispatcher thread while
     * awaitRequest reads them on the test thread.
     */
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds listener callbacks in the order they arrive; heard() takes them one at a time, so the
     * tests can assert found before available.
     */
    private final BlockingQueue<String> mHeard = new LinkedBlockingQueue<>();
    private final List<Asset> mAssets = new ArrayList<>();
    private HttpServer mServer;
    private String mBase;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into mBase.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            mRequests.add(path);
            // Echoing the path as the body lets a test check that each cached file holds the bytes
            // of its own URL; paths under /missing answer 404 so the asset cache fails.
            byte[] body = path.getBytes("UTF-8");
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
        mContext = RuntimeEnvironment.getApplication();
        CampaignManager.getInstance().init(mContext);
        // Cached assets are filed under this campaign id, which is why the first test expects the
        // folder 42/native.
        CampaignManager.getInstance().setCampaignUnderDownload(new Campaign("42"));
        CampaignManager.getInstance().setPartnerDetailsUnderPreparation("admob");
        // Signal reports also go to this server, so awaitRequest can match their full query
        // strings.
        RequestConstants.setReportingUrl(mBase + "/signal");
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Builds a fresh mediator with all eight trackers, app id "app" and unit id "unit"; templates
     * is a JSON array string handed to TemplatesManager. The listener only records into mHeard and
     * mAssets, and JUnit gives these new values for each test instance.
     */
    private AdmobClientMediator mediator(String templates) throws Exception {
        JSONObject trackers = new JSONObject();
        for (String event : EVENTS) {
            trackers.put(event, new JSONArray().put(mBase + "/track/" + event));
        }
        JSONObject partner = new JSONObject().put("app_id", "app").put("placement_id", "unit").put("trackers", trackers);
        return new AdmobClientMediator(mContext, new TemplatesManager(mContext, new JSONArray(templates)), new PartnerConfig(partner),
                new MediatedCampaignPreparedListener() {
                    @Override
                    public void onMediatedCampaignFound() {
                        mHeard.add("found");
                    }

                    @Override
                    public void onMediatedCampaignAvailable(List<Asset> assets) {
                        mAssets.addAll(assets);
                        mHeard.add("available");
                    }

                    @Override
                    public void onMediatedCampaignUnavailable(String message) {
                        mHeard.add("unavailable: " + message);
                    }
                });
    }

    private List<NativeAd.Image> images(String path) {
        return Collections.singletonList(image(path));
    }

    private NativeAd.Image image(String path) {
        return new NativeAd.Image(Uri.parse(mBase + path));
    }

    /**
     * Waits up to 10 seconds per event and returns "nothing" instead of null, so a missing
     * callback shows up in the assertEquals message.
     */
    private String heard() throws InterruptedException {
        String event = mHeard.poll(10, TimeUnit.SECONDS);
        return event == null ? "nothing" : event;
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds in all, because the tracker and signal
     * requests can reach the server after the listener has already fired.
     */
    private void awaitRequest(String path) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (mRequests.contains(path)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("No request " + path + " among " + mRequests);
    }

    /**
     * Stages an app-install ad with a headline, a null body, one image and an icon, then demands
     * found followed by available; the prepared signal in the first test lists desc as missing.
     */
    private NativeAppInstallAd loadAppInstallAd(AdmobClientMediator mediator) throws Exception {
        NativeAppInstallAd ad = new NativeAppInstallAd("Play now", null, "Install", images("/img/image.png"), image("/img/icon.png"));
        // Staging must come before loadAd, because AdLoader hands the staged ad to the next load
        // only and then clears it.
        AdLoader.stageAd(ad);
        mediator.loadAd();
        assertEquals("found", heard());
        assertEquals("available", heard());
        return ad;
    }

    @Test
    public void appInstallAdIsCachedRenderedAndReportedPrepared() throws Exception {
        AdmobClientMediator mediator = mediator(TITLE_TEMPLATE);
        loadAppInstallAd(mediator);

        assertEquals("Play now", mediator.getAdView().getNativeMediatedAsset().getTitle());
        for (String path : new String[]{"/img/image.png", "/img/icon.png"}) {
            // The image and the icon must both be cached under the cache dir's 42/native folder,
            // each holding its echoed path.
            File cached = CampaignManager.getInstance().getAssetManager().getCachedPath(mBase + path);
            assertEquals(new File(mContext.getCacheDir(), "42/native"), cached.getParentFile());
            assertEquals(path, new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
        }
        assertEquals(1, mAssets.size());
        assertEquals("t1", mAssets.get(0).getTemplateId());
        // inJustDecodeBounds reads only the size, so this confirms that the rendered asset takes
        // the template's 300x100 bounds.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mAssets.get(0).getFile().getPath(), options);
        assertEquals(300, options.outWidth);
        assertEquals(100, options.outHeight);
        awaitRequest("/track/prepared");
        awaitRequest("/signal?signal=GG_PREPARED&status=GG_PREPARED&partner=admob&missing=desc");
    }

    @Test
    public void contentAdLogoFillsIconAndGetAdViewPrefersContentAd() throws Exception {
        AdmobClientMediator mediator = mediator(TITLE_TEMPLATE);
        // An app-install ad is loaded first, so the content ad loaded next must replace it in
        // getAdView.
        loadAppInstallAd(mediator);
        NativeContentAd contentAd = new NativeContentAd("Read this", "Body", "Open", images("/img/article.png"), image("/img/logo.png"));
        AdLoader.stageAd(contentAd);
        mediator.loadAd();
        assertEquals("found", heard());
        assertEquals("available", heard());

        assertSame(contentAd, mediator.getAdView().getNativeAd());
        // A content ad has a logo but no icon, and its logo URL is expected to fill the icon
        // field.
        assertEquals(mBase + "/img/logo.png", mediator.getAdView().getNativeMediatedAsset().getIcon());
        assertTrue(CampaignManager.getInstance().getAssetManager().getCachedPath(mBase + "/img/logo.png").isFile());
        // This ad has a body, so the missing list is empty.
        awaitRequest("/signal?signal=GG_PREPARED&status=GG_PREPARED&partner=admob&missing=");
    }

    @Test
    public void failuresReachListenerTrackersAndSignal() throws Exception {
        // Nothing is staged, so AdLoader reports a no-fill; the listener hears unavailable with no
        // found before it.
        mediator(TITLE_TEMPLATE).loadAd();
        assertEquals("unavailable: Admob ad load failed", heard());
        awaitRequest("/track/failed");
        awaitRequest("/signal?signal=GG_FAILED&status=GG_FAILED&partner=admob&error=Admob+ad+load+failed");

        // The image URL answers 404, so caching fails, and unavailable again comes without found.
        AdLoader.stageAd(new NativeAppInstallAd("Play now", "Body", "Install", images("/missing.png"), null));
        mediator(TITLE_TEMPLATE).loadAd();
        assertEquals("unavailable: admob asset cache failed", heard());
        awaitRequest("/signal?signal=GG_FAILED&status=GG_FAILED&partner=admob&error=admob+asset+cache+failed");

        // A null headline gets as far as found, and only then is it reported as unavailable.
        AdLoader.stageAd(new NativeAppInstallAd(null, "Body", "Install", images("/img/image.png"), null));
        mediator(TITLE_TEMPLATE).loadAd();
        assertEquals("found", heard());
        assertEquals("unavailable: Title not available", heard());
    }

    @Test
    public void adEventsRequestTrackersAndReportSignals() throws Exception {
        AdmobClientMediator mediator = mediator(TITLE_TEMPLATE);
        loadAppInstallAd(mediator);
        // AdLoader keeps the ad listener of the last load, which lets the test play the user's
        // events on it directly.
        AdListener adListener = AdLoader.getAdListener();
        adListener.onAdImpression();
        adListener.onAdLoaded();
        adListener.onAdClicked();
        adListener.onAdClosed();
        adListener.onAdLeftApplication();
        adListener.onAdOpened();

        String[][] expected = {{"impression", "GG_IMPRESSION"}, {"loaded", "GG_LOADED"}, {"clicked", "GG_CLICK"},
                {"closed", "GG_CLOSED"}, {"left_app", "GG_LEFTAPP"}, {"opened", "GG_OPENED"}};
        for (String[] event : expected) {
            awaitRequest("/track/" + event[0]);
            awaitRequest("/signal?signal=" + event[1] + "&status=" + event[1] + "&partner=admob");
        }
        // Besides GG_CLICK, a click is expected to send a separate UII_CLICK signal.
        awaitRequest("/signal?signal=UII_CLICK");
    }

    @Test
    public void destroyAdDestroysAndDropsLoadedAd() throws Exception {
        AdmobClientMediator mediator = mediator(TITLE_TEMPLATE);
        NativeAppInstallAd ad = loadAppInstallAd(mediator);
        // The staged ad must be marked destroyed and the mediator must then hold no ad view.
        mediator.destroyAd();
        assertTrue(ad.isDestroyed());
        assertNull(mediator.getAdView());
    }
}
