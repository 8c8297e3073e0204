/*
 * A vertical LinearLayout whose single child, fieldManager, takes the full width and the layout
 * weight, and add stacks views inside fieldManager. remove detaches a view from whatever parent
 * holds it, even one outside this panel, and does nothing for a view with no parent.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import renvolia.mobile.framework.ui.IDevContainer;

/** A screen's panel: its fields stand one under the other in the field manager. */
public class ADDPanel extends LinearLayout implements IDevContainer
{
	private final LinearLayout fieldManager;

	public ADDPanel(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		fieldManager = new LinearLayout(context);
		fieldManager.setOrientation(VERTICAL);
		addView(fieldManager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	public void add(View view)
	{
		fieldManager.addView(view);
	}

	@Override
	public void remove(View view)
	{
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
	}

	@Override
	public View getFieldManager()
	{
		return fieldManager;
	}
}
