/*
 * Contact list that mixes person rows (type 0) with pinned letter header rows (any other type).
 * While person rows are bound, the ids of people with isChecked == 1 are added to or removed from
 * a shared list. getLetterPosition finds a letter's header so the list can jump to it.
 */
package com.dorrevex.dc.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.entity.PeopleEntity;

import java.util.ArrayList;

public class PeopleAdapter2 extends LoadMoreAdapter<PeopleEntity, cc.solart.turbo.BaseViewHolder> {
    /**
     * Holds the ids seen as checked when rows were bound; a checked person whose row has never
     * been bound is not in it.
     */
    private ArrayList<String> selectedUserIds = new ArrayList<>();
    public PeopleAdapter2(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @Override
    protected int getItemType(int position) {
        PeopleEntity entity = getItem(position);
        return entity.type;
    }

    @Override
    protected cc.solart.turbo.BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        final int type = i;
        // Type 0 inflates a person row, and every other value inflates a letter header.
        switch (type) {
            case 0: //联系人
                 return new PersonViewHolder(inflateItemView(R.layout.activity_people_list_item, viewGroup));
            default: //字母栏
            return new PinnedHeaderViewHolder(inflateItemView(R.layout.activity_people_pinned_header, viewGroup));
        }
    }

    @Override
    protected void onBindViewHolder(cc.solart.turbo.BaseViewHolder cViewHolder, PeopleEntity peopleEntity) {
        // Each of the two holder types matches only one of these checks, so a row is bound exactly
        // once.
        if (cViewHolder instanceof PersonViewHolder) {
            ((PersonViewHolder) cViewHolder).bind(peopleEntity);
        }
        if (cViewHolder instanceof PinnedHeaderViewHolder) {
            ((PinnedHeaderViewHolder) cViewHolder).bind(peopleEntity);
        }

    }

    class PersonViewHolder extends cc.solart.turbo.BaseViewHolder {
        private TextView subjectView;
        private TextView nameView;
        public CheckBox selectBox;

        public PersonViewHolder(View itemView) {
            super(itemView);
            subjectView = (TextView) itemView.findViewById(R.id.officialpeople_item_subject);
            nameView = (TextView) itemView.findViewById(R.id.officialpeople_item_name);
            selectBox = (CheckBox) itemView.findViewById(R.id.officialpeople_item_select);
        }

        private void bind(PeopleEntity entity) {
            subjectView.setText(entity.subject);
            nameView.setText(entity.name);
            // Only an isChecked value of 1 counts as selected; any other value unchecks the box
            // and drops the id.
            final boolean selected = entity.isChecked == 1;
            if (selected) {
                // The contains check keeps an id from being added twice when the same row is bound
                // again.
                if (!selectedUserIds.contains(entity.id)) {
                    selectedUserIds.add(entity.id);
                }
            } else {
                selectedUserIds.remove(entity.id);
            }
            selectBox.setChecked(selected);
        }
    }

    class PinnedHeaderViewHolder extends cc.solart.turbo.BaseViewHolder {
        private AppCompatTextView letterView;

        public PinnedHeaderViewHolder(View itemView) {
            super(itemView);
            letterView = (AppCompatTextView) itemView.findViewById(R.id.textview);
        }

        private void bind(PeopleEntity entity) {
            String pycut = entity.pinyinCut;
            // Only the first character of pinyinCut is shown, so a header entity needs a non-empty
            // pinyinCut.
            letterView.setText(pycut.substring(0, 1));

        }
    }

    public void clearSelectedUserIds() {
        this.selectedUserIds.clear();
    }
    /**
     * Scans from the top for the first type 1 item whose pinyinCut equals the letter exactly, and
     * returns -1 if there is none. For example, "B" returns the index of the B header. Headers of
     * other non-zero types are never matched.
     */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).type == 1 && getData().get(i).pinyinCut.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The live list is returned, so it changes as rows are bound and when clearSelectedUserIds is
     * called.
     */
    public ArrayList<String> getSelectedUserIds() {
        return selectedUserIds;
    }


}
