/*
 * Binds Lesson rows for a chapter list and styles each one by its train state, its new flag and
 * whether its position equals index. The from string picks the icon set: "course" uses play icons
 * and new badge 2, and any other value uses arrow icons and new badge 1. Each visual property is
 * set on every bind, in both branches, so recycled rows never keep another lesson's look.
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

import androidx.core.content.ContextCompat;

import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Lesson;

import java.util.ArrayList;

public class ChapterSelectionAdapter extends BaseAdapter {
	private Context context;
	private String from = "";
	private ArrayList<Lesson> lessonList;
	/**
	 * Position of the highlighted row; the default -1 matches no position, so no row is
	 * highlighted.
	 */
	private int index = -1;
	
	public ChapterSelectionAdapter(Context context, String from, ArrayList<Lesson> lessonList) {
		this.context = context;
		this.from = from;
		this.lessonList = lessonList;
	}

	@Override
	public int getCount() {
		return lessonList == null ? 0 : lessonList.size();
	}

	@Override
	public Object getItem(int i) {
		return lessonList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Hider hider;
		if (view == null) {
			hider = new Hider();
			view = LayoutInflater.from(context).inflate(R.layout.item_chapter_selection, null);
			hider.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			hider.tvFinishedState = (TextView) view.findViewById(R.id.tvFinishedState);
			hider.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			hider.lyChapterSelection = (LinearLayout) view.findViewById(R.id.lyChapterSelection);
			hider.cbCheckBox = (CheckBox) view.findViewById(R.id.cbCheckBox);
			hider.vLine = view.findViewById(R.id.line);
			hider.tvDownState = (TextView) view.findViewById(R.id.tvDownState);
			hider.ivNew = view.findViewById(R.id.iv_new);
			view.setTag(hider);
		} else {
			hider = (Hider) view.getTag();
		}
		Lesson lesson  =lessonList.get(i);
		hider.tvTitle.setText(lesson.getTitle());

		// "course".equals(from) stays false for a null from, so a null from picks the non-course
		// images.
		if("course".equals(from)){
			hider.ivNew.setImageResource(R.drawable.theory_new2);
		}else{
			hider.ivNew.setImageResource(R.drawable.theory_new1);
		}

		// Only train state 2 counts as finished, giving a green title, a visible "已完成" label and a
		// green icon; every other value is treated as unfinished.
		if (lesson.getTrainState() == 2) {
			hider.tvTitle.setTextColor(ContextCompat.getColor(context,R.color.c_10ad6a));
			hider.tvFinishedState.setVisibility(View.VISIBLE);
			hider.tvFinishedState.setText("已完成");
			if("course".equals(from)){
				hider.ivIcon.setImageResource(R.drawable.ic_green_play);
			}else{
				hider.ivIcon.setImageResource(R.drawable.green_right_internal_icon);
			}
		} else {
			hider.tvTitle.setTextColor(context.getResources().getColor(R.color.black));

			// INVISIBLE rather than GONE keeps the label's space reserved in the layout, so the
			// row's layout does not shift between finished and unfinished lessons.
			hider.tvFinishedState.setVisibility(View.INVISIBLE);
			hider.tvFinishedState.setText("未");
			if("course".equals(from)){
				hider.ivIcon.setImageResource(R.drawable.ic_course_play);
			}else{
				hider.ivIcon.setImageResource(R.drawable.right_internal_icon);
			}
		}

		// Both branches set visibility so a recycled row never carries the badge over from another
		// lesson.
		if(lesson.isNew()){
			hider.ivNew.setVisibility(View.VISIBLE);
		}else{
			hider.ivNew.setVisibility(View.GONE);
		}

		// Runs after the state styling so the highlight colour overrides it; in course mode it
		// also swaps the icon back to the plain play icon, even for a finished lesson.
		if (index == i) {
            hider.tvTitle.setTextColor(context.getResources().getColor(R.color.c_00abd8));
			if("course".equals(from)){
				hider.ivIcon.setImageResource(R.drawable.ic_course_play);
			}
		}
		return view;
	}

	class Hider {
		private TextView  tvTitle;
		private ImageView ivIcon;
		private CheckBox cbCheckBox;//选择框
		private TextView tvFinishedState;
		private View vLine;
		private TextView tvDownState;//已下载或未下载
		private LinearLayout lyChapterSelection;
		private ImageView ivNew;
	}
}
