/*
 * Describes one entry of the side menu and, through getList, also supplies the fixed menu itself.
 * On first use getList fills the internal list with six entries, ids 0 to 5, each with a drawable,
 * a title, isShow 1 and a rightId. Only the examination entry has a nonzero rightId, a prompt icon
 * drawable.
 */
package com.selriza.android.safe.entity;

import com.selriza.android.safe.R;

import java.util.ArrayList;

public class SideMenuItem {

	private int id;
	private int iconId;
	private String title;
	private int isShow;
	private int rightId;
	
	private ArrayList<SideMenuItem> list = new ArrayList<SideMenuItem>();
	
	public SideMenuItem() {
		
	}
	
	public SideMenuItem(final int id, final int iconId,
			final String title, final int isShow, final int rightId) {
		super();
		this.id = id;
		this.iconId = iconId;
		this.title = title;
		this.isShow = isShow;
		this.rightId = rightId;
	}
	
	/**
	 * Appends without clearing, so calling this directly after getList has filled the list adds a
	 * second set of six entries.
	 */
	public void ininData() {
		SideMenuItem theory = new SideMenuItem(0, R.drawable.left_side_theory, "理论学习", 1, 0);
		SideMenuItem exercise = new SideMenuItem(1, R.drawable.left_side_exercise, "习题练习", 1, 0);
		SideMenuItem simulation = new SideMenuItem(2, R.drawable.left_side_simulation, "模拟考试", 1, 0);
		SideMenuItem errorPractice = new SideMenuItem(3, R.drawable.left_side_error_practice, "错题练习", 1, 0);
		SideMenuItem collection = new SideMenuItem(4, R.drawable.left_side_collection, "我的收藏", 1, 0);
		SideMenuItem examination =  new SideMenuItem(5, R.drawable.left_side_examination,
				"考试考核", 1, R.drawable.prompt_icon);
		
		list.add(theory);
		list.add(exercise);
		list.add(simulation);
		list.add(errorPractice);
		list.add(collection);
		list.add(examination);
	}
	
	public ArrayList<SideMenuItem> getList() {
		// An empty list, including one passed in through setList, is refilled with the defaults
		// here, so callers never get an empty menu back.
		if (list.size() <= 0) {
			ininData();
		}
		return list;
	}

	public void setList(ArrayList<SideMenuItem> list) {
		this.list = list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(final int iconId) {
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(final int isShow) {
		this.isShow = isShow;
	}

	public int getRightId() {
		return rightId;
	}

	public void setRightId(final int rightId) {
		this.rightId = rightId;
	}

	@Override
	public String toString() {
		// Prints the prefix SideInfo and leaves out id.
		return "SideInfo [iconId=" + iconId + ", title=" + title + ", isShow="
				+ isShow + ", rightId=" + rightId + "]";
	}

}
