/*
 * A splash animation shown over MainActivity on launches without an id. After 1000 ms, the world
 * image turns 180° and the cloud image turns 60° around their centres, both over 6000 ms. When the
 * world rotation ends, the activity finishes.
 */
package com.velvidex.travel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.velvidex.travel.R;

public class StartActivity extends Activity {
	ImageView iv_cloud,iv_world;
	RotateAnimation animation,animation2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		
		 iv_cloud = (ImageView) findViewById(R.id.iv_cloud);
		 iv_world = (ImageView) findViewById(R.id.iv_world);
		 
		animation = getRotateAnimation(180);
		// Finishing is tied to the world animation only. The cloud rotation has the same duration
		// and ends at the same moment.
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation anim) {
			}
			
			@Override
			public void onAnimationRepeat(Animation anim) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation anim) {
				finish();
			}
		});
		
		
		 animation2 = getRotateAnimation(60);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				iv_world.startAnimation(animation);
				iv_cloud.startAnimation(animation2);
				
			}
		}, 1000);
		
	}
	/**
	 * Rotates linearly from 0 to toDegrees around the view's centre, the 0.5 relative pivot on
	 * both axes. fillAfter keeps the final angle after the animation ends.
	 */
	public RotateAnimation getRotateAnimation(float toDegrees) {
		RotateAnimation rotate = new RotateAnimation(0, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		rotate.setInterpolator(lir);
		rotate.setDuration(6000);// 旋转的速度比较慢
		rotate.setFillAfter(true);
		return rotate;
	}
	/** 返回健 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are not passed to Activity's default handling, so back does not end the splash
		// early.
		return false;
	}
}
