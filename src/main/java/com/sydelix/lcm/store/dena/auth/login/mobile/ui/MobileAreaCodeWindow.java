/*
 * Shows a list of area-code strings as a small drop-down popup below an anchor view and reports
 * the row the user taps. The constructor builds the whole view once, `show` anchors it, and
 * `onItemClick` passes the tapped string to the listener and then closes the popup. It is neither
 * focusable nor outside-touchable, so it closes only on a row tap or when the caller dismisses it.
 */
package com.sydelix.lcm.store.dena.auth.login.mobile.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.LCXResources;

import java.util.List;

public class MobileAreaCodeWindow extends PopupWindow
implements AdapterView.OnItemClickListener {

    public interface OnSelectListener {

        void onSelect(String areaCode);

    }

    private final Context mContext;

    private final LCXResources R;

    /**
     * The same list goes to the adapter and is read in `onItemClick`, so a row position is a valid
     * index into it.
     */
    private final List<String> mData;

    private final OnSelectListener mListener;

    public MobileAreaCodeWindow(Context context, List<String> data,
                                OnSelectListener onSelectListener) {
        super(context);
        mContext = context;
        R = LCXResources.getInstance(context);
        mData = data;
        mListener = onSelectListener;
        setView();
        setFocusable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
    }

    private void setView() {
        View view = R.getLayoutForView("dena_store_auth_mobile_area_code_window");
        ListView listView = (ListView) view.findViewById(R.getId("list_view"));
        MobileAreaCodeAdapter adapter = new MobileAreaCodeAdapter(mContext, mData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(view);
        // The size is fixed at 65 by 106 dp whatever the data size; longer lists scroll inside the
        // ListView.
        setWidth(DeviceUtil.dip2px(mContext, 65.0F));
        setHeight(DeviceUtil.dip2px(mContext, 106.0F));
        LCXSkin.apply(mContext, new LCXSkin.Styleable[]{new LCXSkin.Styleable(view.findViewById(R.getId("root_view")),
                LCXSkin.Style.INPUT)});
    }

    public void show(View view) {
        // The y offset of 2 dp leaves a small gap between the anchor and the popup.
        showAsDropDown(view, 0, DeviceUtil.dip2px(mContext, 2.0F));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // Even when no listener is set, the tap still dismisses the popup.
            mListener.onSelect(mData.get(position));
        }
        dismiss();
    }
}
