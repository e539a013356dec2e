/*
 * Plays a looping loading_start animation from assets when the screen starts and swaps in
 * loading_end 4000 ms later. On the first frame update of the end animation, the update listener
 * removes itself and attaches an end listener that cancels the animation when it finishes.
 */
package com.lorvoza.app.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvoza.app.R;

public class TestLottieActivity extends BaseActivity {

    LottieAnimationView animationView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_testlottie;
    }

    @Override
    protected void initPresenter() {
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        animationView.setAnimation("lightframe/loading_start.json");
        animationView.loop(true);
        animationView.playAnimation();

        // new Handler() binds to the looper of the thread running initPresenter, so the runnable
        // runs on that thread after 4000 ms. cancelAnimation stops the start loop before the asset
        // is swapped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.cancelAnimation();
                animationView.setAnimation("lightframe/loading_end.json");
                animationView.playAnimation();
                animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Removing itself on the first frame means exactly one end listener is
                        // added, not one per frame.
                        animationView.removeUpdateListener(this);
                        animationView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override public void onAnimationStart(Animator animation) { }
                            @Override public void onAnimationEnd(Animator animation) {
                                animationView.cancelAnimation();
                            }
                            @Override public void onAnimationCancel(Animator animation) { }
                            @Override public void onAnimationRepeat(Animator animation) { }
                        });
                    }
                });
            }
        }, 4000);
    }
}
