/*
 * Inflates view_gradient_card into a CardView and fills its background color, tinted image, title
 * and description from XML attributes. In night mode the background color is darkened first.
 * setGradientColors can later replace that flat background with a diagonal gradient, and setImage
 * and setTitle change the content after inflation.
 */
package com.evveza.androidmatkaa;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public class GradientCardView extends CardView {

    LinearLayout bgLayout;
    RelativeLayout root_card;
    private ImageView bgImage;
    private TextView titleText, descText;
    private LinearLayout linear_card;
    public GradientCardView(Context context) {
        super(context);
        init(context, null);
    }

    public GradientCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GradientCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Only cards inflated from XML read attributes. A card built in code keeps the layout's
     * defaults until the setters are called.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_gradient_card, this, true);
        bgLayout = findViewById(R.id.bgLayout);
        bgImage = findViewById(R.id.bgImage);
        titleText = findViewById(R.id.titleText);
        descText = findViewById(R.id.descText);
        root_card = findViewById(R.id.root_card);
        linear_card = findViewById(R.id.linear_card);
        if (attrs != null) {
            // Styleable indices: 0 image, 1 description, 2 tint color, 3 background color, 4 title
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientCardView);
            // The literal colors and dep_rec are used only when the matching attribute is absent.
            int gradientStart = ta.getColor(3, 0xFFA8DBFF);
            int gradientEnd = ta.getColor(2, 0xFF00BCD4);
            if (isNightMode(context)) {
                gradientStart = darkenForNight(gradientStart);
            }
            int imageRes = ta.getResourceId(0, R.drawable.dep_rec);
            String title = ta.getString(4);
            String desc = ta.getString(1);
            bgLayout.setBackgroundColor(gradientStart);
            // SRC_IN replaces the image's colors with the tint, and the filter stays on the view,
            // so an image set later through setImage is tinted the same way.
            bgImage.setColorFilter(gradientEnd, PorterDuff.Mode.SRC_IN);
            bgImage.setImageResource(imageRes);
            titleText.setText(title != null ? title : "");
            descText.setText(desc != null ? desc : "");
            ta.recycle();
        }
    }

    private static boolean isNightMode(Context context) {
        // uiMode is masked down to its night bits, so other mode flags do not change the result.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Keeps the hue, scales saturation by 0.55 with a cap of 0.45, and caps brightness at 0.24.
     * The default background, with saturation about 0.34 and brightness 1.0, becomes about 0.19
     * and 0.24.
     */
    private static int darkenForNight(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = Math.min(hsv[1] * 0.55f, 0.45f); // desaturate
        hsv[2] = Math.min(hsv[2], 0.24f);
        return Color.HSVToColor(hsv);
    }
    /**
     * Builds a bottom-left to top-right gradient from startColor to endColor, using the card's
     * current corner radius, as bgLayout's background. The card itself becomes transparent,
     * shadowless and unpadded.
     */
    public void setGradientColors(int startColor, int endColor) {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                new int[]{startColor, endColor}
        );
        // The radius is read at call time; a corner radius set afterwards does not reshape this
        // gradient.
        float radius = getRadius();
        gd.setCornerRadius(radius);
        bgLayout.setBackground(gd);

        setPreventCornerOverlap(false);   // stops clipping of inner View
        setUseCompatPadding(false);

        // Make the background transparent
        setCardBackgroundColor(Color.TRANSPARENT);

        // Remove elevation/shadow
        setCardElevation(0f);

        // Turn off internal compatibility padding drawn by CardView
        setUseCompatPadding(false);

        setPreventCornerOverlap(false);
    }
    /**
     * Only the image changes; any tint applied from attributes in init stays in effect.
     */
    public void setImage(int resId) {
        bgImage.setImageResource(resId);
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

}
