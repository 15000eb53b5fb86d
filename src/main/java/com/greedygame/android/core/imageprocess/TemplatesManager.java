package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;

import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.model.LayerModel;
import com.greedygame.android.core.imageprocess.model.TemplateModel;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Renders the campaign's templates with a mediated ad's texts and saves each as a PNG in the cache
 * folder.
 */
public class TemplatesManager {

    private Context mContext;
    private List<TemplateModel> mTemplates = new ArrayList<>();

    public TemplatesManager(Context context, JSONArray templatesJson) {
        mContext = context;
        for (int i = 0; i < templatesJson.length(); i++) {
            mTemplates.add(new TemplateModel(templatesJson.optJSONObject(i)));
        }
    }

    /**
     * Runs on the calling thread, which waits for each layer in turn: a layer's output is the next
     * layer's base, starting from a blank bitmap of the template's size. The first layer that fails
     * fails the whole preparation with its error.
     */
    public void prepareTemplates(NativeMediatedAsset nativeAdAsset, TemplateListener listener) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        List<Asset> assets = new ArrayList<>();
        try {
            for (TemplateModel template : mTemplates) {
                Bitmap bitmap = Bitmap.createBitmap(template.getWidth(), template.getHeight(), Bitmap.Config.ARGB_8888);
                for (LayerModel layer : template.getLayers()) {
                    LayerProcessor layerProcessor = new LayerProcessor.Builder(mContext).layer(layer)
                            .baseContainer(bitmap).nativeAdAsset(nativeAdAsset).build();
                    bitmap = layerProcessor.start(executorService).get();
                    if (bitmap == null) {
                        throw new Exception(layerProcessor.mError);
                    }
                }
                File file = new File(mContext.getCacheDir(), template.getId() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                assets.add(new Asset(template.getId(), file));
            }
        } catch (Exception e) {
            listener.onTemplatePreparationFailed(e.getMessage());
            return;
        } finally {
            executorService.shutdown();
        }
        listener.onTemplatePreparationSuccess(assets);
    }

    public interface TemplateListener {

        void onTemplatePreparationSuccess(List<Asset> assets);

        void onTemplatePreparationFailed(String error);
    }
}
