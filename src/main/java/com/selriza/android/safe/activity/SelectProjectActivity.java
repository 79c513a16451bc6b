/*
 * Lets the user switch the active training project and records the choice before reopening the
 * main screen. onCreate groups the user's training entries by subject with grouping and adds one
 * GroupView per group, marking the group that holds the current entry. Picking a group with one
 * entry calls changeProject directly. A group with several entries first opens
 * SelectProjectDialog. changeProject takes the entry's num, its index in the training list. It
 * clears study caches only when the index changes, stores the index on the user and in the saved
 * login data, then starts MainActivity.
 */
package com.selriza.android.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.safe.R;
import com.selriza.android.safe.SelrizaApp;
import com.selriza.android.safe.SelrizaSave;
import com.selriza.android.safe.entity.Group;
import com.selriza.android.safe.entity.NamePwd;
import com.selriza.android.safe.entity.UserInfo;
import com.selriza.android.safe.entity.UserTrainInfo;
import com.selriza.android.safe.util.Utils;
import com.selriza.android.safe.view.GroupView;
import com.selriza.android.safe.view.SelectProjectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目课程
 */
public class SelectProjectActivity extends BaseActivity {
    String from;
    private Context context;
    private LinearLayout ll_projectList;
    private List<UserTrainInfo> usertrainlist;
    private SelectProjectDialog pop;

