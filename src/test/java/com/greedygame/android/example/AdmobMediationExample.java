/*
 * Runs one AdMob app-install ad through the SDK the way a host app would, printing what happens
 * instead of asserting. A loopback server serves two generated PNGs and a system font, and records
 * every request path, including trackers and signals. The font is cached first; the run then
 * builds a two-layer 600x200 template, stages the ad, loads it through AdmobClientMediator, plays
 * a click and prints the requests. Latches carry the asynchronous cache and listener callbacks
 * back to the test thread. Each wait ends on success, failure or timeout, and the run continues
 * either way.
 */
package com.greedygame.android.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.Campaign;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.greedygame.android.core.mediation.admob.AdmobClientMediator;
import com.greedygame.android.core.network.RequestConstants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An example, not a test: it plays a host app that loads one AdMob app-install ad through the
 * SDK, with a local server in place of the ad's image host, the trackers and the reporting
 * address. Run it with: mvn -q test -Dtest=AdmobMediationExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobMediationExample {

    /**
     * Read from the local file system; where this font is absent, Files.readAllBytes throws and
     * the run stops before the server starts.
     */
    private static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The image matches the template's 600x200 size; the icon is 64x64.
        final byte[] image = png(600, 200, Color.rgb(40, 90, 160));
        final byte[] icon = png(64, 64, Color.rgb(240, 180, 30));
        final byte[] font = Files.readAllBytes(Paths.get(FONT));
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            requests.add(path);
            // Any other path, such as a tracker or a signal, gets an empty body, sent with length
            // -1, which HttpServer treats as no response body.
            byte[] body = path.equals("/image.png") ? image : path.equals("/icon.png") ? icon : path.equals("/font.ttf") ? font : new byte[0];
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        CampaignManager.getInstance().init(context);
        CampaignManager.getInstance().setCampaignUnderDownload(new Campaign("example"));
        CampaignManager.getInstance().setPartnerDetailsUnderPreparation("admob");
        RequestConstants.setReportingUrl(base + "/signal");

        final CountDownLatch fontCached = new CountDownLatch(1);
        // The font is cached into the fonts folder before the mediator renders. A failure only
        // prints the message and still counts the latch down.
        CampaignManager.getInstance().getAssetManager().downloadAssets(Collections.singletonList(base + "/font.ttf"), "fonts",
                new AssetManager.CacheListener() {
                    @Override
                    public void onAssetsCacheSuccess() {
                        fontCached.countDown();
                    }

                    @Override
                    public void onAssetsCacheFailed(String errorMessage) {
                        System.out.println("Font not cached: " + errorMessage);
                        fontCached.countDown();
                    }
                });
        // The result of await is ignored, so after 10 seconds the run goes on whether or not the
        // font is cached.
        fontCached.await(10, TimeUnit.SECONDS);

        // Filled by String.format in this order: x, y, width, height, x and y alignment, an
        // optional title operation, color and opacity. Every layer also gets the cached font and a
        // 3-wide black stroke.
        String layer = "{\"placement\":{\"position\":{\"x\":%d,\"y\":%d,\"width\":%d,\"height\":%d},"
                + "\"padding\":{\"left\":20,\"top\":10,\"right\":10,\"bottom\":10},\"alignment\":{\"x\":\"%s\",\"y\":\"%s\"}},"
                + "\"operations\":[%s{\"name\":\"color\",\"argument\":\"%s\"},{\"name\":\"font\",\"argument\":\"" + base + "/font.ttf\"},"
                + "{\"name\":\"stroke\",\"color\":\"#000000\",\"width\":3},{\"name\":\"opacity\",\"opacity\":%d}]}";
        // Worked trace: the first layer spans 0,0 with size 600x120, is centered both ways and
        // draws the title in #ffcc00 at opacity 255. The second sits at 200,120 with size 400x80,
        // is aligned right and bottom at opacity 200, and has no title operation.
        JSONArray templates = new JSONArray().put(new JSONObject().put("id", "banner").put("width", 600).put("height", 200)
                .put("layers", new JSONArray()
                        .put(new JSONObject(String.format(layer, 0, 0, 600, 120, "center", "center", "{\"name\":\"title\"},", "#ffcc00", 255)))
                        .put(new JSONObject(String.format(layer, 200, 120, 400, 80, "right", "bottom", "", "#ffffff", 200)))));

        JSONObject trackers = new JSONObject();
        for (String event : new String[]{"prepared", "failed", "impression", "loaded", "clicked", "closed", "left_app", "opened"}) {
            trackers.put(event, new JSONArray().put(base + "/track/" + event));
        }
        PartnerConfig partnerConfig = new PartnerConfig(new JSONObject().put("app_id", "example-app").put("placement_id", "example-unit")
                .put("trackers", trackers));

        NativeAppInstallAd ad = new NativeAppInstallAd("Tiny Tanks", "Build your fleet", "Install now",
                Collections.singletonList(new NativeAd.Image(Uri.parse(base + "/image.png"))), new NativeAd.Image(Uri.parse(base + "/icon.png")));
        // Staged before loadAd, since AdLoader hands the staged ad to the next load only.
        AdLoader.stageAd(ad);

        // Counted down on either available or unavailable, so the wait below ends on both
        // outcomes.
        final CountDownLatch prepared = new CountDownLatch(1);
        AdmobClientMediator mediator = new AdmobClientMediator(context, new TemplatesManager(context, templates), partnerConfig,
                new MediatedCampaignPreparedListener() {
                    @Override
                    public void onMediatedCampaignFound() {
                        System.out.println("Listener: campaign found");
                    }

                    @Override
                    public void onMediatedCampaignAvailable(List<Asset> assets) {
                        System.out.println("Listener: campaign available");
                        for (Asset asset : assets) {
                            System.out.println("  template " + asset.getTemplateId() + ": " + asset.getFile() + " (" + asset.getFile().length() + " bytes)");
                        }
                        prepared.countDown();
                    }

                    @Override
                    public void onMediatedCampaignUnavailable(String message) {
                        System.out.println("Listener: campaign unavailable: " + message);
                        prepared.countDown();
                    }
                });
        mediator.loadAd();
        // Await result ignored: after 20 seconds the run goes on regardless.
        prepared.await(20, TimeUnit.SECONDS);

        System.out.println("The user clicks the ad");
        // Plays the click on the listener that AdLoader kept from the load; the sleep gives
        // tracker and signal requests time to reach the server before the list is printed.
        AdLoader.getAdListener().onAdClicked();
        Thread.sleep(1000);
        System.out.println("Requests the server received:");
        // Iterates a copy because the server thread can still add to the synchronized list.
        for (String request : new ArrayList<>(requests)) {
            System.out.println("  " + request);
        }

        // Read before destroyAd; the test file expects getAdView to return null after it.
        GGAdView adView = mediator.getAdView();
        System.out.println("Ad view: " + adView.getNativeAd().getClass().getSimpleName() + " titled " + adView.getNativeMediatedAsset().getTitle());
        mediator.destroyAd();
        System.out.println("Ad destroyed: " + ad.isDestroyed());
        server.stop(0);
    }

    /**
     * Encodes a solid-color bitmap as PNG; PNG is lossless, so the quality argument of 100 has no
     * effect.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
