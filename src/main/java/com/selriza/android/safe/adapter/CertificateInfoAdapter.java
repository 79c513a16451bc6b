/*
 * Binds a list of CertificateInfo to rows showing title, project, number and earliest date.
 * Tapping a row's number area opens ModifyPersonalActivity with that certificate's values and its
 * list position as extras. getCount treats a null list as empty, but getItem and getView index the
 * list directly, so they are only called with a non-null list. The callBack field only prints the
 * response body or the failure message to standard output.
 */
package com.selriza.android.safe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.safe.R;
import com.selriza.android.safe.activity.ModifyPersonalActivity;
import com.selriza.android.safe.entity.CertificateInfo;

import java.util.ArrayList;

public class CertificateInfoAdapter extends BaseAdapter
{
	private Context                  context;
	private ArrayList<CertificateInfo> infos;
	RequestCallBack<String> callBack = new RequestCallBack<String>()
	{
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo)
		{
			System.out.println("responseInfo==" + responseInfo.result);
		}
		
		@Override
		public void onFailure(HttpException e, String s)
		{
			System.out.println("fail===" + s);
		}
	};
	
	public CertificateInfoAdapter(Context context, ArrayList<CertificateInfo> infos)
	{
		this.context = context;
		this.infos = infos;
	}
	
	@Override
	public int getCount()
	{
		// A null list yields zero rows, so the list view never calls getView against it.
		return null == infos ? 0 : infos.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return infos.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_certificate_info, null);
			viewHolder = new ViewHolder();
			new CertificateInfo();
			viewHolder.tvCertificateTitle = (TextView) convertView.findViewById(R.id.tvCertificateTitle);
			viewHolder.tvCertificateProject = (TextView) convertView.findViewById(R.id.tvCertificateProject);
			viewHolder.tvCertificateNum = (TextView) convertView.findViewById(R.id.tvCertificateNum);
			viewHolder.tvCertigicateTime = (TextView) convertView.findViewById(R.id.tvCertigicateTime);
			viewHolder.lyCertificateNum = (LinearLayout) convertView.findViewById(R.id.lyCertificateNum);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CertificateInfo certificateInfo = infos.get(position);
		// Concatenating with "" turns any value into text, so a null field shows as the word
		// "null" instead of throwing.
		viewHolder.tvCertificateTitle.setText("" + certificateInfo.getCertificateTitle());
		viewHolder.tvCertificateProject.setText("" + certificateInfo.getCertificateProject());
		viewHolder.tvCertificateNum.setText("" + certificateInfo.getCertificateNum());
		viewHolder.tvCertigicateTime.setText("" + certificateInfo.getEarlyDate());
		// Rebuilt on every bind so the captured certificateInfo and position belong to the row
		// currently shown, not to the one a recycled view showed earlier.
		viewHolder.lyCertificateNum.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, ModifyPersonalActivity.class);
				// These extra keys, including "positoin" as spelled, must match what
				// ModifyPersonalActivity reads; "from" is sent as the string "4", not an int.
				intent.putExtra("from", "4");
				intent.putExtra("name", certificateInfo.getCertificateNum());
				intent.putExtra("subjectName",certificateInfo.getCertificateProject());
				intent.putExtra("positoin", position);
				intent.putExtra("time", certificateInfo.getEarlyDate());
				// FLAG_ACTIVITY_NO_HISTORY keeps the opened activity off the back stack once the
				// user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder
	{
		private TextView tvCertificateTitle;
		private TextView tvCertificateProject;
		private TextView tvCertificateNum;
		private TextView tvCertigicateTime;
		private LinearLayout lyCertificateNum;
	}
}
