/*
 * A confirm dialog inflated from the exit_dialog layout, with its views looked up by resource
 * name. Confirm reports true and leaves the dialog open for the listener to close; cancel reports
 * false and then dismisses.
 */
package com.jallatro.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldenor.common.tools.PubUtils;

/**
 * 退出支付确认框（布局 exit_dialog）。
 */
public class ExitDialog extends Dialog {

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}

	private Context mContext;
	private OnCloseListener listener;
	private String title;

	public ExitDialog(Context context, int themeResId, OnCloseListener listener) {
		super(context, themeResId);
		this.mContext = context;
		this.listener = listener;
	}

	/**
	 * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
	 * to the exit_title view, and only if it is set before onCreate runs.
	 */
	public ExitDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PubUtils.getIdentifier(mContext, "exit_dialog", "layout"));
		if (title != null) {
			((TextView) findViewById(PubUtils.getIdentifier(mContext, "exit_title", "id"))).setText(title);
		}
		findViewById(PubUtils.getIdentifier(mContext, "exit_confirm", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(ExitDialog.this, true);
			}
		});
		findViewById(PubUtils.getIdentifier(mContext, "exit_cancel", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(ExitDialog.this, false);
				dismiss();
			}
		});
	}
}
