/*
 * Lists the locally stored family groups and lets the user pick which one is current. A tap resets
 * iscurrent to 0 on every group row, then sets it to 1 on the tapped group's id, reloads the list
 * from the local database and fetches that group's members from the server. getGroupMembers is
 * static and takes the calling activity, so other screens can reuse it: it replaces the local
 * member table with the server's list and then runs an optional callback.
 */
package com.tordarex.watch.user;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordarex.watch.adapter.GroupAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.GroupApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置 - 家庭组管理
 */
public class SettingsGroupActivity extends BaseActivity implements View.OnClickListener {

    //组件区
    private LinearLayout mBackLayout; //返回按钮
    private ListView mListView;

    //家庭列表数据
    private List<Group> mListGroup = new ArrayList<Group>();

    //当前用户
    private Person mPerson;

    //当前使用手表
    private Device mDevice;

    //家庭列表适配器
    private GroupAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_group);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mListView = (ListView) findViewById(R.id.group_listView);
    }

    private void initData() {
        mPerson = MyApplication.getInstance().getPersonDaoInface()
                .viewPerson(null, null);
        // Selects the device row whose iscurrent column equals "1".
        mDevice = MyApplication.getInstance().getDeviceDaoInface()
                .viewDevice("iscurrent = ?", new String[]{"1"});


        // Clearing first keeps a repeated call from duplicating rows.
        mListGroup.clear();
        mListGroup.addAll(MyApplication.getInstance().getGroupDaoInface()
                .listGroup(null, null));
        mAdapter = new GroupAdapter(mContext, mListGroup);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mBackLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //把所有家庭的iscurrent设为0，选中的家庭制定为1
                ContentValues cv = new ContentValues();
                // With a null where clause the update touches every group, so it must run before
                // the chosen row is set, or it would reset that row too.
                cv.put("iscurrent", 0);
                boolean success = MyApplication.getInstance().getGroupDaoInface()
                        .updateGroup(cv, null, null);
                ContentValues values = new ContentValues();
                values.put("iscurrent", 1);
                boolean isok = MyApplication.getInstance().getGroupDaoInface()
                        .updateGroup(values, "_id = ?", new String[]{mListGroup.get(position).mId});
                // Only when both updates report success are the list and the member table
                // refreshed, and otherwise the screen stays as it was.
                if (success && isok) {
                    mListGroup.clear();
                    mListGroup.addAll(MyApplication.getInstance().getGroupDaoInface()
                            .listGroup(null, null));
                    mAdapter.notifyDataSetChanged();
                    // Passing null means nothing extra runs after the members are stored.
                    getGroupMembers(SettingsGroupActivity.this, mListGroup.get(position).mId, null);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_go_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 家庭成员：从服务器载入一个家庭组的成员存入本地成员表，存好后运行onStored（可为null）；成员管理页也用它
     */
    public static void getGroupMembers(final BaseActivity activity, String groupId, final Runnable onStored) {
        // Both callbacks dismiss this dialog, whatever the outcome.
        activity.showLoadingDialog("载入家庭成员中...");
        GroupApi.getInstance(activity).getMemberList(groupId, new HttpCallback() {
            @Override
            public void onError(String t) {
                activity.dismissLoadingDialog();
                ActivityUtil.showToast(activity, t);
            }

            @Override
            public void onComplete(BaseMessage message) {
                activity.dismissLoadingDialog();
                if (message.isSuccess()) {   //获取成功,先清空本地数据库家庭成员表，然后重新添加获取到的成员
                    ArrayList<Member4Show> members = null;
                    try {
                        // A parse failure only prints the trace and leaves members null.
                        members = ParserServer.parseMember4Shows(message.getResultSrc());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The table is cleared even when parsing failed, so a bad response leaves it
                    // empty rather than stale.
                    MyApplication.getInstance().getMemberDaoInface().clearMemberTable();
                    if(members != null) {
                        for (Member4Show m : members) {
                            MyApplication.getInstance().getMemberDaoInface().addMember(m);
                        }
                    }
                    // onStored runs only after a successful response, once the members are
                    // written.
                    if (onStored != null) {
                        onStored.run();
                    }
                } else {
                    // On a server-side error the local member table is left as it was.
                    ActivityUtil.showToast(activity, message.getError_desc());
                }
            }
        });
    }
}
