/*
 * Common base for ad-network mediators: it turns each lifecycle event of a mediated native ad into
 * tracker requests and a reporting signal, and relays preparation results to a
 * MediatedCampaignPreparedListener. A subclass calls onGGMediationAdPrepared once its ad data sits
 * in the mediated asset. That hands the asset to TemplatesManager with this object as listener,
 * and the template success or failure later reaches the listener as available or unavailable. Each
 * of the eight ad event handlers reads its tracker URLs from this.partnerConfig's mediated asset
 * and sends a signal with a status string and the partner under preparation.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.List;

public abstract class MediationBase implements MediationCallback, TemplatesManager.TemplateListener, MediationAdapter {

    private final static String TAG = MediationBase.class.getSimpleName();
    /**
     * Folder name that subclasses append to a campaign id to build where native ad images are
     * cached; it already ends with the platform separator.
     */
    public static final String NATIVE_PATH = "native" + File.separator;


    /**
     * Package-private so subclasses in this package can read them; all but adView are set by the
     * constructor.
     */
    Context context;
    GGAdView adView;
    MediatedCampaignPreparedListener mediatedCampaignPreparedListener;
    TemplatesManager templatesManager;
    PartnerConfig partnerConfig;

    public MediationBase(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, final MediatedCampaignPreparedListener mediatedCampaignPreparedListener) {
        this.context = context;
        this.partnerConfig = partnerConfig;
        this.mediatedCampaignPreparedListener = mediatedCampaignPreparedListener;
        this.templatesManager = templatesManager;
    }

    @Override
    public void onGGMediationAdPrepared(PartnerConfig partnerConfig) {
        mediatedCampaignPreparedListener.onMediatedCampaignFound();
        templatesManager.prepareTemplates(partnerConfig.getMediatedAsset(), this);

        TrackerRequest trackerRequest;
        // Each prepared-tracker URL is fired as its own TrackerRequest, so an empty list sends
        // none.
        for (String url : this.partnerConfig.getMediatedAsset().getTrackerConfig().getPreparedTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_PREPARED.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));

        // Builds a comma-joined list of the mediated asset's empty fields in the fixed order icon,
        // image, title, cta, desc. For example, a missing icon and title give "icon,title". A
        // complete asset gives an empty string, which is still sent as the missing signal.
        String missingValues = "";
        NativeMediatedAsset mediatedAsset = this.partnerConfig.getMediatedAsset();
        if (TextUtils.isEmpty(mediatedAsset.getIcon())) {
            missingValues = addMissingValue(missingValues, "icon");
        }

        if (TextUtils.isEmpty(mediatedAsset.getImage())) {
            missingValues = addMissingValue(missingValues, "image");
        }

        if (TextUtils.isEmpty(mediatedAsset.getTitle())) {
            missingValues = addMissingValue(missingValues, "title");
        }

        if (TextUtils.isEmpty(mediatedAsset.getCTA())) {
            missingValues = addMissingValue(missingValues, "cta");
        }

        if (TextUtils.isEmpty(mediatedAsset.getDesc())) {
            missingValues = addMissingValue(missingValues, "desc");
        }

        SignalData missing = new SignalData("missing", SignalValue.create(missingValues));
        Logger.d(TAG, "Missing values: " + missingValues);

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_PREPARED, status, partner, missing);
    }

    @Override
    public void onGGMediationFailed(String error) {
        mediatedCampaignPreparedListener.onMediatedCampaignUnavailable(error);

        TrackerRequest trackerRequest;
        for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getFailedTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_FAILED.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));
        SignalData problem = new SignalData("error", SignalValue.create(error));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_FAILED, status, partner, problem);

    }

    @Override
    public void onGGAdImpression() {

        TrackerRequest trackerRequest;
        for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getImpressionTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_IMPRESSION.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_IMPRESSION, status, partner);


    }

    @Override
    public void onGGAdLoaded() {

        TrackerRequest trackerRequest;
        for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getLoadedTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_LOADED.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_LOADED, status, partner);

    }

    @Override
    public void onGGAdClicked() {

        TrackerRequest trackerRequest;
        for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getClickedTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_CLICK.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_CLICK, status, partner);


    }

    @Override
    public void onGGAdClosed() {

        TrackerRequest trackerRequest;
        for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getClosedTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_CLOSED.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_CLOSED, status, partner);

    }

    @Override
    public void onGGAdLeftApp() {

        TrackerRequest trackerRequest;
        for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getAdleftAppTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_LEFTAPP.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_LEFTAPP, status, partner);


    }

    @Override
    public void onGGAdOpened() {

        TrackerRequest trackerRequest;
        for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getOpenedTrackers()) {
            trackerRequest = new TrackerRequest(url, false);
            trackerRequest.submit();
        }

        SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_OPENED.toString()));
        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getPartnerDetailsUnderPreparation()));

        SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_OPENED, status, partner);


    }

    @Override
    public void onTemplatePreparationSuccess(List<Asset> assets) {
        // Completes the path started in onGGMediationAdPrepared by handing the processed assets to
        // the listener.
        mediatedCampaignPreparedListener.onMediatedCampaignAvailable(assets);
    }

    @Override
    public void onTemplatePreparationFailed(String error) {
        mediatedCampaignPreparedListener.onMediatedCampaignUnavailable(error);
    }

    /**
     * Appends value after a comma unless addTo is null or empty, in which case value alone is
     * returned. ("", "icon") gives "icon", then ("icon", "title") gives "icon,title".
     */
    private String addMissingValue(String addTo, String value) {
        String out;
        if (TextUtils.isEmpty(addTo)) {
            out = value;
        } else {
            out = addTo + "," + value;
        }
        Logger.d(TAG, "Adding value: " + value + " output: " + out);
        return out;
    }
}
