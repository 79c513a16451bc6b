/*
 * Shows lessons as a chapter list. A lesson with train state 2 is green, the lesson at index is
 * blue over any other colour, and new lessons show a marker. The adapter also tracks maxIndex, a
 * position one past the finished lessons: getView raises it while binding finished rows,
 * setFinishedLesson raises it for the current lesson, and callers can read or overwrite it.
 * Setting index or finishing a lesson does not redraw; the caller must notify the adapter.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Lesson;

import java.util.ArrayList;

public class VideoLearningAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Lesson> lessonList;
    /**
     * Position of the current lesson; it defaults to 0, so the first row is highlighted until
     * setVoideIndex changes it.
     */
    private int index = 0;
    /**
     * -1 means no finished lesson has been seen and no value has been set.
     */
    private int maxIndex = -1;

    public VideoLearningAdapter(Context context, ArrayList<Lesson> lessonList) {
        this.context = context;
        this.lessonList = lessonList;
    }

    @Override
    public int getCount() {
        return lessonList == null ? 0 : lessonList.size();
    }

    @Override
    public Object getItem(int position) {
        return lessonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hider hider;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chapter_selection, null);
            hider = new Hider();
            hider.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            hider.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            hider.lyChapterSelection = (LinearLayout) convertView.findViewById(R.id.lyChapterSelection);
            hider.cbCheckBox = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
            hider.vLine = convertView.findViewById(R.id.line);
            hider.tvDownState = (TextView) convertView.findViewById(R.id.tvDownState);
            hider.ivNew = (ImageView) convertView.findViewById(R.id.iv_new);
            convertView.setTag(hider);
        } else {
            hider = (Hider) convertView.getTag();
        }

        hider.tvTitle.setText(lessonList.get(position).getTitle());

        hider.ivIcon.setImageResource(R.drawable.ic_course_play);
        // The icon, background and divider colours are set on every bind, so recycled rows always
        // match.
        hider.lyChapterSelection.setBackgroundColor(context.getResources().getColor(R.color.c_202c2f));
        hider.vLine.setBackgroundColor(context.getResources().getColor(R.color.c_384e54));
        // Finished lessons (train state 2) turn green, and binding one raises maxIndex to position +
        // 1 while maxIndex is below the last index. It is never lowered, so with 5 lessons and
        // maxIndex 3, binding a finished row at position 0 leaves it at 3.
        if (lessonList.get(position).getTrainState() == 2) {
            hider.tvTitle.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
            if (maxIndex < (getCount() - 1)) {
                maxIndex = Math.max(maxIndex, position + 1);
            }
        } else {
            hider.tvTitle.setTextColor(context.getResources().getColor(R.color.white));
        }
        if (lessonList.get(position).isNew()) {
            hider.ivNew.setVisibility(View.VISIBLE);
        } else {
            hider.ivNew.setVisibility(View.GONE);
        }
        // Checked after the finished colouring, so the current row shows the highlight even when
        // it is finished.
        if (index == position) {
            hider.tvTitle.setTextColor(context.getResources().getColor(R.color.c_00abd8));
        }
        return convertView;
    }

    /**
     * Only stores the position; the highlight moves after the list is redrawn.
     */
    public void setVoideIndex(int index) {
        this.index = index;
    }

    /**
     * Marks the current lesson finished and raises maxIndex to index + 1 only when maxIndex is at
     * most index and index is at least two from the end. With 5 lessons, index 2 and maxIndex 1
     * give 3; index 3 leaves maxIndex unchanged, since 3 < 3 fails. An index at or past the list
     * size is ignored.
     */
    public void setFinishedLesson() {
        if (index < lessonList.size()) {
            lessonList.get(index).setTrainState(2);
            if (maxIndex <= index && index < getCount() - 2) {
                maxIndex = index + 1;
            }
        }
    }

    public int getMaxFinishIndex() {
        return maxIndex;
    }

    /**
     * Overwrites the value with no range check; later getView binds can only raise it.
     */
    public void setMaxFinishIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    class Hider {
        private LinearLayout lyChapterSelection;
        private ImageView ivIcon;
        private View vLine;
        private TextView tvTitle, tvDownState;
        private CheckBox cbCheckBox;
        private ImageView ivNew;
    }
}