    private int  selectid=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectproject);
        context=this;
        ll_projectList=(LinearLayout)findViewById(R.id.ll_projectList);
        usertrainlist = SelrizaApp.getAppobj().getUserinfo().getUserTrainDtoInfoList();
        from= getIntent().getStringExtra("fromslect");

        // Nothing is listed when the user has no training entries.
        if(usertrainlist!=null&&usertrainlist.size()>0) {
            List<Group> grouplist=grouping(usertrainlist);

            if (grouplist != null) {

                for (int i = 0; i < grouplist.size(); i++) {

                    // A group is marked current when its string IDs include the active
                    // userTrainId, converted with + "" to match how grouping stores them.
                    boolean isSelect=grouplist.get(i).getTrainIds().contains(SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
                            .getUserTrainId() + "");
                    GroupView groupView = new GroupView(context, grouplist.get(i),isSelect, new GroupView.GroupInterface() {
                        @Override
                        public void selectGroup(Group group) {
                            // A group with several entries opens a picker in which only the entry
                            // whose num equals the saved selectId is flagged as shown. A
                            // single-entry group switches at once using the group's num.
                            if(group.getUserTrainList().size()>1) {
                                System.out.println("有多个子项目");
                                 List<UserTrainInfo> grouplist=group.getUserTrainList();

                                for (int i = 0; i < grouplist.size(); i++) {

                                    if(SelrizaApp.getAppobj().getUserinfo().getSelectId()==grouplist.get(i).getNum()){
                                        grouplist.get(i).setShow(true);
                                    }else{
                                        grouplist.get(i).setShow(false);
                                    }

                                }
                                pop =new SelectProjectDialog(SelectProjectActivity.this, grouplist, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                        pop.dismiss();
                                            // The chosen entry is read from the tag of the row's
                                            // tvProjectTitle view, and its num becomes the new
                                            // selection.
                                            UserTrainInfo trainInfo = (UserTrainInfo) ((TextView) view.findViewById(R.id.tvProjectTitle)).getTag();
                                            changeProject(trainInfo.getNum());
                                     }
                                });
                                pop.show();
                            }else{
                                changeProject(group.getNum());
                            }
                        }
                    });
                    View view= groupView.getView();
                    ll_projectList.addView(view);
                }
            }
        }

        Utils.onRefreshRecord(this);
    }

    /**
     * num is an index into getUserTrainDtoInfoList, as assigned by grouping.
     */
    public void changeProject(int num){
        Log.i("changeProject===", "num===" + num + "==getSelectId==" + SelrizaApp.getAppobj().getUserinfo().getSelectId());
        UserInfo userinfo= SelrizaApp.getAppobj().getUserinfo();
        // 切换到其他项目时清空学习缓存信息
        if(num!=SelrizaApp.getAppobj().getUserinfo().getSelectId()){
            // Only a real change of project copies the app's finished time into the current
            // training info, clears cached study data and empties the lesson id; reselecting the
            // same entry keeps them.
            SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setFinishedTime(SelrizaApp.getAppobj().getFinishedTime());
            Utils.onClearCache(SelectProjectActivity.this);
            userinfo.getUserTranInfo().setUserTrainLessonId("");
        }
        // The new index is stored on the in-memory user, persisted as user JSON and written into
        // the saved NamePwd, so all three copies agree before MainActivity starts.
        userinfo.setSelectId(num);
        SelrizaApp.getAppobj().setUserinfo(userinfo);
        Log.i("iiiii oooo===", ""+SelrizaApp.getAppobj().getUserinfo().getSelectId());
        SelrizaSave.saveUserJson(context,new Gson().toJson(userinfo));
        NamePwd namePwd=SelrizaSave.getNamePwd(context);
        namePwd.setSelectId(num);
        SelrizaSave.saveNamePwd(context,namePwd);
        // Both branches open MainActivity with from=login. Only the update path adds
        // FLAG_ACTIVITY_CLEAR_TOP, which finishes activities above an existing MainActivity in the
        // task.
        if("update".equals(from)){
            Log.i("pppp","pppp"+SelrizaApp.getAppobj().getUserinfo().getSelectId());
            Intent myintent=new Intent(context,MainActivity.class);
            myintent.putExtra("from","login");
            myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myintent);
            AppManager.getInstance().finishActivity(SelectProjectActivity.this);
        }else {
            Intent myintent = new Intent(context, MainActivity.class);
            myintent.putExtra("from","login");
            startActivity(myintent);
            AppManager.getInstance().finishActivity(SelectProjectActivity.this);
        }
    }


    @Override
    public void onBackPressed() {
        // Back also goes to MainActivity with from=login instead of just closing, and leaves the
        // selection unchanged.
        Intent myintent=new Intent(context,MainActivity.class);
        myintent.putExtra("from","login");
        startActivity(myintent);
        AppManager.getInstance().finishActivity(this);

    }

    /**
     * Groups entries by subjectId in first-seen order and numbers every entry by its list
     * position; each group takes its first entry's num and name. For subjects A, B, A the result
     * is group A with nums 0 and 2, then group B with num 1.
     */
    public List<Group> grouping(List<UserTrainInfo> maininfo){
        List<Group> glist=new ArrayList<>();

        if(maininfo!=null&&maininfo.size()>0){
            List<String >gids=new ArrayList<>();
            for(int i=0;i<maininfo.size();i++){
                UserTrainInfo info=maininfo.get(i);
                // setNum changes the caller's UserTrainInfo objects, so the numbering lasts after
                // grouping returns and is what changeProject compares with selectId.
                info.setNum(i);
                if(gids.contains(info.getSubjectId())){   //已经分过组
                    for(int j=0;j<glist.size();j++){
                         if((info.getSubjectId()).equals(glist.get(j).getSubId())){  //把子项目加入group中
                             List<UserTrainInfo> grouplist=glist.get(j).getUserTrainList();
                                 grouplist.add(info);
                             List<String> str=glist.get(j).getTrainIds();
                             str.add(info.getUserTrainId()+"");
                             glist.get(j).setTrainIds(str);
                             glist.get(j).setUserTrainList(grouplist);
                            break;
                         }
                    }

                }else{    //加入新的group
                    Group g=new Group();
                    g.setNum(info.getNum());
                    g.setName(info.getSubjectName());
                    List<UserTrainInfo> glist2=new ArrayList<>();
                    glist2.add(info);
                    g.setUserTrainList(glist2);
                    g.setSubId(info.getSubjectId());
                    List<String> gg=new ArrayList<>();
                    gg.add(info.getUserTrainId()+"");
                    g.setTrainIds(gg);
                    gids.add(info.getSubjectId());
                    glist.add(g);
                }

            }

        }
        // Returns an empty list, not null, for null or empty input.
        return glist;
    }
}
