/*
 * Shows a list of attachments, optionally topped by a header row that states how many attachments
 * follow. The header is recognised by a null at index 0. getItemViewType and getViewTypeCount give
 * the header its own recycled view type, and getView switches the shared layoutId before the base
 * class inflates or reuses a row. getViewByVH then fills either the header text or an attachment
 * row. Pictures load through ImageLoadAdapter.loadImage at the size from createImageSize, and
 * other files get a type icon.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.List;

/**
 * Position 0 is a header row showing the attachment count when the list holds null there. Every
 * other position is an attachment.
 */
public class AttachAdapter extends ImageLoadAdapter<AttachModel> {


    public AttachAdapter(Context context, List<AttachModel> datas) {
        // The header layout is only the starting value, since getView overwrites layoutId for each
        // row.
        super(context, datas, R.layout.notify_show_header_topic_layout);
    }

    @Override
    protected ImageSize createImageSize() {
        // Image thumbnails take the intrinsic size of the placeholder drawable, which is read
        // again on every loadImage call.
        Drawable dImage = resources.getDrawable(R.drawable.office_file_jpg);
        return new ImageSize(dImage.getIntrinsicWidth(), dImage.getIntrinsicHeight());
    }

    @Override
    public int getItemViewType(int position) {
        return (isTopic(position) ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isTopic = isTopic(position);
        // layoutId must be set before super.getView runs, because the base class reads it to
        // inflate the row. The separate view type keeps recycled header and attachment views from
        // being mixed.
        layoutId = (isTopic ? R.layout.notify_show_header_topic_layout :
                R.layout.common_attachs_list_item_layout);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void getViewByVH(ViewHolder holder, AttachModel item, int position) {
        boolean isTopic = isTopic(position);

        ImageView imageView = (ImageView) holder.getView(R.id.common_attach_item_type);

        if (isTopic) {
            // The count leaves out the null header entry, e.g. a list of null plus 3 attachments
            // shows 3.
            String text = resources.getString(R.string.format_content_show_attachs, getCount() - 1);
            holder.setText(R.id.notify_show_comment_topic, new ParseText().setDigitalContentStyle(text,
                    14, resources.getColor(R.color.paleturquoise4)));
        }else {
            //非封面
            AttachModel attach = item;

            String fileName = attach.name;
            // The type is the last extension including its dot, e.g. "notes.v2.PDF" gives ".PDF".
            // A null name or a name without a dot falls back to "text".
            String fileType = ((attach.name != null && attach.name.contains("."))
                    ? fileName.substring(fileName.lastIndexOf(".")) : "text");

            int icon = R.drawable.office_file_unknow;
            if (ToastUtils.iconMap.containsKey(fileType))
                icon = ToastUtils.iconMap.get(fileType);
            // The match is case-sensitive, so ".JPG" gets the icon from iconMap or the
            // unknown-file icon instead of a loaded thumbnail.
            if (fileType.matches("\\.(jpg|gif|bmp|jpeg|png)")) {
                loadImage(attach.path, R.drawable.office_file_jpg, imageView);
            } else {
                imageView.setImageResource(icon);
            }

            holder.setText(R.id.common_attach_item_name, fileName);
            holder.setText(R.id.common_attach_item_size, ParseText.formatCalculateResult(attach.size));
        }
    }

    /**
     * Position 0 is the header row only when the list holds a placeholder (null) there; a plain list
     * of attachments shows every attachment.
     */
    private boolean isTopic(int position) {
        return position == 0 && getItem(0) == null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
