package com.bridazo.test.module.bigfiles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage bar of the big files screen: the big files' share of the storage, then the rest of
 * the used storage, on the free storage's track; both in percent of the whole. Until the scan is
 * over the big files' share shows in the track's colour.
 */
public class PercentageProgressBar extends View {
    public int bigFilesPercent;
    public int otherPercent;
    public boolean scanFinish;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PercentageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int bigFilesPercent, int otherPercent) {
        this.bigFilesPercent = bigFilesPercent;
        this.otherPercent = otherPercent;
        invalidate();
    }

    public void setScanFinish(boolean scanFinish) {
        this.scanFinish = scanFinish;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        paint.setColor(0x66FFFFFF);
        canvas.drawRect(0, 0, width, getHeight(), paint);
        float bigFilesEnd = width * bigFilesPercent / 100f;
        paint.setColor(scanFinish ? 0xFFFFC107 : 0x66FFFFFF);
        canvas.drawRect(0, 0, bigFilesEnd, getHeight(), paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(bigFilesEnd, 0, bigFilesEnd + width * otherPercent / 100f, getHeight(), paint);
    }
}
