package com.brametro.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView that counts its text up from 0 to a number over a given time, then tells its
 * EndListener.
 */
public class RiseNumberTextView extends TextView {

	public interface EndListener {
		void onEndFinish();
	}

	private float number;
	private long duration = 1000;
	private EndListener endListener;
	private ValueAnimator animator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		return this;
	}

	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public void setOnEndListener(EndListener endListener) {
		this.endListener = endListener;
	}

	public boolean isRunning() {
		return animator != null && animator.isRunning();
	}

	public void start() {
		final DecimalFormat format = new DecimalFormat("0.00");
		animator = ValueAnimator.ofFloat(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format.format(animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(format.format(number));
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
