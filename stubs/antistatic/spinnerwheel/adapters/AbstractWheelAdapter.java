/*
 * Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.AbstractWheelAdapter: keeps
 * the observers and tells them about data changes.
 */
package antistatic.spinnerwheel.adapters;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Only change events exist here; the library's adapter also has notifyDataInvalidatedEvent.
	 */
	protected void notifyDataChangedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
