/*
 * Turns an EditText into ruled paper. Each constructor runs init, which sets the text size,
 * padding and text color and builds the line paint. onDraw then rules one line per line height
 * before the text is drawn on top.
 */
package org.spring.note.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoteEditor extends EditText {

    private Paint backgroundPaint;
    private Paint baselinePaint;

    public NoteEditor(Context context) {
        super(context);
        init();
    }

    public NoteEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NoteEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 设置字体大小、边距和文字颜色
        this.setTextSize(20);
        this.setPadding(10, 0, 10, 0);
        this.setTextColor(Color.rgb(90, 60, 30));

        // 初始化线的画笔
        baselinePaint = new Paint();
        baselinePaint.setColor(Color.rgb(190, 160, 90));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.rgb(225, 228, 180));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The loop bound reaches 2000 pixels past the view's height, so lines keep going below the
        // bottom edge.
        int h = getHeight() + 2000;
        // The line gap is the layout's line height, the distance between text baselines.
        float lineHeight = getLineHeight();
        // The first line sits one line height below the top padding. With a line height of 30 and
        // padding 0, lines fall at 30, 60, 90 and so on.
        float y = lineHeight + this.getPaddingTop();
        while (y < h) {
            // Lines span only between the left and right padding, which init sets to 10 pixels on
            // each side.
            canvas.drawLine(this.getPaddingLeft(), y, this.getWidth()
                    - this.getPaddingRight(), y, baselinePaint);
            y += lineHeight;
        }
        // The text is drawn after the lines, so it stays above them.
        super.onDraw(canvas);
    }
}
