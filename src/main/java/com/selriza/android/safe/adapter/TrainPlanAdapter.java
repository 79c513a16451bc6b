/*
 * Lists training-plan Orders and maps each order's planState to a status image, a title icon and
 * an action button whose label, visibility and click behaviour depend on that state. For states 3,
 * 4, 5, 7, 8 and 9, a click passes the order's user train id with a "plan" or "plan_exam" flag to
 * UpdateExerciseUtil. For state 1 it either queries the server for the payment type or shows a
 * company-payment dialog. The data list may be null until setmDatas or addItem supplies it, and
 * getCount then reports zero. PlanInterface lets the host reload the list after the server rejects
 * a payment-type check.
 */
package com.selriza.android.safe.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.view.ToastUtil;
import com.selriza.android.safe.R;
import com.selriza.android.safe.dao.APIClient;
import com.selriza.android.safe.entity.Order;
import com.selriza.android.safe.util.HhmmssTimeUtil;
import com.selriza.android.safe.util.UIHelper;
import com.selriza.android.safe.util.UpdateExerciseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainPlanAdapter extends BaseAdapter {


    Activity context;
    List<Order> datas;
    /**
     * May be null; the refresh call is null-checked before use.
     */
    PlanInterface event;


    /**
     * This constructor logs datas.size(), so it needs a non-null list.
     */
    public TrainPlanAdapter(Activity context, List<Order> datas, PlanInterface event) {
        this.context = context;
        this.datas = datas;
        this.event = event;
        Log.i("trainPlanAdapter==", "绑定数据====" + datas.size());
    }

    /**
     * Leaves datas null; rows appear only after setmDatas or addItem.
     */
    public TrainPlanAdapter(Activity context, PlanInterface event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public int getCount() {
        // The count is null-safe, but getItem below does no such check.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the layout params declared in
            // train_plan_item.
            convertView = LayoutInflater.from(context).inflate(R.layout.train_plan_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (datas != null) {
            // Declared final so the click listener created below can capture it.
            final Order order = datas.get(position);
            String title = order.getName();
            // A plan with isCentralize equal to 1 gets an on-site study suffix appended to its
            // name.
            title = 1 == order.getIsCentralize() ? title + "(现场学习)" : title;
            holder.tvPlanTitle.setText(title);
            holder.tvCompanyValuse.setText(order.getOrgName());
            String startDate = HhmmssTimeUtil.getTimeStr(order.getStartTime());
            String endDate = HhmmssTimeUtil.getTimeStr(order.getEndTime());
            holder.tvValidTimeValuse.setText(startDate + "——" + endDate);
            // Captured at bind time, so the click listener acts on this state even if the order
            // changes later.
            final int state = order.getPlanState();

            // Study type 3 or exam type 2 shows the exam length in minutes plus the pass score;
            // otherwise the row shows training hours and the detail line. Each branch sets
            // visibility both ways, because a recycled row may carry the other branch's settings.
            if (order.getStudyType() == 3 || order.getExamType() == 2) {
                holder.tvTrainTime.setText("考试时长");
                holder.tvTrianTimeValuse.setText(order.getFinalExamTime() + "分钟");
                holder.tvPassScoreValuse.setText(order.getPassScore() + "分");
                holder.tvPassScore.setVisibility(View.VISIBLE);
                holder.tvPassScoreValuse.setVisibility(View.VISIBLE);
                holder.tvTrainTimeDetail.setVisibility(View.GONE);
            } else {
                holder.tvTrainTime.setText("培训时长");
                holder.tvTrianTimeValuse.setText(order.getHours() + "个学时");
                holder.tvPassScore.setVisibility(View.GONE);
                holder.tvPassScoreValuse.setVisibility(View.GONE);
                holder.tvTrainTimeDetail.setVisibility(View.VISIBLE);
            }
            // State 1 shows only the total minutes, while other states also show minutes studied:
            // total 120 and finished 45 give "(共120分钟  已学习45分钟)". The text is set even when the
            // exam branch has hidden this view.
            if (state == 1) {
                holder.tvTrainTimeDetail.setText("(共" + order.getTotalTime() + "分钟)");
            } else {
                holder.tvTrainTimeDetail.setText("(共" + order.getTotalTime() + "分钟" + "  已学习" + order.getFinishedTime() + "分钟)");
            }
            // Each state picks a pair of drawables and sets the action button. States 0, 2, 6 and
            // 10 hide the button; 1 shows an opening label; 3 to 5 show a study label; 7 and 8
            // show an exam label; and 9 shows an exam-passed label. A state outside 0 to 10 sets
            // none of these, so a recycled row keeps its previous images and button.
            if (state == 0) {
                holder.ivTrainState.setImageResource(R.drawable.train_invalid);
                holder.iconTitle.setImageResource(R.drawable.icon_invalid);
                holder.shapeTextView.setVisibility(View.GONE);
            } else if (state == 1) {
                holder.ivTrainState.setImageResource(R.drawable.train_payment);
                holder.iconTitle.setImageResource(R.drawable.icon_payment);
                holder.shapeTextView.setVisibility(View.VISIBLE);
                // Company-paid plans show a not-yet-opened label, and any other payment type shows
                // an open-now label.
                if ("COMPANY".equals(order.getPaymentType())) {
                    holder.shapeTextView.setText("远程未开通");
                } else {
                    holder.shapeTextView.setText("立即开通");
                }
            } else if (state == 2) {
                holder.ivTrainState.setImageResource(R.drawable.train_no_start);
                holder.iconTitle.setImageResource(R.drawable.icon_no_start);
                holder.shapeTextView.setVisibility(View.GONE);
            } else if (state == 3) {
                holder.ivTrainState.setImageResource(R.drawable.train_study);
                holder.iconTitle.setImageResource(R.drawable.icon_study);
                holder.shapeTextView.setVisibility(View.VISIBLE);
                holder.shapeTextView.setText("进入学习");
            } else if (state == 4) {
                holder.ivTrainState.setImageResource(R.drawable.train_university);
                holder.iconTitle.setImageResource(R.drawable.icon_university);
                holder.shapeTextView.setVisibility(View.VISIBLE);
                holder.shapeTextView.setText("进入学习");
            } else if (state == 5) {
                holder.ivTrainState.setImageResource(R.drawable.train_complete);
                holder.iconTitle.setImageResource(R.drawable.icon_complete);
                holder.shapeTextView.setVisibility(View.VISIBLE);
                holder.shapeTextView.setText("进入学习");
            } else if (state == 6) {
                holder.ivTrainState.setImageResource(R.drawable.train_scene);
                holder.iconTitle.setImageResource(R.drawable.icon_scene);
                holder.shapeTextView.setVisibility(View.GONE);
            } else if (state == 7 || state == 8) {
                holder.ivTrainState.setImageResource(R.drawable.train_wait_exam);
                holder.iconTitle.setImageResource(R.drawable.icon_exam);
                holder.shapeTextView.setVisibility(View.VISIBLE);
                holder.shapeTextView.setText("进入考试");
            } else if (state == 9) {
                holder.ivTrainState.setImageResource(R.drawable.train_complete);
                holder.iconTitle.setImageResource(R.drawable.icon_complete);
                holder.shapeTextView.setVisibility(View.VISIBLE);
                holder.shapeTextView.setText("考试通过");
            } else if (state == 10) {
                holder.ivTrainState.setImageResource(R.drawable.train_complete);
                holder.iconTitle.setImageResource(R.drawable.icon_complete);
                holder.shapeTextView.setVisibility(View.GONE);
            }

            // Exam type 2 hides the button whatever the state branch chose, so its listener cannot
            // be reached.
            if (order.getExamType() == 2) {
                holder.shapeTextView.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, replacing the one left by a recycled row.
            holder.shapeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // States 7, 8 and 9 pass "plan_exam" and states 3 to 5 pass "plan"; state 9
                    // still reacts to clicks. Other states, apart from 1, do nothing.
                    if (state == 3 || state == 4 || state == 5 || state == 7 || state == 8 || state == 9) {
                        String isExam = (state == 7 || state == 8 || state == 9) ? "plan_exam" : "plan";
                        UpdateExerciseUtil util = new UpdateExerciseUtil(context, order.getUserTrainId(), isExam);
                        util.getUpdateExercise();
                    } else if (state == 1) {//立即开通
                        // 根据参数判断跳到在线支付还是企业支付
                        if ("PEOPLE".equals(order.getPaymentType()))/*自主开通*/ {
                            getPaymentType(order);
                        } else {
                            //远程未开通
                            String message = context.getString(R.string.qyff_tips);
                            // A new BaseActivity is created just to call showOneButtonDialog with
                            // this adapter's Activity, and the confirm callback does nothing.
                            new BaseActivity().showOneButtonDialog(context, false, "温馨提示", message, "确定", new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {

                                }
                            });
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 获取支付的类型
     */
    public void getPaymentType(final Order order) {
        // Queries the payment type by order number. If the JSON reports success with code 9000,
        // msg appears with a confirm button that opens the order detail, and cancel does nothing.
        // Success with any other code opens the order detail directly. No success shows msg in a
        // one-button dialog whose confirm triggers event.refresh.
        APIClient.getInstance().getPaymentType(order.getOrderNo(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject info = new JSONObject(responseInfo.result);
                    String msg = info.optString("msg");
                    boolean bool = info.optBoolean("success");
                    if (bool) {
                        int code = info.optInt("code");
                        if (code == 9000) {
                            new BaseActivity().showTwoButtonDialog(context, false, "温馨提示", msg, "自主开通", "取消", new BaseActivity.MyCallback() {
                                @Override
                                public void onclick() {
                                    UIHelper.toOrderDetail(context, order); // 进入订单详情
                                }
                            }, null);
                        } else {
                            UIHelper.toOrderDetail(context, order); // 进入订单详情
                        }
                    } else {
                        new BaseActivity().showOneButtonDialog(context, false, "温馨提示", msg, "确定", new BaseActivity.MyCallback() {
                            @Override
                            public void onclick() {
                                if (event != null) {
                                    event.refresh();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, and the user sees no dialog or toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any network failure shows a fixed connection-failed toast; the msg argument is
                // not displayed.
                ToastUtil.showToast(context, "网络连接失败!", 0);
            }
        });
    }

    /**
     * Replaces the list reference rather than copying it, then redraws.
     */
    public void setmDatas(List<Order> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list in place, which also empties the caller's list if the caller passed it
     * in; a null or empty list returns without notifying.
     */
    public void clear() {
        if (datas == null || datas.isEmpty())
            return;
        Log.i("error", "----clear--");
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Gives addItem a list to append to when none has been set yet.
     */
    public void checkListNull() {
        if (datas == null) {
            datas = new ArrayList<Order>();
        }
    }

    /**
     * Appends in order and redraws. A null argument leaves the rows unchanged with no notify,
     * though a null held list is still replaced by an empty one.
     */
    public void addItem(List<Order> list) {
        checkListNull();
        if (list != null) {
            datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取数据
     */
    public List<Order> getDatas() {
        // Returns the live list, which may be null.
        return datas;
    }


    /**
     * Resolves all child views once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvPlanTitle;
        TextView tvCompanyValuse;
        TextView tvValidTimeValuse;
        TextView tvTrianTimeValuse;
        TextView tvTrainTime;
        TextView tvTrainTimeDetail;
        TextView tvPassScore;
        TextView tvPassScoreValuse;
        TextView shapeTextView;

        ImageView ivTrainState;
        ImageView iconTitle;

        ViewHolder(View view) {
            tvPlanTitle = (TextView) view.findViewById(R.id.tv_title);
            tvCompanyValuse = (TextView) view.findViewById(R.id.tv_company_valuse);
            tvValidTimeValuse = (TextView) view.findViewById(R.id.tv_valid_time_valuse);
            tvTrianTimeValuse = (TextView) view.findViewById(R.id.tv_trian_time_valuse);
            tvTrainTime = (TextView) view.findViewById(R.id.tv_train_time);
            tvTrainTimeDetail = (TextView) view.findViewById(R.id.tv_train_time_detail);
            tvPassScore = (TextView) view.findViewById(R.id.tv_pass_score);
            tvPassScoreValuse = (TextView) view.findViewById(R.id.tv_pass_score_valuse);
            shapeTextView = (TextView) view.findViewById(R.id.shape_text_view);
            ivTrainState = (ImageView) view.findViewById(R.id.iv_train_state);
            iconTitle = (ImageView) view.findViewById(R.id.icon_title);
        }
    }

    /**
     * Implemented by the host to reload plans after the server rejects a payment-type check.
     */
    public interface PlanInterface {
        public void refresh();
    }

}
