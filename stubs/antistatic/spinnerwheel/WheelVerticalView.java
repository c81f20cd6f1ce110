/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.WheelVerticalView: the vertical wheel
 * that layouts name (see AbstractWheel; XML attributes are not read).
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
