/*
 * Static helper that picks the flag drawable for a language code by comparing it against a fixed
 * list of codes.
 */
package com.bratedex.app.germanvocabulary.Utils;

import android.widget.ImageButton;

import com.bratedex.app.vn.germanvocabulary.R;

public class FlagIconHelper {
	/**
	 * Codes are matched exactly and case-sensitively; an unlisted code leaves the button's current
	 * image as it was, and a null language throws a NullPointerException.
	 */
	public static void setFlagIcon(ImageButton imageButtonFlag,String language){
		if (language.equals("ar")) {
			imageButtonFlag.setImageResource(R.drawable.flag_ar);
		} else if (language.equals("bn")) {
			imageButtonFlag.setImageResource(R.drawable.flag_bn);
		} else if (language.equals("de")) {
			imageButtonFlag.setImageResource(R.drawable.flag_de);
		} else if (language.equals("en")) {
			imageButtonFlag.setImageResource(R.drawable.flag_en);
		} else if (language.equals("es")) {
			imageButtonFlag.setImageResource(R.drawable.flag_es);
		} else if (language.equals("fr")) {
			imageButtonFlag.setImageResource(R.drawable.flag_fr);
		} else if (language.equals("hi")) {
			imageButtonFlag.setImageResource(R.drawable.flag_hi);
		} else if (language.equals("id")) {
			// The code id uses the flag_in drawable rather than one named after id.
			imageButtonFlag.setImageResource(R.drawable.flag_in);
		} else if (language.equals("ja")) {
			imageButtonFlag.setImageResource(R.drawable.flag_ja);
		} else if (language.equals("ko")) {
			imageButtonFlag.setImageResource(R.drawable.flag_ko);
		} else if (language.equals("pt")) {
			imageButtonFlag.setImageResource(R.drawable.flag_pt);
		} else if (language.equals("ru")) {
			imageButtonFlag.setImageResource(R.drawable.flag_ru);
		} else if (language.equals("th")) {
			imageButtonFlag.setImageResource(R.drawable.flag_th);
		} else if (language.equals("vi")) {
			imageButtonFlag.setImageResource(R.drawable.flag_vi);
		} else if (language.equals("zh_CN")) {
			// Only the underscore forms match, so zh-CN or zh alone fall through with no image
			// change.
			imageButtonFlag.setImageResource(R.drawable.flag_zh_rcn);
		} else if (language.equals("zh_TW")) {
			imageButtonFlag.setImageResource(R.drawable.flag_zh_rtw);
		} else if (language.equals("it")) {
			imageButtonFlag.setImageResource(R.drawable.flag_it);
		}
	}
}
