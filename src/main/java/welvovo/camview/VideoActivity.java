/*
 * Implements ColorArray to show frames on a SurfaceView. dimensionChanged fits a target rectangle
 * inside the view and allocates a matching bitmap and int pixel array. Callers fill that array
 * through getColorBuffer, and frameReady copies it into the bitmap and draws it into the target.
 * frameReady needs an earlier dimensionChanged, since the buffer and bitmap start null.
 */
package welvovo.camview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.IntBuffer;

public class VideoActivity implements ColorArray {
	int[] mColors;
	
	public void onProgress(int thousandth, int milliseconds) {
		return;
	}
	int mPicWidth, mPicHeight;
	Rect mSrcR;
	RectF mDstR;
	int mTgtX, mTgtY, mTgtW, mTgtH;
	protected SurfaceView mSV;
	protected SurfaceHolder mHolder;
	Bitmap mBmp;
	IntBuffer mBmpBuffer;
	/**
	 * Set true in the constructor, this fits the picture keeping its aspect ratio; false centres
	 * it at no more than native size, clamped to the view.
	 */
	boolean mbScale;
	/**
	 * From the second size change on, frameReady blacks out the whole canvas before drawing.
	 */
	int mInvalidCnt;
	
	public VideoActivity(SurfaceView msv, SurfaceHolder mh) {
		mSV = msv;
		mHolder = mh;
		mbScale = true;
		mInvalidCnt = 0;
	}
	
	public boolean dimensionChanged(int width, int height) {
		Log.i("info", "dimensionChanged: " + width + " * " + height);
		mPicWidth = width;
		mPicHeight = height;
		int w,h;
		w = mSV.getRight() - mSV.getLeft();
		h = mSV.getBottom() - mSV.getTop();
		
		if(mbScale) {
			// 比较宽高比：画面比窗口更宽时按宽度适配
			if((long) mPicWidth * h > (long) w * mPicHeight) {
				mTgtX = 0;
				mTgtW = w;
				mTgtH = (mPicHeight * w) / mPicWidth;
				mTgtY = (h - mTgtH) / 2;
			} else {
				mTgtY = 0;
				mTgtH = h;
				mTgtW = (mPicWidth * h) / mPicHeight;
				mTgtX = (w - mTgtW) / 2;
			}
		} else {
			mTgtW =  w > mPicWidth  ? mPicWidth  : w;
			mTgtH =  h > mPicHeight ? mPicHeight : h;
			mTgtX = (w - mTgtW) / 2;
			mTgtY = (h - mTgtH) / 2;
		}

		if(null == mSrcR) {
			mSrcR = new Rect();
			mDstR = new RectF();
		}

		mBmp = Bitmap.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.ARGB_8888);
		
		// 注意，mBmp.copyPixelsFromBuffer需要ARGB_8888格式的buffer
		mColors = new int[width * height];
		mBmpBuffer = IntBuffer.wrap(mColors);

		
		mSrcR.top = mSrcR.left = 0;
		mSrcR.right = mPicWidth;
		mSrcR.bottom = mPicHeight;
		mDstR.left = mTgtX;
		mDstR.top = mTgtY;
		mDstR.right = mTgtX + mTgtW;
		mDstR.bottom = mTgtY + mTgtH;

		++ mInvalidCnt;
		
		return mColors != null;
	}

	public int[] getColorBuffer() {
		return mColors;
	}
	
	public void frameReady() {
		Canvas c = mHolder.lockCanvas();
		// lockCanvas yields no canvas while the surface is unavailable, so the frame is dropped.
		if(null == c) {
			return;
		}
		
		if(mInvalidCnt > 1) {
			c.drawRGB(0, 0, 0);
		}
		
		// copyPixelsFromBuffer advances the position, so rewind before each copy.
		mBmpBuffer.rewind();
		mBmp.copyPixelsFromBuffer(mBmpBuffer);

		Rect rc = new Rect();
		rc.left = (int)mDstR.left;
		rc.right = (int)mDstR.right;
		rc.top = (int)mDstR.top;
		rc.bottom = (int)mDstR.bottom;
		
		c.clipRect(rc);
		c.drawRGB(0, 0, 0);
		c.drawBitmap(mBmp, null, mDstR, null);
		mHolder.unlockCanvasAndPost(c);
	}
};
