/*
 * Runnable that writes one hint, chosen by type, into the tips TextView of the Activity held in
 * target. target must be an Activity, or the cast fails.
 */
package com.galnero.ui;

import android.widget.TextView;

import com.evmetec.wxhfds.R;

/**
 * Sets the tips text on the file-list screen held in target by type: 0 video, 1 voice, 3 document,
 * and 2 or 4–7 the image hint.
 */
public final class TipsTextRunnable implements Runnable {
	public final int type;
	public final Object target;

	public TipsTextRunnable(int type, Object target) {
	 this.type = type;
	 this.target = target;
	}

	@Override
	public final void run() {
	 // Each case repeats the same lookup and null check, and only the text differs, so a new type
	 // needs its own case here.
	 switch(this.type) {
		case 0: {
		 // findViewById returns null when the current layout has no tips view, so the case skips
		 // the write instead of failing.
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按视频可播放");
		 }
		 return;
		}
		case 1: {
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按语音可播放");
		 }
		 return;
		}
		case 2: {
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按图片可查看大图");
		 }
		 return;
		}
		case 3: {
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按文档可使用文件浏览器打开");
		 }
		 return;
		}
		case 4: {
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按图片可查看大图");
		 }
		 return;
		}
		case 5: {
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按图片可查看大图");
		 }
		 return;
		}
		case 6: {
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按图片可查看大图");
		 }
		 return;
		}
		case 7: {
		 TextView tips = (TextView)((android.app.Activity)this.target).findViewById(R.id.tips);
		 if (tips != null) {
			tips.setText("长按图片可查看大图");
		 }
		 return;
		}
		default:
		 // Types outside 0–7 reach throw null, which raises a NullPointerException.
		 throw null;
	 }
	}
}
