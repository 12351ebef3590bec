/*
 * Fills each attachment row with an icon picked by file suffix, the file name, a formatted size
 * and a done mark when state is 1. The row layout id goes to BaseListAdapter2, and getViewByVH
 * binds one item cast to AttachModel.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.util.ParseText;

import java.util.List;

/**
 * List rows for attachments. Every item must be an AttachModel.
 */
public class HomeworkNewAttachAdapter extends BaseListAdapter2 {

    public HomeworkNewAttachAdapter(Context context, List list) {
        super(context, list, R.layout.homework_new_item_layout);

    }


    @Override
    public void getViewByVH(ViewHolder vh, Object item, int position) {
        TextView fState = (TextView) vh.getView(R.id.homework_new_fstate);
        AttachModel entity = (AttachModel) item;
        String fullName = entity.name;
        String fileNameSuffix = ".EXT";
        // The suffix keeps its dot: "report.PDF" yields ".PDF", which is lowercased to ".pdf" for
        // the lookup. A name with no dot keeps the ".EXT" default.
        int suffixIndex = fullName.lastIndexOf(".");
        if (fullName.length() > suffixIndex && suffixIndex > -1) {
            fileNameSuffix = fullName.substring(suffixIndex);
        }
        // Any lowercased suffix not found in ToastUtils.fileIcons falls back to the unknown-file
        // drawable.
        vh.setImageResource(R.id.homework_new_ficon, ToastUtils.fileIcons.containsKey(fileNameSuffix.toLowerCase()) ? ToastUtils.fileIcons.get(fileNameSuffix.toLowerCase()) : R.drawable.office_file_unknow);
        vh.setText(R.id.homework_new_fname, fullName);
        //文件大小
        fState.setText(ParseText.formatCalculateResult(entity.size));
        //是否已上传
        fState.setCompoundDrawablesWithIntrinsicBounds(0, 0, entity.state == 1 ? R.drawable.ic_action_content_done : 0, 0);
    }
}
