/*
 * Draws an ad's title, or its call-to-action text when the layer has no title operation, into a
 * rectangle of the placement's size and lays that over a copy of the base image on a background
 * executor. The task picks the largest font size that fits the rectangle, stepping down 2 px at a
 * time, and gives up if the result is below the minimum. It then applies the colour, font and
 * opacity operations to a Paint, and alignment positions and draws the text with an optional
 * stroke. The task writes mContainer, mDimensionModel and mError, and alignment reads
 * mDimensionModel, so measuring must come first. On failure the Future yields null and mError
 * holds the reason.
 */
package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.imageprocess.model.DimensionModel;
import com.greedygame.android.core.imageprocess.model.OperationModel;
import com.greedygame.android.core.imageprocess.model.OperationName;
import com.greedygame.android.core.imageprocess.model.Padding;
import com.greedygame.android.core.imageprocess.model.Placement;
import com.greedygame.android.core.imageprocess.model.XAlignment;
import com.greedygame.android.core.imageprocess.model.YAlignment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Uses mContext, mLayer, mBaseContainer, mContainer, mOperationModels, mNativeAdAsset and mError,
 * which are not declared here and come from LayerProcessor.
 */
class TextLayer extends LayerProcessor {

    private static final String TAG = TextLayer.class.getSimpleName();
    /**
     * Font bounds in sp; the constructor turns them into pixels for the fields below.
     */
    private static final float MAX_TEXT_SIZE = 70f;
    private static final float MIN_TEXT_SIZE = 16f;


    /**
     * Pixel size the fitting loop starts from.
     */
    private float mMaxFontSize;
    /**
     * Pixel floor; a fitted size below this fails the task.
     */
    private float mMinFontSize;

    /**
     * Bounds of the text at the chosen size; set in the task and read by alignment.
     */
    private DimensionModel mDimensionModel;

    TextLayer(Builder builder) {
        super(builder);

        // Relies on super(builder) having set mContext first.
        mMaxFontSize = DisplayHelper.convertSpToPixels(MAX_TEXT_SIZE, mContext);
        mMinFontSize = DisplayHelper.convertSpToPixels(MIN_TEXT_SIZE, mContext);

    }

