/*
 * Shows a centered dialog that lists training projects through SelectProjectAdapter. Tapping a row
 * goes to the caller's item click listener, which receives the row position and can map it back to
 * the list it passed in.
 */
package com.selriza.android.safe.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selriza.android.safe.R;
import com.selriza.android.safe.adapter.SelectProjectAdapter;
import com.selriza.android.safe.entity.UserTrainInfo;

import java.util.List;

public class SelectProjectDialog extends Dialog {

	private View view;
	private ListView lvSelectProjct;
	private SelectProjectAdapter adapter;

	/**
	 * 选择项目列表
	 * 
	 * @param context
	 * @param onClickListener
	 */
	public SelectProjectDialog(Context context,List<UserTrainInfo> userTrainList,AdapterView.OnItemClickListener onClickListener) {
		super(context, R.style.LoadProgressDialog);
		if (view == null) {
			view = LayoutInflater.from(context)
					.inflate(R.layout.dialog_select_project, null);
			lvSelectProjct=(ListView) view.findViewById(R.id.lvSelectProjct);
		}
		// Each dialog builds its own adapter over the list passed in.
		adapter=new SelectProjectAdapter(context, userTrainList);
		lvSelectProjct.setAdapter(adapter);
		lvSelectProjct.setOnItemClickListener(onClickListener);
		this.setContentView(view);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Only the gravity is set here; size and look come from the dialog style and the layout.
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
	}

}
