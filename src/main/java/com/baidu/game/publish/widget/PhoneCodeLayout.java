/*
 * Collects a six-entry verification code through one EditText whose content, after each change, is
 * moved into the codes list and shown across six TextViews. Typed text is appended as one entry, a
 * string of six or more characters replaces the list with its characters, and the delete key
 * removes the last entry. After each change, refreshCodeViews redraws the six cells and tells the
 * listener whether the code is complete. Each constructor calls init, which inflates the layout
 * into this view, binds the cells and input, then adds listeners.
 */
package com.baidu.game.publish.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.game.publish.base.utils.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Six-digit verification code input.
 */
public class PhoneCodeLayout extends RelativeLayout {
	private Context context; 

	private TextView codeOne;

	private TextView codeTwo;

	private TextView codeThree;

	private TextView codeFour;

	private TextView codeFive;

	private TextView codeSix;

	private EditText codeInput;

	/**
	 * Holds one string per cell in order. getPhoneCode joins them, and completion is reported only
	 * when the size is exactly six.
	 */
	private List<String> codes = new ArrayList<String>();

	private OnInputListener inputListener;

	private InputMethodManager inputMethodManager;
	
	public PhoneCodeLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void addListeners() {
		codeInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The setText("") just below fires this callback again with empty text, and this
				// check ignores that call.
				if (editable != null && editable.length() > 0) {
					codeInput.setText("");

					// Once six entries exist, further input is dropped, although the field has
					// already been cleared.
					if (codes.size() < 6) {
						String text = editable.toString().trim();
						// 复制验证码
						if (text.length() >= 6) {
							// Splitting on the empty pattern gives one entry per character,
							// possibly with a leading empty string. Only one entry is removed when
							// there are more than six, so an eight-character string leaves seven
							// entries and is reported incomplete.
							List<String> chars = Arrays.asList(text.split(""));
							codes = new ArrayList<String>(chars);
							if (codes != null && codes.size() > 6) {
								codes.remove(0);
							}
						} else {   // 输入验证码
							// Usually a single typed character, but shorter text, for example 123,
							// becomes one entry holding all three characters.
							codes.add( text);
						}
						refreshCodeViews();
					}
				}
			}
		});

		codeInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Only key-down delete events are consumed, and only while entries remain.
				// Otherwise false lets the field handle the key.
				if (codes != null && keyCode == KeyEvent.KEYCODE_DEL
						&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (codes.size() > 0) {
						codes.remove(codes.size() - 1);
						refreshCodeViews();
						return true;
					}
				}
				return false;
			}
		});

		codeInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int actionId,
							KeyEvent keyEvent) {
						// Any editor action only hides the keyboard and is reported as handled.
						hideKeyboard();
						return true;
					}
				});

	}

	private void init() {
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Inflated with this as the root, so the layout's views become children of this layout and
		// bindViews can find them.
		View view = LayoutInflater.from(context).inflate(
				ResUtils.getLayoutId(context, "bdp_layout_phone_code_six"), this);
		bindViews(view);
		addListeners();
	}


	private void refreshCodeViews() {
		// Cells past the list size show empty text.
		String one = codes.size()>=1 ? codes.get(0) : "";
		String two = codes.size()>=2 ? codes.get(1) : "";
		String three = codes.size()>=3 ? codes.get(2) : "";
		String four = codes.size()>=4 ? codes.get(3) : "";
		String five = codes.size()>=5 ? codes.get(4) : "";
		String six = codes.size()>=6 ? codes.get(5) : "";
		
		codeOne.setText(one);
		codeTwo.setText(two);
		codeThree.setText(three);
		codeFour.setText(four);
		codeFive.setText(five);
		codeSix.setText(six);
		// Runs after every change, including deletions, so the listener hears about a complete
		// code becoming incomplete again.
		notifyInputListener();
	}
	
	public String getPhoneCode(){
		StringBuilder sb = new StringBuilder();
		for(String s:codes){
			sb.append(s);
		}
		return sb.toString();
	}

	public void setOnInputListener(OnInputListener inputListener) {
		this.inputListener = inputListener;
	}

	private void notifyInputListener() {
		if (inputListener == null) {
			return;
		}
		// A list longer than six also reports incomplete.
		if (codes.size() == 6) {
			inputListener.onCodeComplete(getPhoneCode());
		} else {
			inputListener.onCodeIncomplete();
		}
	}
	
	/**
	 * Resets the cells and list directly without notifying the listener. Emptying the field
	 * reaches afterTextChanged with empty text, which that method ignores.
	 */
	public void clearCode() {
		codeOne.setText("");
		codeTwo.setText("");
		codeThree.setText("");
		codeFour.setText("");
		codeFive.setText("");
		codeSix.setText("");
		codes.clear();
		codeInput.setText("");
	}

	private void bindViews(View view) {
		codeOne = view.findViewById(ResUtils.getId(context,"tv_code_one"));
		codeTwo = view.findViewById(ResUtils.getId(context,"tv_code_two"));
		codeThree = view.findViewById(ResUtils.getId(context,"tv_code_three"));
		codeFour = view.findViewById(ResUtils.getId(context,"tv_code_four"));
		codeFive = view.findViewById(ResUtils.getId(context,"tv_code_five"));
		codeSix = view.findViewById(ResUtils.getId(context,""));
		codeInput = view.findViewById(ResUtils.getId(context,"et_code"));
		// Focus is requested at bind time so that keystrokes land in the input.
		codeInput.requestFocus();
		codeInput.setLongClickable(false);
	}

	public PhoneCodeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public interface OnInputListener {
		void onCodeComplete(String code);

		void onCodeIncomplete();
	}

	public void hideKeyboard (){
        // Does nothing when the input lacks focus or the input service was unavailable.
        if (inputMethodManager != null && codeInput.isFocused()){
            inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
