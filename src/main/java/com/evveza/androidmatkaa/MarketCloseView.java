/*
 * Overlay card that shows one market's open and close results and bids. It starts hidden; show
 * fills the five texts and slides the card in. Tapping the submit view or the card slides it out
 * and sets it to GONE once the animation ends. The isVisible flag follows show and hide calls
 * rather than the animation's progress.
 */
package com.evveza.androidmatkaa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public class MarketCloseView extends RelativeLayout {

    private TextView open_result, open_bid, close_result, close_bid, submit, market_name;
    MaterialCardView mainview;
    /**
     * Set by show and cleared by hide at the moment they are called, not when their animations
     * finish.
     */
    private Boolean isVisible = false;

    // Constructor for programmatically creating the view
    public MarketCloseView(Context context) {
        super(context);
        init(context);
    }

    // Constructor for inflating from XML
    public MarketCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // Constructor with style attribute
    public MarketCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * All three constructors route here, so the layout is inflated and the view hidden however the
     * view is created.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.market_close_component, this, true);
        // Hidden until show is called, so an overlay placed in XML takes no space and blocks no
        // touches.
        setVisibility(GONE); // Initially hidden
        open_result = findViewById(R.id.open_result);
        open_bid = findViewById(R.id.open_bid);
        close_result = findViewById(R.id.close_result);
        close_bid = findViewById(R.id.close_bid);
        market_name = findViewById(R.id.market_name);
        submit = findViewById(R.id.submit);
        mainview = findViewById(R.id.mainview);
        submit.setOnClickListener(view -> hide());
        // Tapping anywhere on the card dismisses it, the same as the submit view.
        mainview.setOnClickListener(view -> hide());

    }
    
    public void show(String market_names, String open_results, String open_bids, String close_results, String close_bids) {
        market_name.setText(market_names);
        open_result.setText(open_results);
        open_bid.setText(open_bids);
        close_result.setText(close_results);
        close_bid.setText(close_bids);
        
        // Replaces the listener set in init with one that does the same thing, so submit still
        // only hides the card.
        submit.setOnClickListener(view -> {
            hide();
        });
        
        showWithAnimation();
        isVisible = true;
    }
    
    public void showWithAnimation() {
        Animation slideUpFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_fade_in);
        // Made visible before the animation starts, since an animation on a GONE view is not
        // drawn.
        setVisibility(VISIBLE);
        startAnimation(slideUpFadeIn);
    }
    
    public void hide() {
        Animation slideDownFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_fade_out);
        slideDownFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only after the slide-out ends, so the view stays on screen
                // for the whole animation.
                setVisibility(GONE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(slideDownFadeOut);
        isVisible = false;
    }

    /**
     * Reports the flag, which is false as soon as hide runs even though the card is still
     * animating out.
     */
    public boolean isVisible() {
        return isVisible;
    }
}
