/*
 * Builds templates from JSON strings and runs TemplatesManager.prepareTemplates on the test
 * thread, recording the listener's outcome in mResult. One test caches a small font file through
 * AssetManager before a CTA layer names its URL. Another shows that a title-only template succeeds
 * without CTA text, while a CTA layer fails when it is missing. The last drives one layer directly
 * and inspects its output bitmap.
 */
package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.campaign.model.TrackerConfig;
import com.greedygame.android.core.imageprocess.model.LayerModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Renders templates through TemplatesManager as the mediation does. Robolectric's default graphics
 * draw no pixels, so these check which layers succeed, the files and where the layer is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesManagerTest {

    /**
     * Placement shared by both layers, with the alignment filled in by String.format. It sets
     * position 15,25 and size 200x50, with left padding 20 and 10 on the other sides.
     */
    private static final String PLACEMENT = "{\"position\":{\"x\":15,\"y\":25,\"width\":200,\"height\":50},"
            + "\"padding\":{\"left\":20,\"top\":10,\"right\":10,\"bottom\":10},\"alignment\":{\"x\":\"%s\",\"y\":\"%s\"}}";
    /**
     * Title layer: its TITLE operation makes it draw the title. It is centred horizontally at the
     * top and carries a color and an opacity operation.
     */
    private static final String TITLE_LAYER = "{\"placement\":" + String.format(PLACEMENT, "center", "top") + ",\"operations\":"
            + "[{\"name\":\"title\"},{\"name\":\"color\",\"argument\":\"#ff0000\"},{\"name\":\"opacity\",\"opacity\":128}]}";
    /**
     * CTA layer: it has no TITLE operation, so it draws the CTA text, aligned right and bottom.
     * The %s left in the font operation takes the font URL through a second String.format.
     */
    private static final String CTA_LAYER = "{\"placement\":" + String.format(PLACEMENT, "right", "bottom") + ",\"operations\":"
            + "[{\"name\":\"color\",\"argument\":\"#ffffff\"},{\"name\":\"stroke\",\"color\":\"#000000\",\"width\":2},"
            + "{\"name\":\"font\",\"argument\":\"%s\"}]}";

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * A one-slot array lets the anonymous listener write the outcome. prepare is synchronous, so
     * the slot is set by the time prepare returns.
     */
    private final String[] mResult = new String[1];

    private NativeMediatedAsset asset(String title, String cta) {
        // A null trackers object gives empty tracker lists, so no tracker JSON is needed.
        NativeMediatedAsset asset = new NativeMediatedAsset(new TrackerConfig(null));
        asset.setTitle(title);
        asset.setCTA(cta);
        return asset;
    }

    /**
     * Joins the layer strings into the layers array. For example, template("cta", 250, 80, L)
     * gives {"id":"cta","width":250,"height":80,"layers":[L]}.
     */
    private String template(String id, int width, int height, String... layers) {
        return "{\"id\":\"" + id + "\",\"width\":" + width + ",\"height\":" + height + ",\"layers\":[" + String.join(",", layers) + "]}";
    }

    private List<Asset> prepare(NativeMediatedAsset asset, String... templates) throws Exception {
        // Starts as an empty list, so a failed preparation returns an empty list rather than null.
        // The array lets the listener replace it.
        final List<Asset>[] assets = new List[]{Collections.emptyList()};
        new TemplatesManager(mContext, new JSONArray("[" + String.join(",", templates) + "]"))
                .prepareTemplates(asset, new TemplatesManager.TemplateListener() {
                    @Override
                    public void onTemplatePreparationSuccess(List<Asset> prepared) {
                        mResult[0] = "success";
                        assets[0] = prepared;
                    }

                    @Override
                    public void onTemplatePreparationFailed(String error) {
                        mResult[0] = error;
                    }
                });
        // Already set here, because prepareTemplates calls the listener on this thread before it
        // returns.
        return assets[0];
    }

    /**
     * Writes a four-byte temp file and caches it under "fonts" through the shared AssetManager. It
     * returns the file URL, which is the key AssetManager.getCachedPath looks up.
     */
    private String cachedFontUrl() throws Exception {
        File font = File.createTempFile("font", ".ttf");
        Files.write(font.toPath(), new byte[]{0, 1, 0, 0});
        final CountDownLatch cached = new CountDownLatch(1);
        // init replaces the shared AssetManager with a new one over the app's cache folder, so
        // caching must go through getAssetManager after this call.
        CampaignManager.getInstance().init(mContext);
        // A file: URL works because AssetManager reads it with URL.openStream, which also opens
        // local files.
        CampaignManager.getInstance().getAssetManager().downloadAssets(Collections.singletonList(font.toURI().toString()), "fonts",
                new AssetManager.CacheListener() {
                    @Override
                    public void onAssetsCacheSuccess() {
                        cached.countDown();
                    }

                    @Override
                    public void onAssetsCacheFailed(String errorMessage) {
                    }
                });
        // downloadAssets runs on AssetManager's own thread, so the test waits up to 10 seconds for
        // success. A failure never counts down, so it shows up as this assertion timing out.
        assertTrue(cached.await(10, TimeUnit.SECONDS));
        return font.toURI().toString();
    }

    @Test
    public void rendersTitleAndCtaLayersIntoOnePngPerTemplate() throws Exception {
        String ctaLayer = String.format(CTA_LAYER, cachedFontUrl());
        // Two templates: one with both layers at 300x100, and one with only the CTA layer at
        // 250x80. The asset list keeps template order.
        List<Asset> assets = prepare(asset("Play now", "Install"),
                template("both", 300, 100, TITLE_LAYER, ctaLayer), template("cta", 250, 80, ctaLayer));

        assertEquals("success", mResult[0]);
        assertEquals(2, assets.size());
        int[][] sizes = {{300, 100}, {250, 80}};
        for (int i = 0; i < assets.size(); i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the PNG header, which gives the size without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(assets.get(i).getFile().getPath(), options);
            assertEquals(sizes[i][0], options.outWidth);
            assertEquals(sizes[i][1], options.outHeight);
        }
        // Each PNG is named after its template id inside the app's cache folder.
        assertEquals(new File(mContext.getCacheDir(), "cta.png"), assets.get(1).getFile());
    }

    @Test
    public void layerWithoutItsTextFailsTheTemplates() throws Exception {
        // No font is cached for this case. The expected failure is the missing CTA text.
        String ctaLayer = String.format(CTA_LAYER, "unused");
        // The title is present and the CTA is null, so a title-only template still succeeds
        // because its layer draws only the title.
        prepare(asset("Play now", null), template("title", 300, 100, TITLE_LAYER));
        assertEquals("success", mResult[0]);
        prepare(asset("Play now", null), template("cta", 300, 100, ctaLayer));
        // The error text is the layer's mError, which TemplatesManager passes on as the exception
        // message.
        assertEquals("Cta not available", mResult[0]);
    }

    @Test
    public void containerIsDrawnOverTheBaseAtThePlacement() throws Exception {
        Bitmap base = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        // Drives one layer directly, outside TemplatesManager, over a 300x100 base.
        LayerProcessor layer = new LayerProcessor.Builder(mContext).layer(new LayerModel(new JSONObject(TITLE_LAYER)))
                .baseContainer(base).nativeAdAsset(asset("Play now", "Install")).build();
        Bitmap output = layer.start(Executors.newSingleThreadExecutor()).get();

        assertEquals(300, output.getWidth());
        assertEquals(100, output.getHeight());
        // The shadow's description records draw calls. Its last entry is a 200x50 bitmap drawn at
        // (15,25), the position's size and origin, so padding and alignment do not move the
        // container itself.
        assertTrue(shadowOf(output).getDescription(), shadowOf(output).getDescription().endsWith("Bitmap (200 x 50) at (15,25)"));
    }
}
