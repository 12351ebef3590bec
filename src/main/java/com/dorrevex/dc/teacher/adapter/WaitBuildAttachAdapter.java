/*
 * Shows each pending attachment's file name and its size, converted from the byte count in
 * filesize.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.WaitBuildFuJianEntity;

import java.math.BigDecimal;
import java.util.List;

public class WaitBuildAttachAdapter extends SingleDelegateAdapter {

	public WaitBuildAttachAdapter(Context context, int layoutId, List list) {
		super(context, layoutId, list);
	}

	@Override
	protected void convert(ViewHolder holder, Object item, int position) {
		WaitBuildFuJianEntity entity = (WaitBuildFuJianEntity) item;
		holder.setText(R.id.fujian_name, entity.filename);

		String tmp = entity.filesize;
		// Sizes above 1000000 are shown in M and all others in K, with two decimals rounded away
		// from zero. E.g. "2500000" gives 2.50M, "1234" gives 1.24K, and exactly "1000000" gives
		// 1000.00K. A filesize that is not a number makes BigDecimal throw.
		if (new BigDecimal(tmp).compareTo(new BigDecimal("1000000")) == 1) {
			holder.setText(R.id.fujian_size,
					new BigDecimal(tmp).divide(new BigDecimal("1000000"), 2,
							BigDecimal.ROUND_UP) + "M");
		} else {
			holder.setText(R.id.fujian_size,
					new BigDecimal(tmp).divide(new BigDecimal("1000"), 2,
							BigDecimal.ROUND_UP) + "K");
		}
	}
}
