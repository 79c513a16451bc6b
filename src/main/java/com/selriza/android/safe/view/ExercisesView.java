/*
 * Builds the Android view for one quiz question and runs its answer flow. getView inflates the
 * layout, writes the typed title, shows up to six options and fills the option label fields that
 * changeStyle and removeStyle later restyle. Click handlers write the user's picks into the
 * Exercises object, grade them with isRight, update its state and isRight codes, and report back
 * through ExerciseInterface. State "0" or "1" makes options clickable; any other state shows them
 * greyed and fixed. An optional popup shows the question's asset image or GIF enlarged 1.7 times.
 */
package com.selriza.android.safe.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.bumptech.glide.Glide;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.BaseActivity.MyCallback;
import com.selriza.android.library.StringUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.entity.Exercises;
import com.selriza.android.safe.util.AssetsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ExercisesView {

	/**
	 * Host activity; used to inflate layouts, read colours and assets, and show the dialog.
	 */
	Activity context;
	/**
	 * The question being shown; the handlers change its user answers, state and isRight code in
	 * place, so the caller sees the result through recordQuestion.
	 */
	Exercises vo;
	/**
	 * Letter label views for options A to F; they are only assigned inside getView, so changeStyle
	 * and removeStyle must not run before getView.
	 */
	TextView tvOptionA,tvOptionB,tvOptionC,tvOptionD,tvOptionE,tvOptionF;
	/**
	 * Answer mode: "1" records and moves on without showing right or wrong; "2" keeps a wrong
	 * answer in state "1"; any other value sets state "2" and shows the result.
	 */
	String isExam;
	PopupWindow popup_window;
	int screenWidth;
	int screenHeigh;
	/**
	 * Receives record, next-question and show-answer callbacks from the click handlers.
	 */
	ExerciseInterface event;
	int num;
	/**
	 * Result row with the right/wrong icon and text; it only becomes visible after grading or when
	 * the question is already in state "2".
	 */
	LinearLayout llKeyAnswer;
	ImageView imgIsRight;
	TextView tvIsRight;
	AssetsUtil assets;
	/**
	 * Stores the inputs and reads the display size at once, so the activity must already have a
	 * window manager when this runs.
	 */
	public ExercisesView(Activity context, Exercises question, String isExam, int num, ExerciseInterface event) {
		this.context = context;
		this.vo = question;
		this.isExam = isExam;
		this.event = event;
		this.num = num;
		assets = new AssetsUtil(context);
		getScreenSize();
	}

	/**
	 * Copies the default display's pixel width and height into screenWidth and screenHeigh.
	 */
	public void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
	}

	/**
	 * Returns null when there is no activity or no question; otherwise it returns a newly inflated
	 * view, with no parent, that the caller has to attach.
	 */
	public View getView() {
		if (context == null || vo == null) {
			return null;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.item_exercies, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		ImageView imgSmall = (ImageView) view.findViewById(R.id.imgSmall);
		LinearLayout llOption01 = (LinearLayout) view.findViewById(R.id.llOption01);
		TextView tvOption01 = (TextView) view.findViewById(R.id.tvOption01);
		LinearLayout llOption02 = (LinearLayout) view.findViewById(R.id.llOption02);
		TextView tvOption02 = (TextView) view.findViewById(R.id.tvOption02);
		LinearLayout llOption03 = (LinearLayout) view.findViewById(R.id.llOption03);
		TextView tvOption03 = (TextView) view.findViewById(R.id.tvOption03);
		LinearLayout llOption04 = (LinearLayout) view.findViewById(R.id.llOption04);
		TextView tvOption04 = (TextView) view.findViewById(R.id.tvOption04);
		LinearLayout llOption05 = (LinearLayout) view.findViewById(R.id.llOption05);
		TextView tvOption05 = (TextView) view.findViewById(R.id.tvOption05);
		LinearLayout llOption06 = (LinearLayout) view.findViewById(R.id.llOption06);
		TextView tvOption06 = (TextView) view.findViewById(R.id.tvOption06);
		Button btnEnsure = (Button) view.findViewById(R.id.btnEnsure);
		WebView chapterGif = (WebView) view.findViewById(R.id.chapter_gif);

		tvOptionA = (TextView) view.findViewById(R.id.tvOptionA);
		tvOptionB = (TextView) view.findViewById(R.id.tvOptionB);
		tvOptionC = (TextView) view.findViewById(R.id.tvOptionC);
		tvOptionD = (TextView) view.findViewById(R.id.tvOptionD);
		tvOptionE = (TextView) view.findViewById(R.id.tvOptionE);
		tvOptionF = (TextView) view.findViewById(R.id.tvOptionF);

		llKeyAnswer =(LinearLayout) view.findViewById(R.id.llKeyAnswer);
		imgIsRight = (ImageView) view.findViewById(R.id.imgIsRight);
		tvIsRight = (TextView) view.findViewById(R.id.tvIsRight);

		String type = "";
		// Type "0", "1" and "2" get a padded label; any other type leaves the label empty, so the
		// title starts with a space followed by the number.
		if ("0".equals(vo.getType())) {
			type = " 判断题 ";
		} else if ("1".equals(vo.getType())) {
			type = " 单选题 ";
		} else if ("2".equals(vo.getType())) {
			type = " 多选题 ";
		}
		String title = type + " " + num + ". " + vo.getTitle();
		SpannableStringBuilder spannableString = new SpannableStringBuilder(
				title);
		BackgroundColorSpan colorSpan = new BackgroundColorSpan(
				context.getResources().getColor(R.color.c_f8b551));
		// Indexes 0 to 5 cover exactly the five characters of a padded label plus the space after
		// it; for " 单选题 " with num 3 the orange and white spans cover " 单选题 " and the number "3."
		// stays plain.
		spannableString.setSpan(colorSpan, 0, 5,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan whitespan = new ForegroundColorSpan(
				context.getResources().getColor(R.color.c_ffffff));
		spannableString.setSpan(whitespan, 0, 5,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tvTitle.setText(spannableString);

		// A non-empty image source is loaded by Glide into the small image, with placeholder and
		// error drawables; the WebView stays hidden on both branches.
		if(!StringUtil.isNullOrEmpty(vo.getImgSrcs())){
			Log.i("图片路径======", vo.getImgSrcs()+"...");
			imgSmall.setVisibility(View.VISIBLE);
			chapterGif.setVisibility(View.GONE);
			Glide.with(context)
					.load(vo.getImgSrcs())
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.error)
					.into(imgSmall);
		}else {
			chapterGif.setVisibility(View.GONE);
			imgSmall.setVisibility(View.GONE);
		}

		// The confirm button appears only for multi-select questions that are not yet in state
		// "2", because multi-select clicks only toggle choices and never grade.
		if("2".equals(vo.getType())&&!"2".equals(vo.getState())){
			btnEnsure.setVisibility(View.VISIBLE);//是否显示确定按钮
		}

		List<String> options = vo.getOptions();//答案项集合
		String state  = vo.getState();//做题状态
		if(options!=null){//答案项不为空则显示控件
			if(options.size()>0){
				// Each option string holds its letter as the first character and its text after
				// it, so "ADrive slowly" shows label "A" and text "Drive slowly"; strings of one
				// character or less leave that row hidden.
				if(options.get(0).length()>1){
					llOption01.setVisibility(View.VISIBLE);
					tvOptionA.setText(options.get(0).substring(0,1));//设置ABC样式标题
					tvOption01.setText(options.get(0).substring(1));
					// In states "0" and "1" each row gets a handler that carries its own letter;
					// in any other state the label is greyed and the row gets no handler.
					if("0".equals(state)||"1".equals(state)){//如果是未做题状态给控件添加事件，否则按灰色显示
						onClick(llOption01,options.get(0).substring(0, 1),tvOptionA);
					}else {
						tvOptionA.setBackgroundResource(R.drawable.gray_frame);
					}
				}
			}
			if(options.size()>1){
				if(options.get(1).length()>1){
					// Divider lines are shown only from the second option on, so a single option
					// has no separator above it.
					view.findViewById(R.id.line01).setVisibility(View.VISIBLE);
					llOption02.setVisibility(View.VISIBLE);
					tvOptionB.setText(options.get(1).substring(0,1));
					tvOption02.setText(options.get(1).substring(1));
					if("0".equals(state)||"1".equals(state)){//如果是未做题状态给控件添加事件，否则按灰色显示
						onClick(llOption02,options.get(1).substring(0, 1),tvOptionB);
					}else {
						tvOptionB.setBackgroundResource(R.drawable.gray_frame);
					}
				}
			}
			if(options.size()>2){
				if(options.get(2).length()>1){
					view.findViewById(R.id.line02).setVisibility(View.VISIBLE);
					llOption03.setVisibility(View.VISIBLE);
					tvOptionC.setText(options.get(2).substring(0, 1));
					tvOption03.setText(options.get(2).substring(1));
					if("0".equals(state)||"1".equals(state)){//如果是未做题状态给控件添加事件，否则按灰色显示
						onClick(llOption03,options.get(2).substring(0, 1),tvOptionC);
					}else {
						tvOptionC.setBackgroundResource(R.drawable.gray_frame);
					}
				}
			}
			if(options.size()>3){
				if(options.get(3).length()>1){
					view.findViewById(R.id.line03).setVisibility(View.VISIBLE);
					llOption04.setVisibility(View.VISIBLE);
					tvOptionD.setText(options.get(3).substring(0, 1));
					tvOption04.setText(options.get(3).substring(1));
					if("0".equals(state)||"1".equals(state)){//如果是未做题状态给控件添加事件，否则按灰色显示
						onClick(llOption04,options.get(3).substring(0, 1),tvOptionD);
					}else {
						tvOptionD.setBackgroundResource(R.drawable.gray_frame);
					}
				}
			}
			if(options.size()>4){
				if(options.get(4).length()>1){
					view.findViewById(R.id.line04).setVisibility(View.VISIBLE);
					llOption05.setVisibility(View.VISIBLE);
					tvOptionE.setText(options.get(4).substring(0, 1));
					tvOption05.setText(options.get(4).substring(1));
					if("0".equals(state)||"1".equals(state)){//如果是未做题状态给控件添加事件，否则按灰色显示
						onClick(llOption05,options.get(4).substring(0, 1),tvOptionE);
					}else {
						tvOptionE.setBackgroundResource(R.drawable.gray_frame);
					}
				}
			}
			if(options.size()>5){
				if(options.get(5).length()>1){
					view.findViewById(R.id.line05).setVisibility(View.VISIBLE);
					llOption06.setVisibility(View.VISIBLE);
					tvOptionF.setText(options.get(5).substring(0, 1));
					tvOption06.setText(options.get(5).substring(1));
					if("0".equals(state)||"1".equals(state)){//如果是未做题状态给控件添加事件，否则按灰色显示
						onClick(llOption06,options.get(5).substring(0, 1),tvOptionF);
					}else {
						tvOptionF.setBackgroundResource(R.drawable.gray_frame);
					}
				}
			}
		}
		/**
		 * 根据做题状态判断控件的样式，如果为未做题，则控件列表无样式，如果为作题中，则显示蓝色样式（控件再做点击事件），如果为已做题，则控件显示样式并显示结果
		 */
		if(!"0".equals(state)){
			// Both "1" and "2" go to changeStyle, which highlights the chosen letters and shows
			// the result row only for "2".
			if("1".equals(state)){
				changeStyle();
			}else if("2".equals(state)){
				changeStyle();
			}
		}

		btnEnsure.setOnClickListener(new OnClickListener() {//对于多选题需要进行确定规则，用户需要点击确定进入规则

			@Override
			public void onClick(View arg0) {
				// A "p" entry is taken out of the answer list before counting, so it never counts
				// as one of the required selections.
				if(vo.getUserAnswer().contains("p")){
					vo.getUserAnswer().remove("p");
				}
				// Fewer than two selections opens a one-button dialog and leaves state, answers
				// and callbacks unchanged.
				if(vo.getUserAnswer()==null||vo.getUserAnswer().size()<=1){//如果用户选择少于两项
					new BaseActivity().showOneButtonDialog(context,true, null, "多选题至少选择2项", "确定", new MyCallback() {

						@Override
						public void onclick() {
						}
					});
				}else {
					// In mode "1" isRight still runs so the isRight code is stored before the
					// question is recorded, but the result row is not shown here.
					if("1".equals(isExam)){//考试，不管对错直接进入下一题
						vo.setState("1");
						isRight();
						event.recordQuestion(vo);//记录此题状态
						event.nextQuestion();//直接进入下一题
					}else {//普通做题模式则显示对错
						if(isRight()){//正确的话保持原样式，提示成功
							vo.setState("2");
							event.recordQuestion(vo);
							event.nextQuestion();
						}else {//错误则显示错误样式，给出错误提示和正确答案
							if("2".equals(isExam)){//模拟考试
								vo.setState("1");
							}else {
								vo.setState("2");//普通做题模式
							}
							event.recordQuestion(vo);
							event.showAnswer();
						}
						// The banner reads the isRight code that isRight has just set; for [A,C]
						// against key [A,B] it shows the wrong icon and the key text from
						// getItemKeys.
						if("0".equals(vo.getIsRight())){
							llKeyAnswer.setVisibility(View.VISIBLE);
							imgIsRight.setImageResource(R.drawable.wrong);
							tvIsRight.setText("回答错误啦，再接再厉！正确答案："+vo.getItemKeys());
							tvIsRight.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
						}else if("1".equals(vo.getIsRight())){
							llKeyAnswer.setVisibility(View.VISIBLE);
							imgIsRight.setImageResource(R.drawable.right);
							tvIsRight.setText("恭喜您，回答正确了哟~");
							tvIsRight.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
						}
					}
				}
			}
		});
		return view;
	}
	/**
	 * 改变做题状态事件
	 * 	按照用户已选的答案显示蓝色样式
	 * 	如果是已做题状态：同时显示对错结果
	 */
	public void changeStyle(){
		// Colours every option the user already chose; "R" also selects A's label and "W" selects
		// B's label. Options not in the list keep their existing style.
		for (int i = 0; i < vo.getUserAnswer().size(); i++) {//如果是已选的答案则按照已选样式显示
			if("A".equals(vo.getUserAnswer().get(i))||"R".equals(vo.getUserAnswer().get(i))){
				tvOptionA.setBackgroundResource(R.drawable.option_blue);
				tvOptionA.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}
			if("B".equals(vo.getUserAnswer().get(i))||"W".equals(vo.getUserAnswer().get(i))){
				tvOptionB.setBackgroundResource(R.drawable.option_blue);
				tvOptionB.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}
			if("C".equals(vo.getUserAnswer().get(i))){
				tvOptionC.setBackgroundResource(R.drawable.option_blue);
				tvOptionC.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}
			if("D".equals(vo.getUserAnswer().get(i))){
				tvOptionD.setBackgroundResource(R.drawable.option_blue);
				tvOptionD.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}
			if("E".equals(vo.getUserAnswer().get(i))){
				tvOptionE.setBackgroundResource(R.drawable.option_blue);
				tvOptionE.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}
			if("F".equals(vo.getUserAnswer().get(i))){
				tvOptionF.setBackgroundResource(R.drawable.option_blue);
				tvOptionF.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}
		}
		// Only a finished question ("2") shows the result row; any isRight code other than "1",
		// including null, shows the wrong message.
		if("2".equals(vo.getState())){
			Log.i("isRight", vo.getIsRight());
			llKeyAnswer.setVisibility(View.VISIBLE);
			if("1".equals(vo.getIsRight())){
				imgIsRight.setImageResource(R.drawable.right);
				tvIsRight.setText("恭喜您，回答正确了哟~");
				tvIsRight.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
			}else {
				imgIsRight.setImageResource(R.drawable.wrong);
				tvIsRight.setText("回答错误啦，正确答案："+vo.getItemKeys());
				tvIsRight.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
			}
		}
	}
	/**
	 * 点击事件
	 * @param view 控件本身
	 * @param optionNum 控件对应的答案
	 * @param tv 控件
	 */
	public void onClick(final View view, final String optionNum, final TextView tv){
		// Multi-select rows only toggle their letter in or out of the answer list until the
		// confirm button grades it; single-choice rows grade on the first tap.
		if(vo.getType().equals("2")){//如果是多选
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(!"2".equals(vo.getState())){//判断是否点击无效
						// Tapping a chosen letter removes it and greys the label, and tapping an
						// unchosen one adds it and turns it blue, so each letter appears at most
						// once.
						if(vo.getUserAnswer().contains(optionNum)){//点击一下，在泛型中添加或删除此答案
							vo.getUserAnswer().remove(optionNum);
							tv.setBackgroundResource(R.drawable.gray_frame);
							tv.setTextColor(context.getResources().getColor(R.color.c_41565b));
						}else {
							vo.getUserAnswer().add(optionNum);
							tv.setBackgroundResource(R.drawable.option_blue);
							tv.setTextColor(context.getResources().getColor(R.color.c_ffffff));
						}
					}
				}
			});
		}else {
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(!"2".equals(vo.getState())){//如果已经做过这道题，则无效
						// The list is cleared before the new letter is added, so a single-choice
						// answer always holds exactly one element.
						vo.getUserAnswer().clear();
						vo.getUserAnswer().add(optionNum);
						tv.setBackgroundResource(R.drawable.option_blue);
						tv.setTextColor(context.getResources().getColor(R.color.c_ffffff));
						// Runs after the tapped label is turned blue, so the earlier choice is
						// greyed while the new one stays highlighted.
						removeStyle();
						if("1".equals(isExam)){//考试，不管对错直接进入下一题
							vo.setState("1");
							isRight();
							event.recordQuestion(vo);//记录此题状态
							event.nextQuestion();//直接进入下一题
						}else {//普通做题模式则显示对错
							if(isRight()){//正确的话保持原样式，提示成功
								vo.setState("2");
								event.recordQuestion(vo);
								event.nextQuestion();
							}else {//错误则显示错误样式，给出错误提示和正确答案
								if("2".equals(isExam)){//模拟考试
									vo.setState("1");
								}else {
									vo.setState("2");//普通做题模式
								}
								// Recorded before showAnswer so the callback sees the state set
								// just above.
								event.recordQuestion(vo);
								event.showAnswer();
							}
							if("0".equals(vo.getIsRight())){
								llKeyAnswer.setVisibility(View.VISIBLE);
								imgIsRight.setImageResource(R.drawable.wrong);
								tvIsRight.setText("回答错误啦，再接再厉！正确答案："+vo.getItemKeys());
								tvIsRight.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
							}else if("1".equals(vo.getIsRight())){
								llKeyAnswer.setVisibility(View.VISIBLE);
								imgIsRight.setImageResource(R.drawable.right);
								tvIsRight.setText("恭喜您，回答正确了哟~");
								tvIsRight.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
							}
						}
					}
				}
			});
		}
	}
	/**
	 * 移除样式
	 */
	public void removeStyle(){
		// Every pass resets all six labels, so only the last list element stays blue; with the
		// one-element list of a single-choice tap, for example [C], C is blue and A, B, D, E, F
		// are grey. An empty list leaves the labels as they are.
		for (int i = 0; i < vo.getUserAnswer().size(); i++) {//如果是已选的答案则按照已选样式显示，否者按无样式显示
			if("A".equals(vo.getUserAnswer().get(i))||"R".equals(vo.getUserAnswer().get(i))){
				tvOptionA.setBackgroundResource(R.drawable.option_blue);
				tvOptionA.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}else {
				tvOptionA.setBackgroundResource(R.drawable.gray_frame);
				tvOptionA.setTextColor(context.getResources().getColor(R.color.c_41565b));
			}
			if("B".equals(vo.getUserAnswer().get(i))||"W".equals(vo.getUserAnswer().get(i))){
				tvOptionB.setBackgroundResource(R.drawable.option_blue);
				tvOptionB.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}else {
				tvOptionB.setBackgroundResource(R.drawable.gray_frame);
				tvOptionB.setTextColor(context.getResources().getColor(R.color.c_41565b));
			}
			if("C".equals(vo.getUserAnswer().get(i))){
				tvOptionC.setBackgroundResource(R.drawable.option_blue);
				tvOptionC.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}else {
				tvOptionC.setBackgroundResource(R.drawable.gray_frame);
				tvOptionC.setTextColor(context.getResources().getColor(R.color.c_41565b));
			}
			if("D".equals(vo.getUserAnswer().get(i))){
				tvOptionD.setBackgroundResource(R.drawable.option_blue);
				tvOptionD.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}else {
				tvOptionD.setBackgroundResource(R.drawable.gray_frame);
				tvOptionD.setTextColor(context.getResources().getColor(R.color.c_41565b));
			}
			if("E".equals(vo.getUserAnswer().get(i))){
				tvOptionE.setBackgroundResource(R.drawable.option_blue);
				tvOptionE.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}else {
				tvOptionE.setBackgroundResource(R.drawable.gray_frame);
				tvOptionE.setTextColor(context.getResources().getColor(R.color.c_41565b));
			}
			if("F".equals(vo.getUserAnswer().get(i))){
				tvOptionF.setBackgroundResource(R.drawable.option_blue);
				tvOptionF.setTextColor(context.getResources().getColor(R.color.c_ffffff));
			}else {
				tvOptionF.setBackgroundResource(R.drawable.gray_frame);
				tvOptionF.setTextColor(context.getResources().getColor(R.color.c_41565b));
			}
		}
	}

	/**
	 * Sets the isRight code to "1" or "0" as a side effect and returns the same verdict; the
	 * handlers rely on that code when they show the banner.
	 */
	public boolean isRight(){
		// Order does not matter but count does: key [A,C] with answer [C,A] is right, while
		// [A,C,D] fails on size before any letter is checked.
		if(vo.getKeyList().size()==vo.getUserAnswer().size()){//正确答案与用户答案长度相同才判断，否则一定为错
			for (int i = 0; i < vo.getKeyList().size(); i++) {
				if(!vo.getUserAnswer().contains(vo.getKeyList().get(i))){//每个答案都对才正确
					vo.setIsRight("0");
					return false;
				}
			}
			vo.setIsRight("1");
		}else {
			vo.setIsRight("0");
			return false;
		}
		return true;

	}

	/**
	 * 查看大图的对话框
	 */
	private void imagePopWindow(View view, int width, int height) {
		// Acts as a toggle: an open popup is dismissed and cleared, otherwise a new one is built
		// and centred over the given view.
		if(popup_window!=null){
			popup_window.dismiss();
			popup_window = null;
		}else {
			initPopWindow();
			popup_window.showAtLocation(view, Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置
			popup_window.setFocusable(true);
		}
	}
	/**
	 * 加载图片父容器
	 */
	@SuppressLint("InflateParams")
	private void initPopWindow() {
		// Builds a full-screen popup with a translucent dark background from an asset path; the
		// GIF stream is loaded whatever the extension, and the ".gif" ending only decides which of
		// the two views is visible.
		if(vo.getPath()!=null){
			View view = LayoutInflater.from(context).inflate(R.layout.image_pop, null);
			popup_window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			ColorDrawable dw = new ColorDrawable(0x99000000);
			popup_window.setBackgroundDrawable(dw);// 设置背景
			ImageView image = (ImageView) view.findViewById(R.id.image);
			GifView gif = (GifView) view.findViewById(R.id.gif);
			Bitmap imgBitmap = assets.getImageFromAssetsFileByPath(vo.getPath());
			try {
				gif.setGifImage(context.getAssets().open(vo.getPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(vo.getPath().endsWith(".gif")){
				gif.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
			}else {
				gif.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
			}
			int width = imgBitmap.getWidth();
			int height = imgBitmap.getHeight(); //原图宽高
			// The bitmap and the GIF view are both scaled by 1.7, so a 200×100 image becomes a
			// 340×170 bitmap.
			float scal = (float) 1.7;
			Matrix matrix = new Matrix();
			matrix.postScale(scal, scal); //长和宽放大缩小的比例
			imgBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, width, height, matrix, true);
			image.setImageBitmap(imgBitmap);
			gif.setScaleX(scal);
			gif.setScaleY(scal);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap anywhere on the popup closes it, and the field is reset so the next
					// imagePopWindow call builds a new popup instead of closing the old one.
					if (popup_window != null) {
						popup_window.dismiss();
					}
					popup_window = null;
				}
			});
		}
	}

	/**
	 * Implemented by the host; the handlers always call recordQuestion first, then either
	 * nextQuestion or showAnswer.
	 */
	public interface ExerciseInterface {
		public void nextQuestion();
		public void showAnswer();
		public void recordQuestion(Exercises vo);
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100 into an in-memory buffer and returns a stream that
	 * reads those bytes.
	 */
	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}
}
