/*
 * Extends the platform text field so that a drawable fills the right compound slot only while the
 * field has focus and holds text, and releasing a touch inside that icon's horizontal span empties
 * the field. The focus and text-change callbacks both recompute visibility, and each constructor
 * loads the icon once.
 */
package com.baidu.game.publish.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.baidu.game.publish.base.utils.ResUtils;

/**
 * Edit text that shows a clear icon on the right while focused and not empty.
 */
public class BdpLoginEditText extends EditText {
	private Drawable clearIcon;
	
	public BdpLoginEditText(Context context) {
		super(context);
		initClearIcon();
	}
	
	private void initClearIcon() {
		clearIcon = getResources().getDrawable(ResUtils.getDrawableId(getContext(),""));
	}
	
	/**
	 * Rebuilds the compound drawables, keeping the left, top and bottom slots as they are and
	 * swapping only the right slot (index 2) between the icon and null.
	 */
	private void setClearIconVisible(boolean visible) {
		setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0],
				getCompoundDrawables()[1], visible ? clearIcon : null,
				getCompoundDrawables()[3]);
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Focus callbacks carry no text argument, so the current length() is read instead.
		setClearIconVisible(focused && length() > 0);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int count) {
		super.onTextChanged(text, start, before, count);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable drawable = getCompoundDrawables()[2];
			// Clear the text when the touch is released on the clear icon
			if (drawable != null && (event.getX() <= getWidth() - getPaddingRight())
					&& (event.getX() >= getWidth() - getPaddingRight() - drawable.getBounds().width())) {
				// Emptying the text fires onTextChanged, which hides the icon again.
				setText("");
			}
		}
		// The event still goes to the superclass, so cursor placement and normal click handling
		// continue.
		return super.onTouchEvent(event);
	}
	
	public BdpLoginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon();
	}
	
	public BdpLoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initClearIcon();
	}
	
}
