package renvolia.mobile.framework.ui;

import android.view.View;

public interface IDevContainer
{
	void add(View view);
	void remove(View view);
	/** The view that holds the fields; its layout params are LinearLayout.LayoutParams. */
	View getFieldManager();
}
