/*
 * Feeds a grid with square thumbnails of a list of photos, one image view per item, each loaded
 * from the photo's file path through the shared image loader. The list is held by reference, so
 * the grid shows changes to it only after the adapter is told its data changed.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsaria.hardware.entity.Photo;
import com.jalsaria.hardware.image.ImageLoader;

import java.util.List;

/**
 * Grid of the photos picked for a feedback, each shown from its local path. The list is the
 * caller's live list.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private Context context;
	private List<Photo> photos;

	public PhotoGridAdapter(Context context, List<Photo> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is; only a new view gets its size and crop, so every
		// cell keeps the same look.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 80 density-independent pixels turned into pixels, e.g. 80 × 2.0 = 160 on a density-2
			// screen; the cast drops any fraction.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Runs for recycled views too, so the previous picture is replaced by this position's
		// photo; the loader gets the file path, the view and 0.3f.
		ImageLoader.getInstance().loadFileThumbnail(context, photos.get(position).get_data(), imageView, 0.3f);
		return imageView;
	}
}
