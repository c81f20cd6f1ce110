/*
 * Backs the album's picture grid: each cell loads its file through the shared ImageLoader and
 * shows a toggle whose checked state is found by matching paths in selectedList, not by reading
 * the item's own flag. Both lists are held by reference, and the click handler changes
 * selectedList directly, so the caller sees the picks without any callback. After each accepted
 * toggle, the optional count label is rewritten.
 */
package com.ww.image.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrelio.android.R;
import com.ww.wwutils.IConstans;
import com.ww.wwutils.WWScreenUtils;
import com.ww.wwutils.WWUitls;

import java.util.ArrayList;

/**
 * Picture grid of the album. dataList is kept by reference (the album swaps folders in it);
 * the toggle adds or removes the picture in selectedList, at most PublicWay.num of them.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private ArrayList<ImageItem> selectedList;
	private ImageLoader imageLoader;
	private TextView countTextView;

	/**
	 * Neither list is copied, so whatever the caller later puts in dataList shows up once the
	 * adapter is told its data changed.
	 */
	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedList = selectedList;
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * The label updated to "完成(n/num)" on every toggle.
	 */
	public void setCountTextView(TextView textView) {
		this.countTextView = textView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ww_adapter_image_choose, null);
			WWScreenUtils.initScale(convertView);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.choosedbt);
			// The holder is cached in the tag so that recycled cells skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		imageLoader.displayImage("file://" + item.imagePath, holder.imageView, IConstans.FENO_INFO_LIST_IMG_OPTION);
		// The check is recomputed on every bind, so a recycled cell never keeps the previous
		// picture's state; because it matches by path, a different ImageItem object for the same
		// file still shows as checked.
		holder.toggleButton.setChecked(indexOfSelected(item) > -1);
		// The listener is replaced on every bind so that it captures this position's item rather
		// than the one the recycled cell showed before.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToggleButton toggleButton = (ToggleButton) v;
				// ToggleButton flips its state before calling onClick, so isChecked is already the
				// new state the user asked for.
				if (toggleButton.isChecked()) {
					// With num 9 and nine pictures picked, a tenth tap is undone and the toast
					// shown; the return also skips the label update.
					if (selectedList.size() >= PublicWay.num) {
						toggleButton.setChecked(false);
						WWUitls.showToastWithMessage(mContext, "最多只能选择" + PublicWay.num + "张图片");
						return;
					}
					item.isSelected = true;
					selectedList.add(item);
				} else {
					item.isSelected = false;
					// The loop removes every entry with this path, and clears each entry's flag
					// too, because an entry may be a different object from item.
					int index = indexOfSelected(item);
					while (index > -1) {
						selectedList.get(index).isSelected = false;
						selectedList.remove(index);
						index = indexOfSelected(item);
					}
				}
				if (countTextView != null) {
					countTextView.setText("完成(" + selectedList.size() + "/" + PublicWay.num + ")");
				}
			}
		});
		return convertView;
	}

	/**
	 * Position of the picture in selectedList, compared by path, or -1.
	 */
	private int indexOfSelected(ImageItem item) {
		// This is a linear scan, so each bind costs O(selected); entries with a null path never
		// match.
		for (int i = 0; i < selectedList.size(); i++) {
			String path = selectedList.get(i).imagePath;
			if (path != null && path.equals(item.imagePath)) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		public ImageView imageView;
		public ToggleButton toggleButton;
	}
}
