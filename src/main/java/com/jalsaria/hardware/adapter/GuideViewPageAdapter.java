/*
 * Pages through full-screen guide images. CommonUtils.isEnglish at construction picks either a set
 * of three or a set of four. Each page view is inflated once and kept in viewCache by position, so
 * instantiateItem adds the same view again and destroyItem only detaches it. Tapping the image on
 * the last page has the hosting GuideActivity start MainActivity.
 */
package com.jalsaria.hardware.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.main.GuideActivity;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.util.CommonUtils;

/**
 * 导航页适配器
 * 
 */
public class GuideViewPageAdapter extends PagerAdapter {

	private Context context;
	private Integer[] meiImages = { R.drawable.guide_m_bg_one_mei,
			R.drawable.guide_m_bg_two_mei, R.drawable.guide_m_bg_three_mei,
			R.drawable.guide_m_bg_four_mei };
	private Integer[] enImages = { R.drawable.guide_m_bg_one_en,
			R.drawable.guide_m_bg_two_en, R.drawable.guide_m_bg_three_en
	};
	
	private Integer[] images;
	/**
	 * Entries are never removed, so each position keeps its inflated view for the adapter's whole
	 * life.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	public GuideViewPageAdapter(Context context) {
		this.context = context;
			if(CommonUtils.isEnglish(context)){
				images = enImages;
			}else{
				images = meiImages;
			}
		}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the page view itself as the page key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The cached view is the same object that instantiateItem returned for this position, so
		// removing it detaches that page.
		container.removeView(viewCache.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		View view = viewCache.get(position);
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.guide_pager_item_, null);
			viewCache.put(position, view);
		}
		container.addView(view);
		
		ImageView tView = (ImageView) view.findViewById(R.id.guide_layout);
				// If scaled decoding throws, the resource goes to ImageLoader with a transparent
				// placeholder instead.
				try {
					tView.setImageBitmap(ImageUtils.decodeResourceScaled(context, images[position]));
				} catch (Exception e) {
					ImageLoader.getInstance().loadResourceWithPlaceholder(context,
							images[position], tView, R.color.transparent);
				}
		tView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最后一页点击后进入主界面
				if (position == images.length - 1) {
					if (context instanceof GuideActivity) {
						((GuideActivity) context)
								.startActivity(MainActivity.class);
						// Once navigation has started, context is null, so the instanceof check
						// fails and further taps on the last page do nothing.
						context = null;
					}
				}
			}
		});
		return view;
	}
}
