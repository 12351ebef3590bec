/*
 * Shows a list of file attachments, each row with a type icon or an image thumbnail, the file name
 * and a formatted size. The first row has its own top layout and view type. getView picks the
 * layout for each position before handing off to the inherited row handling. getViewByVH then
 * fills the row from a MyPlanEntity.FileList item.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.MyPlanEntity;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.List;

public class AttachmentAdapter extends ImageLoadAdapter {

    public AttachmentAdapter(Context context, List datas) {
        super(context, datas, R.layout.common_attachs_list_item_top_layout);
    }

    /**
     * Thumbnails take the intrinsic width and height of the image placeholder drawable, so loaded
     * pictures use the same space as the placeholder icon.
     */
    @Override
    protected ImageSize createImageSize() {
        Drawable sizer = resources.getDrawable(R.drawable.office_file_jpg);
        ImageSize imageSize = new ImageSize(sizer.getIntrinsicWidth(), sizer.getIntrinsicHeight());
        return imageSize;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 1 and every other position is type 0, matching the two layouts chosen
        // in getView. This keeps a recycled top row from being reused at a normal position.
        return position == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // layoutId is set before delegating, so the inherited getView runs with the layout meant
        // for this position.
        layoutId = (position == 0) ? R.layout.common_attachs_list_item_top_layout : R.layout.common_attachs_list_item_layout;

        return super.getView(position, convertView, parent);
    }

    @Override
    public void getViewByVH(ViewHolder holder, Object item, int position) {

        ImageView attachImageView = (ImageView) holder.getView(R.id.common_attach_item_type);
        MyPlanEntity.FileList fileItem = (MyPlanEntity.FileList) item;

        String fileName = fileItem.name;
        // The extension keeps its leading dot: "report.pdf" gives ".pdf", and "a.b.png" gives
        // ".png" through lastIndexOf. A null name or one without a dot falls back to "text".
        String fileExt;
        if (fileItem.name == null) {
            fileExt = "text";
        } else if (!fileItem.name.contains(".")) {
            fileExt = "text";
        } else {
            fileExt = fileName.substring(fileName.lastIndexOf("."));
        }

        // Extensions missing from the shared icon map keep the unknown-file icon.
        int iconRes = R.drawable.office_file_unknow;
        if (ToastUtils.fileTypeIcons.containsKey(fileExt)) {
            iconRes = ToastUtils.fileTypeIcons.get(fileExt);
        }

        // matches needs the whole extension to fit the pattern. Image types load the file path as
        // a thumbnail with the image icon as placeholder, and all other types just show the mapped
        // icon.
        if (fileExt.matches("\\.(jpg|gif|bmp|jpeg|png)")) {
            loadImage(fileItem.path, R.drawable.office_file_jpg, attachImageView);
        } else {
            attachImageView.setImageResource(iconRes);
        }
        holder.setText(R.id.common_attach_item_name, fileName);
        holder.setText(R.id.common_attach_item_size, ParseText.formatCalculateResult(fileItem.size));
    }
}
