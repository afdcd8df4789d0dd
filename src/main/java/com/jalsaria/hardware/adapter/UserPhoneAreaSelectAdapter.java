/*
 * Lists phone area choices. Tapping a row posts a SelectAreaEvent carrying that entry on the
 * default EventBus, then finishes the hosting activity. The Context is cast to Activity both for
 * the font change on inflate and for finish() on click.
 */
package com.jalsaria.hardware.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.PhoneAreaSelectInfo;
import com.jalsaria.hardware.entity.event.SelectAreaEvent;
import com.jalsaria.hardware.util.FontManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserPhoneAreaSelectAdapter extends BaseAdapter {

    private Context context;
    private List<PhoneAreaSelectInfo> listInfo;

    public UserPhoneAreaSelectAdapter(Context context, List<PhoneAreaSelectInfo> listInfo) {
        super();
        this.context = context;
        this.listInfo = listInfo;
    }

    @Override
    public int getCount() {
        return listInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_phone_area_select, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = ((TextView) convertView.findViewById(R.id.area_name));
            // Fonts are applied once, when the row is inflated; reused rows already carry them.
            FontManager.changeFonts((LinearLayout) convertView.findViewById(R.id.main), (Activity) context);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PhoneAreaSelectInfo info = listInfo.get(position);
        viewHolder.mTextView.setText(info.getAreaName());
        // The listener is replaced on every bind, so a recycled row posts the entry it shows now
        // and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectAreaEvent sInfo = new SelectAreaEvent();
                sInfo.setInfo(info);
                // The event is posted before finish(), so the chosen entry is handed to
                // subscribers before this screen closes.
                EventBus.getDefault().post(sInfo);
                ((Activity) context).finish();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mTextView;
    }

}
