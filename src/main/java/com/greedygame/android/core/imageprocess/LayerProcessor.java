/*
 * Base for drawing one template layer. The Builder collects the context, layer model, base bitmap
 * and mediated asset, and build passes the builder to a subclass constructor, which copies them
 * into protected fields. The layer's operations are taken from the model at construction so
 * subclasses can read them. TemplatesManager calls start, waits on the future and throws with
 * mError when the result is null.
 */
package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.model.LayerModel;
import com.greedygame.android.core.imageprocess.model.OperationModel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Draws one template layer over a base bitmap. The Future gives the output, or null with mError
 * set when the layer can't be drawn.
 */
abstract class LayerProcessor {

    protected Context mContext;
    protected LayerModel mLayer;
    protected Bitmap mBaseContainer;
    protected Bitmap mContainer;
    protected String mError;
    protected List<OperationModel> mOperationModels;
    protected NativeMediatedAsset mNativeAdAsset;

    /**
     * The layer must have been set on the builder, because getOperationModels is called on it
     * here. The base bitmap and asset may be left null.
     */
    LayerProcessor(Builder builder) {
        mContext = builder.mContext;
        mLayer = builder.mLayer;
        mBaseContainer = builder.mBaseContainer;
        mNativeAdAsset = builder.mNativeAdAsset;
        mOperationModels = mLayer.getOperationModels();
    }

    /**
     * The caller supplies the executor. TemplatesManager shuts it down after all its templates are
     * drawn, so one executor serves every layer in turn.
     */
    public abstract Future<Bitmap> start(ExecutorService executorService);

    /**
     * Each setter returns the builder so calls chain, and none checks its argument.
     */
    static class Builder {

        private Context mContext;
        private LayerModel mLayer;
        private Bitmap mBaseContainer;
        private NativeMediatedAsset mNativeAdAsset;

        Builder(Context context) {
            mContext = context;
        }

        Builder layer(LayerModel layer) {
            mLayer = layer;
            return this;
        }

        Builder baseContainer(Bitmap baseContainer) {
            mBaseContainer = baseContainer;
            return this;
        }

        Builder nativeAdAsset(NativeMediatedAsset nativeAdAsset) {
            mNativeAdAsset = nativeAdAsset;
            return this;
        }

        /**
         * Every template layer is a text layer.
         */
        LayerProcessor build() {
            return new TextLayer(this);
        }
    }
}
