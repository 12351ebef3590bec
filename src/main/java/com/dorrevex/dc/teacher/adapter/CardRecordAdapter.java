/*
 * Renders student card transaction records. Each item is cast to a JlBean, and bindRecord fills
 * the title, date, signed amount and type icon from it.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.base.SingleDelegateAdapter;
import com.dorrevex.dc.teacher.adapter.base.ViewHolder;
import com.dorrevex.dc.teacher.entity.StudentCardRecordsEntity;

import java.util.List;

public class CardRecordAdapter extends SingleDelegateAdapter {

    public CardRecordAdapter(Context context, int layoutId, List dataList) {
        super(context, layoutId, dataList);
    }

    /**
     * The sign and icon depend on xftype. "1" gives a minus sign and the pay icon, and "2" gives a
     * plus sign and the cz icon. For example, opfire "12.5" with xftype "1" shows "-12.5元".
     */
    protected void bindRecord(ViewHolder viewHolder, StudentCardRecordsEntity.DataBean.JlBean bean, int position) {
        viewHolder.setText(R.id.item_student_card_title, bean.title);
        viewHolder.setText(R.id.item_student_card_date, bean.opdate);
        if ("1".equals(bean.xftype)) {
            viewHolder.setText(R.id.item_student_card_money, "-" + bean.opfire + "元");
            viewHolder.setImageResource(R.id.item_head_img, R.drawable.student_card_pay);
        } else if ("2".equals(bean.xftype)) {
            viewHolder.setText(R.id.item_student_card_money, "+" + bean.opfire + "元");
            viewHolder.setImageResource(R.id.item_head_img, R.drawable.student_card_cz);
        } else {
            // Any other xftype, including null, shows the amount unsigned and no icon.
            viewHolder.setText(R.id.item_student_card_money, bean.opfire + "元");
            // Resource id 0 is passed so that a recycled row drops the icon left by a previous pay
            // or cz record.
            viewHolder.setImageResource(R.id.item_head_img, 0);
        }
    }

    @Override
    protected void convert(ViewHolder viewHolder, Object data, int position) {
        // The data list must hold only JlBean items, because any other type fails this cast.
        StudentCardRecordsEntity.DataBean.JlBean bean = (StudentCardRecordsEntity.DataBean.JlBean) data;
        bindRecord(viewHolder, bean, position);
    }

}
