/*
 * Shows one of three guide backgrounds, chosen by the position argument. A tap on the page with
 * position 2 opens MainActivity and finishes the host activity, and taps on other pages do
 * nothing. The view is built once in onCreate and reused by onCreateView, and onDetach frees the
 * background bitmap.
 */
package com.jalsaria.cosmetcs.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.hardware.image.ImageUtils;
import com.jalsaria.hardware.main.MainActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.util.LogUtils;
import android.widget.ImageView;

/**
 * 引导页，点击最后一页后进入主页
 */
public class GuideFragment extends Fragment {

    private int position;
    private ImageView backgroundView;

    /**
     * Indexed by position, so position must be 0, 1 or 2.
     */
    private Integer[] backgrounds = { R.drawable.guide_m_bg_one_mei, R.drawable.guide_m_bg_two_mei,
            R.drawable.guide_m_bg_three_mei};

    private View rootView;

    public static GuideFragment newInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        // Read back in onCreate under the same key.
        args.putInt("num", position);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("GuideFragment", "---onCreate---");
        // Inflated once with no parent and reused by every onCreateView call.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide, null);

        // Without arguments, the middle background, at index 1, is used.
        position = (getArguments() != null) ? getArguments().getInt("num") : 1;
        backgroundView = (ImageView) rootView.findViewById(R.id.guide_layout);
        backgroundView.setBackgroundResource(backgrounds[position]);
        View clickLayout = rootView.findViewById(R.id.guide_click);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (position) {
                    // Position 2 is the last background in the array.
                    case 2:
                        Intent i = new Intent(GuideFragment.this.getActivity(), MainActivity.class);
                        getActivity().startActivity(i);
                        // The guide activity is closed once MainActivity has been started.
                        getActivity().finish();
                      break;
  
                    default:
                      break;
              }
         
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is detached from any earlier container before reuse, since a view can have only
        // one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();  
        if (parent != null) {  
            parent.removeView(rootView);
        }  
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.info("GuideFragment", "---onDetach---");
        // Frees the background image, then asks the runtime to run finalizers and collect garbage.
        ImageUtils.recycleImageViewBitmap(backgroundView);
        System.runFinalization();
        System.gc();
    }

}
