package com.atm.millionaire.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Animax {

    /** Shows the view and slides it in over duration ms, moving in the given direction (up, down, left or right). */
    public static void run_in(View view, int duration, String direction) {
        // Offsets are fractions of the parent's size. -1 starts a full parent height above or
        // width left, so "down" enters from the top. An unknown direction leaves both at 0, and
        // the view appears without moving.
        float fromX = 0, fromY = 0;
        if (direction.equals("down")) {
            fromY = -1;
        } else if (direction.equals("up")) {
            fromY = 1;
        } else if (direction.equals("right")) {
            fromX = -1;
        } else if (direction.equals("left")) {
            fromX = 1;
        }
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, 0);
        slide.setDuration(duration);
        // Made visible first so the slide is seen. The view ends at its layout position.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide);
    }

    /** Shows the view, fading it in while it grows large and settles back to its size. */
    public static void fade_big_small(View view) {
        AnimationSet set = new AnimationSet(true);
        Animation fade = new AlphaAnimation(0, 1);
        fade.setDuration(500);
        // Pivot 0.5, 0.5 scales about the view's centre.
        Animation grow = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(500);
        // Scales in a set multiply: 1.5 × (1 / 1.5) = 1, so the view ends at its own size.
        Animation settle = new ScaleAnimation(1, 1 / 1.5f, 1, 1 / 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Starts as grow ends, so the whole set lasts 1000 ms.
        settle.setStartOffset(500);
        settle.setDuration(500);
        set.addAnimation(fade);
        set.addAnimation(grow);
        set.addAnimation(settle);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(set);
    }
}
