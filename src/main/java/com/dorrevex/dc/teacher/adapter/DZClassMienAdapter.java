/*
 * Lists class photo albums grouped by date, each row holding a nested photo grid with its own
 * MienPhotoAdapter. The public editMode flag, read by both the outer and inner adapters, switches
 * rows between viewing and selecting. In edit mode each date shows a select-all toggle and each
 * photo a checkbox. Selection state lives on the entity beans: isAllSelect on the date and
 * isChecked on each photo. Outside edit mode, tapping a photo opens PhotoViewActivity on all
 * photos of that date.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.DZClassMienEntity;
import com.dorrevex.dc.teacher.util.AppUtils;
import com.dorrevex.dc.teacher.view.MyGridView;
import com.dorrevex.dc.teacher.view.photoViewPager.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

public class DZClassMienAdapter extends SingleDelegateAdapter {
    /**
     * Read by both adapters while binding, so a change takes effect only after a redraw.
     */
    public boolean editMode;
    /**
     * Holds the grid adapter built by the most recent bind, so it points at whichever row was
     * bound last, not at a fixed date.
     */
    public MienPhotoAdapter photoAdapter;

    public DZClassMienAdapter(Context context) {
        super(context, R.layout.item_dz_class_mien);
        editMode = false;
    }

    protected void bindMienItem(final ViewHolder holder, final DZClassMienEntity.DataBean.ListBean item, int position) {
        holder.setText(R.id.item_mien_date, item.addDate);
        if (editMode) {
            holder.setVisible(R.id.item_mien_checkall, true);
            if (item.isAllSelect) {
                holder.setText(R.id.item_mien_checkall, "取消");
            } else {
                holder.setText(R.id.item_mien_checkall, "全选");
            }
        } else {
            // Leaving edit mode clears the date's select-all flag during bind, so re-entering edit
            // mode shows 全选 again. Photo isChecked values are not reset here.
            holder.setVisible(R.id.item_mien_checkall, false);
            item.isAllSelect = false;
        }
        // Flips the date's flag and copies it to every photo of that date, so three unchecked
        // photos become checked together. The full redraw rebuilds the grids so the checkboxes
        // match.
        holder.setOnClickListener(R.id.item_mien_checkall, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                item.isAllSelect = !item.isAllSelect;
                for (DZClassMienEntity.DataBean.ListBean.PhotosBean bean : item.photos) {
                    bean.isChecked = item.isAllSelect;
                }
                notifyDataSetChanged();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //photo列表
        MyGridView gridView = (MyGridView) holder.getView(R.id.item_mien_gridview);
        // A new photo adapter is created on every bind, so each grid reflects the current photo
        // flags and editMode.
        photoAdapter = new MienPhotoAdapter(mContext, item.photos);
        gridView.setAdapter(photoAdapter);
    }

    @Override
    protected void convert(ViewHolder holder, Object data, int position) {
        bindMienItem(holder, (DZClassMienEntity.DataBean.ListBean) data, position);
    }

    public class MienPhotoAdapter extends SingleDelegateAdapter {
        public MienPhotoAdapter(Context context, List<?> datas) {
            // The item layout is fixed, and the data list is the date's photos list.
            super(context, R.layout.item_dz_class_mien_img, datas);
        }

        protected void bindPhotoItem(ViewHolder viewHolder, final DZClassMienEntity.DataBean.ListBean.PhotosBean photo, final int position) {
            //图片
            final ImageView img = (ImageView) viewHolder.getView(R.id.item_mien_img);
            final CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.item_mien_check);
            // Outside edit mode the checkboxes are hidden with GONE, so they take no space.
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                if (photo.isChecked) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
            //设置imageView宽高
            ViewGroup.LayoutParams para = img.getLayoutParams();
            // Each cell is a square one third of the screen width minus 40 px. With integer
            // division that is (1080 - 40) / 3 = 346 px on a 1080 px screen.
            para.height = (AppUtils.getScreenWidth(mContext) - 40) / 3;
            para.width = (AppUtils.getScreenWidth(mContext) - 40) / 3;
            //图片
            AppUtils.Glide(mContext, photo.thumbnailsPath, img, R.drawable.icon_default);
            // Keeps the photo bean in step with the box, so both manual toggles and the image tap
            // below update isChecked.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    photo.isChecked = isChecked;
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (editMode) {
                        // In edit mode a tap on the image flips the checkbox, which also updates
                        // the bean through its listener.
                        checkBox.setChecked(!checkBox.isChecked());
                    } else {
                        //获取url
                        List<String> urls = new ArrayList<String>();
                        // mDatas here is the photo adapter's own list. The viewer therefore gets
                        // the full-size imagePath values for this date only, and index is the
                        // tapped photo's position in that list.
                        for (Object b : mDatas) {
                            urls.add(((DZClassMienEntity.DataBean.ListBean.PhotosBean) b).imagePath);
                        }
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        intent.putExtra("index", position);
                        // The cast holds because urls was created as an ArrayList.
                        intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
                        mContext.startActivity(intent);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        @Override
        protected void convert(ViewHolder holder, Object data, int position) {
            bindPhotoItem(holder, (DZClassMienEntity.DataBean.ListBean.PhotosBean) data, position);
        }
    }


}
