/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.WheelViewAdapter: what a
 * wheel shows; the wheel observes it for data changes.
 */
package antistatic.spinnerwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
