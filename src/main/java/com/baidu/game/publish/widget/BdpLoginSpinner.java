/*
 * Turns a text view into a calling-code picker. setupCountries stores the list, builds the
 * adapter, picks a default entry from the device locale's region and installs a click listener
 * that opens a full-screen dialog. That dialog lists the same countries, and choosing an entry
 * that has a calling code updates the shown text and the stored code, then closes the dialog. The
 * dialog is created lazily, and its dismiss clears the shared field, so the next click builds a
 * fresh one.
 */
package com.baidu.game.publish.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.model.Country;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Text view that lets the user pick a country calling code from a dialog list.
 */
public class BdpLoginSpinner extends TextView {
	private Context context;
	private Dialog dialog;
	private CountryAdapter adapter;
	private ArrayList<Country> countries = new ArrayList<Country>();
	/**
	 * Keeps this starting value until setupCountries or a list selection replaces it, and both of
	 * those paths store the code with a leading plus sign.
	 */
	private String countryCode = "+86";
	
	public BdpLoginSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	public String getCountryCode() {
		return countryCode;
	}


	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}


	public void setupCountries(ArrayList<Country> countries, Map<String, Country> map) {
		this.countries = countries;
		// The adapter is built before the null-map check, so after a parse failure it exists, but
		// no default text or click listener is set.
		adapter = new CountryAdapter(context, countries);
		String localeCountry = Locale.getDefault().getCountry();
		if(map == null){
			ToastUtils.show(context, "Country Code xml parse error!");
			return;
		}
		Logger.log("Default Country: " + localeCountry);
		// The lookup key is Locale.getCountry(), which is a region code or an empty string.
		Country defaultCountry = map.get(localeCountry);
		if (defaultCountry == null) {
			// Falls back to the first list entry, and an empty list throws here.
			defaultCountry = countries.get(0);
		}
		// The visible text joins the name and code without a plus, for example name X with call 44
		// shows X44, while countryCode becomes +44.
		setText(defaultCountry.getName() + defaultCountry.getCall());
		setCountryCode("+"+defaultCountry.getCall());
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(v);
			}
		});
	}
	
	public void showDialog(View view) {
		// Reuses the dialog while it is open, and dismiss resets this field to null so that a
		// later call constructs a new one.
		if (dialog == null) {
			dialog = new SpinnerDialog(context, ResUtils.getStyleId(context,"bdp_dialog_style_fullscreen_no_ani"));
		}
		dialog.show();
	}
	
	class SpinnerDialog extends Dialog {
		private Context context;
		private ListView listView;
		
		public SpinnerDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}
		
		@Override
		public void dismiss() {
			super.dismiss();
			// Clearing the outer field makes showDialog create a new dialog next time.
			dialog = null;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(ResUtils.getLayoutId(BdpLoginSpinner.this.context,"bdp_spinner_dialog"));
			listView = findViewById(ResUtils.getId(BdpLoginSpinner.this.context,"login_lv_pop"));
			// Shares the outer adapter and countries list, so list positions index straight into
			// countries.
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Entries with an empty calling code, which the adapter draws as headers,
					// ignore taps and leave the dialog open.
					if (!TextUtils.isEmpty(countries.get(position).getCall())) {
						BdpLoginSpinner.this.setText(countries.get(position).getName() + countries.get(position).getCall());
						setCountryCode("+"+countries.get(position).getCall());
						dialog.dismiss();
					}
				}
			});
		}
		
		@Override
		public void show() {
			super.show();
			Window dialogWindow = this.getWindow();
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// The width is 320 dp converted to pixels at the view's density, for example 640 px at
			// density 2.0. The height is 90% of the screen height, for example 1728 of 1920
			// pixels.
			params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f , BdpLoginSpinner.this.getResources().getDisplayMetrics()); // 宽度
			params.height = (int) (metrics.heightPixels * 0.9);
			dialogWindow.setAttributes(params);
		}
	}
}
