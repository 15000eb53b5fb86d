/*
 * Loads one native ad through the Google Mobile Ads SDK for a mediated campaign and reports it as
 * ready only after its images are cached on disk. loadAd builds one AdLoader that takes either an
 * app-install ad or a content ad. Whichever callback fires stores the ad in its field, copies its
 * text and image URLs into the partner config's mediated asset, and downloads those images under
 * the campaign's folder. Success or failure then goes to the base class through
 * onGGMediationAdPrepared or onGGMediationFailed, and SDK lifecycle events are forwarded to the
 * matching onGG hooks. getAdView wraps whichever ad was stored and destroyAd releases it, so both
 * only matter after a load callback has run.
 */
package com.greedygame.android.core.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AdmobClientMediator extends MediationBase {

    private static final String TAG = "MedAdptr";

    /**
     * Set by the app-install callback, read by getAdView and cleared by destroyAd; stays null when
     * the SDK delivers a content ad instead.
     */
    NativeAppInstallAd nativeAppInstallAd;
    /**
     * Set by the content callback; getAdView prefers this field when both are set.
     */
    NativeContentAd nativeContentAd;
    /**
     * Kept in addition to the copy given to the base constructor, because both load callbacks
     * write into its mediated asset and the cache callbacks pass it on as the prepared result.
     */
    PartnerConfig partnerConfig;
    Context context;

    public AdmobClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener mediatedCampaignPreparedListener) {
        super(context, templatesManager, partnerConfig, mediatedCampaignPreparedListener);
        this.partnerConfig = partnerConfig;
        this.context = context;
    }

    /**
     * Nothing is prepared ahead of time; the SDK is initialized inside loadAd on every call
     * instead.
     */
    @Override
    public void initializeMediation() {

    }

    @Override
    public void loadAd() {

        // Checking first keeps the code from touching SDK classes when they are absent; the
        // failure is reported and nothing else runs, so no listener or field is set.
        if (!PlayHelper.isAdMobServicesAvailable()) {
            onGGMediationFailed("Admob sdk not found");
            return;
        }

        // Runs on every loadAd call, using the app id from the partner config, before the loader
        // is built.
        MobileAds.initialize(context, partnerConfig.getAppId());

        // The placement id serves as the ad unit id. Because the native options ask for image URLs
        // rather than drawables, both callbacks read getUri and download the images themselves
        // through the asset manager.
        AdLoader adLoader = new AdLoader.Builder(context, partnerConfig.getPlacementId())
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        Logger.i(TAG, "app install ad loaded");
                        // Storing the ad here is what lets getAdView return a view later.
                        AdmobClientMediator.this.nativeAppInstallAd = nativeAppInstallAd;

                        // Each field is copied only when the SDK gives a value, so a missing one
                        // leaves whatever the mediated asset already held; for example, a null
                        // body keeps the previous description.
                        if (nativeAppInstallAd.getCallToAction() != null) {
                            partnerConfig.getMediatedAsset().setCTA(nativeAppInstallAd.getCallToAction().toString());
                        }

                        if (nativeAppInstallAd.getBody() != null) {
                            partnerConfig.getMediatedAsset().setDesc(nativeAppInstallAd.getBody().toString());
                        }

                        if (nativeAppInstallAd.getHeadline() != null) {
                            partnerConfig.getMediatedAsset().setTitle(nativeAppInstallAd.getHeadline().toString());
                        }

                        // Only the first image is used; the size check avoids an index error when
                        // the ad comes with an empty image list.
                        if (nativeAppInstallAd.getImages() != null && nativeAppInstallAd.getImages().size() > 0 && nativeAppInstallAd.getImages().get(0) != null) {
                            partnerConfig.getMediatedAsset().setImage(nativeAppInstallAd.getImages().get(0).getUri().toString());
                        }

                        if (nativeAppInstallAd.getIcon() != null) {
                            partnerConfig.getMediatedAsset().setIcon(nativeAppInstallAd.getIcon().getUri().toString());
                        }

                        // The main image URL is always added first; the icon is added only when
                        // non-empty, so the list holds one or two entries.
                        List<String> imageUrls = new ArrayList<>();
                        imageUrls.add(partnerConfig.getMediatedAsset().getImage());
                        if (!TextUtils.isEmpty(partnerConfig.getMediatedAsset().getIcon())) {
                            imageUrls.add(partnerConfig.getMediatedAsset().getIcon());
                        } else {
                            Logger.d(TAG, "[ERROR] Icon image not available");
                        }

                        // The images go under the campaign currently downloading, for example a
                        // campaign id of 42 gives 42, then NATIVE_PATH, each followed by the file
                        // separator. This needs getCampaignUnderDownload to return a campaign
                        // while the callback runs.
                        String downloadPath = CampaignManager.getInstance().getCampaignUnderDownload().getId()
                                + File.separator + NATIVE_PATH + File.separator;
                        CampaignManager.getInstance().getAssetManager()
                                .downloadAssets(imageUrls, downloadPath, new AssetManager.CacheListener() {
                                    @Override
                                    public void onAssetsCacheSuccess() {
                                        // The listener is told the ad is ready only after every
                                        // image is cached, so it never gets an asset whose files
                                        // are still missing.
                                        onGGMediationAdPrepared(partnerConfig);
                                        Logger.d(TAG, "Asset cache success");

                                    }

                                    @Override
                                    public void onAssetsCacheFailed(@NonNull String errorMessage) {
                                        // A caching failure ends mediation as failed even though
                                        // the ad itself loaded; the stored ad field stays set
                                        // until destroyAd.
                                        onGGMediationFailed("admob asset cache failed");
                                        Logger.d(TAG, "Asset cache failed: " + errorMessage);
                                    }
                                });
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        Logger.i(TAG, "content ad loaded");
                        // Mirrors the app-install path, but stores a content ad, which getAdView
                        // checks first.
                        AdmobClientMediator.this.nativeContentAd = nativeContentAd;

                        if (nativeContentAd.getCallToAction() != null) {
                            partnerConfig.getMediatedAsset().setCTA(nativeContentAd.getCallToAction().toString());
                        }

                        if (nativeContentAd.getBody() != null) {
                            partnerConfig.getMediatedAsset().setDesc(nativeContentAd.getBody().toString());
                        }

                        if (nativeContentAd.getHeadline() != null) {
                            partnerConfig.getMediatedAsset().setTitle(nativeContentAd.getHeadline().toString());
                        }

                        if (nativeContentAd.getImages() != null && nativeContentAd.getImages().size() > 0 && nativeContentAd.getImages().get(0) != null) {
                            partnerConfig.getMediatedAsset().setImage(nativeContentAd.getImages().get(0).getUri().toString());
                        }

                        // Content ads carry a logo instead of an app icon, so the logo URL fills
                        // the icon slot that the download step reads.
                        if (nativeContentAd.getLogo() != null) {
                            partnerConfig.getMediatedAsset().setIcon(nativeContentAd.getLogo().getUri().toString());
                        }


                        // Same list rule as the app-install path: the main image first, the icon
                        // only when the asset has one.
                        List<String> imageUrls = new ArrayList<>();
                        imageUrls.add(partnerConfig.getMediatedAsset().getImage());
                        if (!TextUtils.isEmpty(partnerConfig.getMediatedAsset().getIcon())) {
                            imageUrls.add(partnerConfig.getMediatedAsset().getIcon());
                            Logger.d(TAG, "Icon image available");
                        } else {
                            Logger.d(TAG, "[ERROR] Icon image not available");
                        }
                        String downloadPath = CampaignManager.getInstance().getCampaignUnderDownload().getId()
                                + File.separator + NATIVE_PATH + File.separator;
                        CampaignManager.getInstance().getAssetManager()
                                .downloadAssets(imageUrls, downloadPath, new AssetManager.CacheListener() {
                                    @Override
                                    public void onAssetsCacheSuccess() {
                                        Logger.d(TAG, "Asset cache success");
                                        // Here the log comes before the callback, the reverse of
                                        // the app-install path; the reported outcome is the same.
                                        onGGMediationAdPrepared(partnerConfig);
                                    }

                                    @Override
                                    public void onAssetsCacheFailed(@NonNull String errorMessage) {
                                        Logger.d(TAG, "Asset cache failed: " + errorMessage);
                                        onGGMediationFailed("admob asset cache failed");
                                    }
                                });
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        // Besides the base-class hook, each click also sends a UII_CLICK signal to
                        // the signals manager.
                        onGGAdClicked();
                        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        onGGAdClosed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        onGGAdLeftApp();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        onGGAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // This is the listener's own load event, separate from the format
                        // callbacks that fill the asset and start caching.
                        onGGAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        onGGAdOpened();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The numeric error code is only logged; every load failure reaches the
                        // base class with the same message.
                        Logger.d(TAG, "Ad load failed: " + errorCode);
                        onGGMediationFailed("Admob ad load failed");
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder()
                        .setReturnUrlsForImageAssets(true)
                        .setImageOrientation(2)
                        .setAdChoicesPlacement(3)
                        .build()).build();
        // Sends a request with no extra targeting; the result arrives later through the format
        // callbacks or onAdFailedToLoad, so loadAd returns before any ad exists.
        adLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public GGAdView getAdView() {
        // If both formats have loaded, the content ad wins. The result is null when neither has
        // loaded or after destroyAd.
        GGAdView ggAdView = null;
        if (nativeContentAd != null) {
            ggAdView = new GGAdView<>(nativeContentAd, partnerConfig.getMediatedAsset());
        } else if (nativeAppInstallAd != null) {
            ggAdView = new GGAdView<>(nativeAppInstallAd, partnerConfig.getMediatedAsset());
        }
        return ggAdView;
    }

    @Override
    public void destroyAd() {
        // Destroys whichever ads loaded and drops them, so getAdView returns null until the next
        // load.
        if (nativeContentAd != null) {
            // The SDK's destroy runs before the reference is dropped, so the ad's resources are
            // released and not simply left unreferenced.
            nativeContentAd.destroy();
            nativeContentAd = null;
        }
        if (nativeAppInstallAd != null) {
            nativeAppInstallAd.destroy();
            nativeAppInstallAd = null;
        }
    }
}
