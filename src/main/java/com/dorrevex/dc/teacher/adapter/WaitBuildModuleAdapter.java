/*
 * Shows pending-work modules as grid cells with a name, a count and an icon loaded through
 * AppUtils.Glide with a local drawable passed as its default. Each cell's height is tied to the
 * screen width.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.WaitBuildModuleEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.List;

public class WaitBuildModuleAdapter extends SingleDelegateAdapter {

	public WaitBuildModuleAdapter(Context context, int layoutId, List list) {
		super(context, layoutId, list);
	}

	@Override
	protected void convert(ViewHolder holder, Object item, int position) {
		WaitBuildModuleEntity entity = (WaitBuildModuleEntity) item;

		LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.linearLayout);
		ViewGroup.LayoutParams lp = linearLayout.getLayoutParams();
		// Integer math gives 5/18 of the screen width, e.g. 1080 pixels wide gives 300. The height
		// is written into the existing layout params object.
		lp.height = 5 * AppUtils.getScreenWidth(mContext) / 18;

		holder.setText(R.id.wait_build_gv_name, entity.moduleName);
		holder.setText(R.id.wait_build_gv_number, entity.dbCount);

		ImageView dataImage = (ImageView) holder.getView(R.id.wait_build_gv_img);
		// entity.appIcon goes to the AppUtils Glide helper together with icon_app_document as the
		// default drawable.
		AppUtils.Glide(mContext, entity.appIcon, dataImage, R.drawable.icon_app_document);
	}
}
