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
        animationView.b(true);
        animationView.c();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.d();
                animationView.setAnimation("lightframe/loading_end.json");
                animationView.c();
                animationView.a(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        animationView.d();
                        animationView.a(new Animator.AnimatorListener() {
                            @Override public void onAnimationStart(Animator animation) { }
                            @Override public void onAnimationEnd(Animator animation) {
                                animationView.d();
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
