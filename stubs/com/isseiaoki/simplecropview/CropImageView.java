// Stand-in for SimpleCropView's CropImageView: shows the image with its crop frame and crops the bitmap to that frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /** FREE: 이미지 전체, RATIO_16_9: 가운데의 가장 큰 16:9 영역 */
    public enum CropMode { FREE, RATIO_16_9 }

    private CropMode mCropMode = CropMode.FREE;
    private Bitmap mBitmap;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    /** 틀 안의 부분만 잘라낸 새 비트맵, 이미지가 없으면 null */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        Rect frame = getFrame();
        return Bitmap.createBitmap(mBitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    /** 비트맵 좌표의 자르기 틀 */
    private Rect getFrame() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (mCropMode == CropMode.RATIO_16_9) {
            int fw = w, fh = h;
            if ((long) w * 9 > (long) h * 16) {
                fw = Math.max(1, h * 16 / 9);
            } else {
                fh = Math.max(1, w * 9 / 16);
            }
            int left = (w - fw) / 2;
            int top = (h - fh) / 2;
            return new Rect(left, top, left + fw, top + fh);
        }
        return new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // 틀을 화면 위치로 옮겨 테두리로 그린다
        RectF frame = new RectF(getFrame());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, mFramePaint);
    }
}
