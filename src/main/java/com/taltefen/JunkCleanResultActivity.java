/*
 * Shows the byte count that JunkCleanActivity passes in the "totalcleared" extra, split into a
 * number and a unit, along with a banner ad. onCreate reads the extra before IntialiseView formats
 * it and finds the banner. InitialiseAnim runs after that, because it slides in the same banner. A
 * Handler reloads the banner every 30 seconds until onDestroy clears its queue.
 */
package com.taltefen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.taltefen.utils.Utils;

public class JunkCleanResultActivity extends AppCompatActivity {

    TextView total;
    Typeface font_regular;
    Typeface font_bold;
    AdView mAdView;
    TextView unity;
    TextView easy;
    ImageView btn_back;
    private Animation down_in;
    private final int delay = 30000;//30-sec
    private Handler handler = new Handler();
    /**
     * Stays 0 when the activity is started without extras.
     */
    long totalcleared=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean_result);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong gives 0 when the key is absent.
            totalcleared = extras.getLong("totalcleared");
        }
        IntialiseView();
        // Must follow IntialiseView, which assigns mAdView.
        InitialiseAnim();
    }

    private void InitialiseAnim() {

        down_in = AnimationUtils.loadAnimation(this, R.anim.down_in);
        down_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner is made visible as the slide-in begins.
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        mAdView.startAnimation(down_in);

    }

    private void IntialiseView() {
        font_regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");
        total=(TextView)findViewById(R.id.total);
        easy=(TextView)findViewById(R.id.easy);
        unity=(TextView)findViewById(R.id.unity);
        btn_back=(ImageView)findViewById(R.id.btn_back);
        total.setTypeface(font_bold);
        unity.setTypeface(font_regular);
        easy.setTypeface(font_regular);
        total.setText(Utils.humanReadableBytewithout(totalcleared));
        unity.setText(Utils.humanReadableByteUnity(totalcleared));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = (AdView) findViewById(R.id.bannerAdView);
        mAdView.loadAd(adRequest);
        // Called after the first loadAd, so the first reload comes one delay after this one.
        loadAds();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Ends the banner reloads along with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The first load happens in IntialiseView. This runnable reloads the banner every delay ms and
     * reposts itself after each run, until onDestroy.
     */
    public void loadAds()
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // Reposting itself from inside run keeps the cycle going; only
                // removeCallbacksAndMessages in onDestroy stops it.
                handler.postDelayed(this, delay);
            }
        }, delay);
    }
}
