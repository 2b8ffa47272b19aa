/*
 * Builds and shows a short toast whose custom view, inflated from mytoast, pairs the given
 * drawable resource with the given text.
 */
package hubei.hg.hyz.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hubei.hg.hyz.R;

public class MyToast {
	/**
	 * 显示带图标的Toast
	 */
	public static void show(Context context, int icon, String text){
		View view = View.inflate(context, R.layout.mytoast, null);
		ImageView iv_icon = view.findViewById(R.id.iv_mytoast);
		TextView tv_text = view.findViewById(R.id.tv_mytoast);
		iv_icon.setImageResource(icon);
		tv_text.setText(text);
		
		// A toast built with new and given a view through setView shows that view in place of the
		// platform's plain text toast, so icon must be a drawable resource id.
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