    @Override
    public Future<Bitmap> start(ExecutorService executorService) {
        // Each call submits a new task that writes this layer's fields, so the result belongs to
        // the last task that ran.
        return executorService.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {

                Logger.d(TAG, "Text layer started");

                // The casts drop fractions of the placement size; a width or height of 0 makes
                // createBitmap throw, which fails the Future.
                mContainer = Bitmap.createBitmap((int) mLayer.getPlacement().getPosition().getWidth(), (int) mLayer.getPlacement().getPosition().getHeight(), mBaseContainer.getConfig());
                // step 1: Get bitmap of Text of max font size that is possible

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                float outputSize = mMaxFontSize;
                // Loaded once, after the title or CTA check: the text is measured and drawn in it.
                Typeface typeface = null;

                int outputWidth;
                int outputHeight;

                // The same check at the drawing step picks the text, so the measured and drawn
                // strings match.
                if (mLayer.hasTitleOperation()) {
                    if (!TextUtils.isEmpty(getTitle())) {
                        // Shrink the font size until the text fits inside the container
                        Rect bounds = new Rect();
                        Paint tempPaint = new Paint();
                        typeface = fontTypeface();
                        tempPaint.setTypeface(typeface);

                        // Example: if the text first fits at 136 px from a start of 140, the loop
                        // measures 140 and 138 (too big) and then 136, and leaves outputSize at
                        // 134.
                        do {
                            tempPaint.setTextSize(outputSize);
                            tempPaint.getTextBounds(getTitle(), 0, getTitle().length(), bounds);
                            outputWidth = bounds.width();
                            outputHeight = bounds.height();

                            // Lowered after the measurement, so outputWidth and outputHeight
                            // always describe the size before this step.
                            outputSize -= 2;

                        } while (outputWidth > mContainer.getWidth() || outputHeight > mContainer.getHeight());
                        // Size is lowered after measuring: go back to the size whose bounds fit.
                        outputSize += 2;
                    } else {
                        Logger.d(TAG, "Title not available to process");
                        mError = "Title not available";
                        return null;
                    }
                } else {
                    if (!TextUtils.isEmpty(getCta())) {
                        // Shrink the font size until the text fits inside the container
                        Rect bounds = new Rect();
                        Paint tempPaint = new Paint();
                        typeface = fontTypeface();
                        tempPaint.setTypeface(typeface);

                        do {
                            tempPaint.setTextSize(outputSize);
                            tempPaint.getTextBounds(getCta(), 0, getCta().length(), bounds);
                            outputWidth = bounds.width();
                            outputHeight = bounds.height();

                            outputSize -= 2;

                        } while (outputWidth > mContainer.getWidth() || outputHeight > mContainer.getHeight());
                        // Same restore as in the title branch: back to the size whose bounds fit.
                        outputSize += 2;
                    } else {
                        Logger.d(TAG, "Cta not available to process");
                        mError = "Cta not available";
                        return null;
                    }
                }

                Logger.d(TAG, "Output text size: " + outputSize + " Max width: " + mContainer.getWidth() + " Text: " + getCta() + " Max size: " + mMaxFontSize + " Min size: " + mMinFontSize);

                // The loop has no lower bound of its own, so a text too long for the container is
                // rejected here.
                if (outputSize < mMinFontSize) {
                    Logger.d(TAG, "[ERROR] Text is too small to render");
                    mError = "Font size too small to render";
                    return null;
                }

                // The draw size equals the measured size, so mDimensionModel matches what
                // alignment draws.
                paint.setTextSize(outputSize);
                mDimensionModel = new DimensionModel(outputWidth, outputHeight);

                // step 2: Handle all operations
                for (int i = 0; i < mOperationModels.size(); i++) {
                    OperationModel operation = mOperationModels.get(i);

                    // Operations apply in list order, so a later COLOR replaces an earlier one.
                    // FONT draws in the typeface loaded above, the bold variant of the last FONT.
                    if (operation.getName() == OperationName.COLOR) {
                        // Color.parseColor throws on an unrecognised string, which makes the
                        // Future fail instead of returning null.
                        paint.setColor(Color.parseColor(operation.getArgument()));
                    } else if (operation.getName() == OperationName.FONT) {
                        paint.setTypeface(typeface);
                    }

                }

                // Fill is the draw style unless alignment switches to stroke.
                paint.setStyle(Paint.Style.FILL);

                OperationModel opacityOperation = hasOpacityOperation();
                if (opacityOperation != null) {
                    // This must follow the operation loop, because Paint.setColor also sets alpha
                    // from the colour. The stroke's colours set it again in alignment.
                    paint.setAlpha(opacityOperation.getOpacity().intValue());
                }

                Canvas canvas = new Canvas(mContainer);
                if (mLayer.hasTitleOperation()) {
                    alignment(canvas, paint, getTitle());
                } else {
                    alignment(canvas, paint, getCta());
                }


                // Same size and config as the base. The base is copied first and the text
                // container is drawn over it at the placement offset.
                Bitmap output = Bitmap.createBitmap(mBaseContainer.getWidth(), mBaseContainer.getHeight(), mBaseContainer.getConfig());

                Logger.d(TAG, "Base container width: " + mBaseContainer.getWidth() + " height: " + mBaseContainer.getHeight());
                Logger.d(TAG, "Container width: " + mContainer.getWidth() + " height: " + mContainer.getHeight());

                Canvas outputCanvas = new Canvas(output);
                outputCanvas.drawBitmap(mBaseContainer, new Matrix(), null);
                outputCanvas.drawBitmap(mContainer, mLayer.getPlacement().getPosition().getX(), mLayer.getPlacement().getPosition().getY(), null);

                Logger.d(TAG, "Text layer finished");

                return output;
            }
        });
    }

    /**
     * Returns the first STROKE operation, or null when there is none.
     */
    private OperationModel hasStrokeOperation() {
        for (OperationModel model : mOperationModels) {
            if (model.getName() == OperationName.STROKE) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the first COLOR operation, or null; alignment uses it for the fill over the stroke.
     */
    private OperationModel hasColorOperation() {
        for (OperationModel model : mOperationModels) {
            if (model.getName() == OperationName.COLOR) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the first OPACITY operation, or null; its value goes to Paint.setAlpha, which uses
     * 0–255.
     */
    private OperationModel hasOpacityOperation() {
        for (OperationModel model : mOperationModels) {
            if (model.getName() == OperationName.OPACITY) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the bold variant of the last FONT operation's cached typeface file, or null for the
     * default.
     */
    private Typeface fontTypeface() {
        Typeface typefaceBold = null;
        for (OperationModel model : mOperationModels) {
            if (model.getName() == OperationName.FONT) {
                AssetManager assetManager = CampaignManager.getInstance().getAssetManager();
                Typeface typeface = Typeface.createFromFile(assetManager.getCachedPath(model.getArgument()).toString());
                typefaceBold = Typeface.create(typeface, Typeface.BOLD);
            }
        }
        return typefaceBold;
    }

    /**
     * Raises the size 1 px at a time from 1 until the text width reaches maxWidth or the size
     * reaches mMaxFontSize. It returns the first size at or past the limit: if width is below
     * maxWidth at 10 and not at 11, it returns 11. Empty text measures 0, so it runs up to the
     * font cap.
     */
    private int determineMaxTextSize(Paint paint, String text, float maxWidth) {
        int size = 0;

        do {
            paint.setTextSize(++size);
        } while (paint.measureText(text) < maxWidth && size < mMaxFontSize);

        return size;
    }
    /**
     * Measures a TextView wrapped at deviceWidth with unlimited height, so the result covers every
     * wrapped line at textSize pixels.
     */
    public static int getHeight(Context context, String text, float textSize, int deviceWidth) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * Sets Paint alignment, style and colours on the caller's paint; the paint is new in each
     * task, so its text align starts as LEFT.
     */
    private void alignment(Canvas canvas, Paint paint, String text) {

        Placement placement = mLayer.getPlacement();
        Padding padding = mLayer.getPlacement().getPadding();

        // Size of the box left after padding.
        float w = canvas.getWidth() - padding.getLeft() - padding.getRight();
        float h = canvas.getHeight() - padding.getTop() - padding.getBottom();

        float x = 0.0f;
        float y = 0.0f;

        XAlignment xAlignment = mLayer.getPlacement().getAlignment().getX();
        YAlignment yAlignment = mLayer.getPlacement().getAlignment().getY();

        Logger.d(TAG, "Padded width: " + w + " | Padded height: " + h);

        // These values only reach the 'before' log; the switches below set x and y again for these
        // cases.
        switch (xAlignment) {
            case CENTER:
                x = (w - mDimensionModel.getWidth()) / 2;
                break;
            case LEFT:
                x = 0.0f;
                break;
            case RIGHT:
                x = w - mDimensionModel.getWidth();
        }


        switch (yAlignment) {
            case CENTER:
                y = (h - mDimensionModel.getHeight()) / 2;
                break;
            case TOP:
                y = 0.0f;
                break;
            case BOTTOM:
                y = h - mDimensionModel.getHeight();
        }

        Logger.d(TAG, "Text dimensions width: " + mDimensionModel.getWidth() + " | height: " + mDimensionModel.getHeight());
        Logger.d(TAG, "X calculated before: " + x + " | Y calculated before: " + y);

        // Moves into the padded box.
        x += placement.getPadding().getLeft();
        y += placement.getPadding().getTop();

        // Second pass: x becomes an anchor for Paint.Align, not the text's left edge.
        switch (xAlignment) {
            case CENTER:
                // With Align.CENTER, x is the horizontal middle of the text. Canvas 300 with left
                // 20 and right 10 padding gives w 270 and x 155.
                x = placement.getPadding().getLeft() + w / 2;
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            case LEFT:
                x = 0.0f;
                // Default LEFT align, so the text starts at the left padding.
                x += placement.getPadding().getLeft();
                break;
            case RIGHT:
                // With Align.RIGHT the text ends here, at canvas width minus right padding: 300
                // wide with paddings 20 and 10 gives 290.
                x = w;
                x += placement.getPadding().getLeft();
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
        }

        // drawText takes y as the baseline, so each case puts the baseline below the text's top.
        switch (yAlignment) {
            case CENTER:
                // Canvas 100 high, paddings 10 and 10, text 30 high: h is 80 and the baseline is
                // 10 + 40 + 15 = 65.
                y = placement.getPadding().getTop() + (h / 2) + (mDimensionModel.getHeight() / 2);
                break;
            case TOP:
                // Baseline one text height below the top padding, so the measured bounds start
                // near the padding.
                y = placement.getPadding().getTop() + mDimensionModel.getHeight();
                break;
            case BOTTOM:
                // Baseline on the bottom padding; descenders can reach into the padding.
                y = canvas.getHeight() - placement.getPadding().getBottom();
                break;
        }

        Logger.d(TAG, "x after: " + x + " | y after: " + y);
        OperationModel stroke = hasStrokeOperation();
        OperationModel opacity = hasOpacityOperation();

        // steps:
        // 1: If stroke: draw stroke
        // 2: If color: draw color

        if (stroke != null) {

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeMiter(10);
            // Sets alpha from the stroke colour, so opacity is applied again after it.
            paint.setColor(Color.parseColor(stroke.getColor()));
            if (opacity != null) {
                paint.setAlpha(opacity.getOpacity().intValue());
            }
            paint.setStrokeWidth(stroke.getWidth());

            canvas.drawText(text, x, y, paint);

            OperationModel color = hasColorOperation();

            // Without a COLOR operation only the outline is drawn.
            if (color != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor(color.getArgument()));
                if (opacity != null) {
                    paint.setAlpha(opacity.getOpacity().intValue());
                }

                canvas.drawText(text, x, y, paint);
            }

        } else {
            // No stroke: the paint is still in the fill state from the task, with its colour and
            // opacity.
            canvas.drawText(text, x, y, paint);
        }

    }

    /**
     * Read from the native ad asset on each call, including every step of the fitting loop.
     */
    public String getCta() {
        return mNativeAdAsset.getCTA();
    }

    /**
     * Read from the native ad asset on each call.
     */
    public String getTitle() {
        return mNativeAdAsset.getTitle();
    }
}
