/*
 * Binds one module tile of a grid: each item is cast to NewBuildEntity.Bmblist, its moduleName
 * becomes the label, the tile is sized from the screen width and its appIcon is loaded.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.NewBuildEntity;
import com.dorrevex.dc.teacher.util.AppUtils;

import java.util.List;

public class GridAdapter extends BaseListAdapter2 {

    public GridAdapter(Context context, List list) {
        super(context, list, R.layout.activity_new_build_gridview_item);
    }

    @Override
    public void getViewByVH(ViewHolder holder, Object obj, int position) {

        ImageView imgImageView;
        LinearLayout linearLayout;

        imgImageView = (ImageView) holder.getView(R.id.img);

        linearLayout= (LinearLayout) holder.getView(R.id.linearLayout);

        NewBuildEntity.Bmblist bmblist = (NewBuildEntity.Bmblist) obj;

        holder.setText(R.id.name, bmblist.moduleName);

        // Tile height is 5/18 of the screen width in integer math, with the multiply done first to
        // keep precision, e.g. 1080 * 5 = 5400, and 5400 / 18 = 300 px.
        linearLayout.getLayoutParams().height= AppUtils.getScreenWidth(context)*5/18;

        AppUtils.Glide(context,bmblist.appIcon,imgImageView,R.drawable.fwng);

    }
}
