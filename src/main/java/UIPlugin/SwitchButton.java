/*
 * Toggle button whose label and background follow its checked state: 开 on a fixed colour when
 * checked, 关 on gray when not.
 */
package UIPlugin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setPadding(30, 8, 30, 8);
		// Runs the state through the override once, so the label and colour are set from the start
		// rather than only after the first toggle.
		setChecked(isChecked());
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "开" : "关");
		setBackgroundColor(checked ? 0xff4caf50 : Color.GRAY);
	}
}
