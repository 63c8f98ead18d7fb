/*
 * A TextView that takes spannable text with newlines and square brackets. setText inserts an extra
 * newline beside each line holding both [ and ]. onDraw then finds those lone-newline lines
 * through the layout and draws a thin grey rule before the text itself is drawn.
 */
package cn.xiaoneng.uiview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotTextView extends TextView {

	private Paint paint = null;

	public RobotTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}

	public RobotTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public RobotTextView(Context context) {
		super(context);
		paint = new Paint();
	}
	
	@SuppressLint("NewApi")
	public RobotTextView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		paint = new Paint();
	}

	/**
	 * Counts of the blocks split by double newlines before the first [ and after the last ];
	 * setText updates them only when such a double newline exists.
	 */
	int blocksBeforeCount = 0;
	int blocksAfterCount = 0;
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text instanceof SpannableStringBuilder) {
			if(text.toString().indexOf("\n") >= 0 && text.toString().indexOf("[") >= 0 && text.toString().indexOf("]") >= 0){
				SpannableStringBuilder style = (SpannableStringBuilder) text;
				String texts[] = text.toString().split("\n");
				String strText = text.toString();
				String beforeFirstBracket = strText.substring(0,strText.indexOf("["));
				String afterLastBracket = strText.substring(strText.lastIndexOf("]"));
				if(beforeFirstBracket.indexOf("\n\n")>= 0){
					String blocksBefore[] = beforeFirstBracket.split("\n\n");
					blocksBeforeCount = blocksBefore.length;
				}
				if(afterLastBracket.indexOf("\n\n") >= 0){
					String blocksAfter[] = afterLastBracket.split("\n\n");
					blocksAfterCount = blocksAfter.length;
				}
				// 在带 [ ] 的行前后插入空行，便于绘制分隔线
				int counts = 0;
				for (int i = 1; i < texts.length; i++) {
					counts = counts + texts[i - 1].length();
					if((texts[i].contains("[") && texts[i].contains("]")) || (texts[i-1].contains("[") && texts[i-1].contains("]"))){
						style.insert(counts, "\n");
						counts = counts + 2;
					}else{
						counts++;
					}
				}
	
				super.setText(style, type);
			}else{
				super.setText(text, type);
			}
		} else {
			super.setText(text, type);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			Layout layout = getLayout();
			int count = 0;
			String text = getText().toString();
			count = getLineCount();
			// This is the average line height; a line count of zero throws ArithmeticException,
			// which the catch absorbs so only the normal text is drawn.
			int height = getHeight() / count;
			int width = getWidth();
			String temps[] = text.split("\n\n");
			for (int i = 0; i < count; i++) {
				int start = layout.getLineStart(i);
				int end = layout.getLineEnd(i);
				String sText = text.substring(start, end);
				// A line that is only a newline is an inserted blank. The rule is drawn a third of
				// a line above its baseline when the next line is bracketed and the double-newline
				// block holding the previous line also has brackets.
				if("\n".equals(sText)){
					sText = text.substring(layout.getLineStart(i+1), layout.getLineEnd(i+1));
					if(sText.contains("[") && sText.contains("]")){
						String strText = text.substring(layout.getLineStart(i-1), layout.getLineEnd(i-1));
						for(int j=0;j<temps.length;j++){
							if(temps[j].contains(strText.trim())){
								if((temps[j].contains("[") && temps[j].contains("]"))){
									int baseline = getLineBounds(i, null);
									drawDivideLine(canvas, 0,baseline - height / 3, width, baseline - height / 3);
								}
							}
						}
					}

				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDraw(canvas);
	}

	private void drawDivideLine(Canvas canvas, int startX, int startY,
			int stopX, int stopY) {
		paint.setColor(Color.rgb(205, 210, 222));
		paint.setStrokeWidth(1);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	
}
