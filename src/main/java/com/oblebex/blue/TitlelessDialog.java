/*
 * Dialog that removes its window title bar as soon as it is constructed, so callers supply their
 * own heading.
 */
package com.oblebex.blue;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class TitlelessDialog extends Dialog {

	public TitlelessDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//Must be called before setContentView
	}
}
