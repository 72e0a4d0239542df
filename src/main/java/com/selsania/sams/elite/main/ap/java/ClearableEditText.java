/*
 * Shows a clear icon in the right compound-drawable slot of an edit field. The text watcher shows
 * the icon while the text is non-empty. The touch listener treats a touch inside the icon's strip
 * as a tap on the icon and consumes it. All three constructors run init.
 */
package com.selsania.sams.elite.main.ap.java;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selsania.sams.elite.main.ap.R;

/** An EditText with a clear mark at its right that empties the field when tapped. */
public class ClearableEditText extends EditText implements View.OnTouchListener, TextWatcher {
	private Drawable xD;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		xD = getResources().getDrawable(R.drawable.ic_clear_normal);
		// setCompoundDrawables draws a drawable using its own bounds (unlike the IntrinsicBounds
		// variant), so the bounds are set once here.
		xD.setBounds(0, 0, xD.getIntrinsicWidth(), xD.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnTouchListener(this);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps whatever left, top and bottom drawables are already set and changes only the right
		// slot.
		setCompoundDrawables(d[0], d[1], visible ? xD : null, d[3]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The hit zone is the icon's width measured in from the right padding. With width 400,
		// padding 10 and an icon 48 wide, any x above 342 counts.
		if (getCompoundDrawables()[2] != null && event.getX() > getWidth() - getPaddingRight() - xD.getIntrinsicWidth()) {
			if (event.getAction() == MotionEvent.ACTION_UP)
				setText("");
			// Down and move events are consumed as well, so the whole gesture belongs to the icon,
			// but the text is cleared only on ACTION_UP.
			return true;
		}
		return false;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// setText("") lands here with length 0, which hides the icon again.
		setClearIconVisible(s.length() > 0);
	}

	public void afterTextChanged(Editable s) {
	}
}
