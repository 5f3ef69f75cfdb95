/*
 * Keeps one list, mListMember, which is shared with the adapter, and refills it from the local
 * member table in showMembers. showMembers runs on every onResume and again when the member fetch
 * started in initData finishes. The first display can therefore show older rows that the fetch
 * then replaces. Tapping a row passes that member on, and the header button opens group switching.
 */
package com.tordarex.watch.member;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.adapter.GroupMembersAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.model.TsModel;
import com.tordarex.watch.user.SettingsGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员管理：家庭组的成员列表（打开时从服务器载入当前家庭组或成员推送所属家庭组的成员，存入本地成员表），可切换家庭组，点击成员进入管理员移交
 */
public class ListMemberActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    /**
     * 切换家庭组
     */
    private LinearLayout mSwitchGroupLayout;
    private ListView mListView;
    private LinearLayout mEmptyLayout;

    /**
     * The adapter was built on this list object, so showMembers refills it in place instead of
     * assigning a new list.
     */
    private List<Member4Show> mListMember = new ArrayList<Member4Show>();
    private GroupMembersAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_member);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
        mSwitchGroupLayout = (LinearLayout) findViewById(R.id.lay_btn_set);
        mListView = (ListView) findViewById(R.id.members_listView);
        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
    }

    private void initData() {
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText(R.string.accounts_member_list_title);
        // The adapter is set before any data arrives, so the list starts empty and is filled in
        // onResume.
        mAdapter = new GroupMembersAdapter(mContext, mListMember);
        mListView.setAdapter(mAdapter);
        TsModel tsModel = (TsModel) getIntent().getSerializableExtra("tsModel");
        Group group = MyApplication.getInstance().getGroupDaoInface().viewGroup("iscurrent = ?", new String[]{"1"});
        // The group from the tsModel extra wins over the current group. With neither, groupId is
        // null and no fetch runs, leaving only what the table already holds.
        String groupId = tsModel != null ? tsModel.getGroupId() : group != null ? group.mId : null;
        if (groupId != null) {
            // showMembers is passed as the callback so the table is read again after the fetch.
            SettingsGroupActivity.getGroupMembers(this, groupId, new Runnable() {
                @Override
                public void run() {
                    showMembers();
                }
            });
        }
    }

    private void setListener() {
        mBackLayout.setOnClickListener(this);
        mSwitchGroupLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SelectMemberActivity reads the group's id and name from this member.
                Bundle bundle = new Bundle();
                // position indexes mListMember directly, which matches the rows because the
                // adapter was given this same list.
                bundle.putSerializable("member4Show", mListMember.get(position));
                redirectToActivity(mContext, SelectMemberActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_go_back:
                onBackPressed();
                break;
            case R.id.lay_btn_set:
                redirectToActivity(mContext, SettingsGroupActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, since SettingsGroupActivity refills the member table with the
        // members of the group picked there.
        showMembers();
    }

    private void showMembers() {
        // Clearing first prevents duplicate rows when the table is read several times.
        mListMember.clear();
        mListMember.addAll(MyApplication.getInstance().getMemberDaoInface().listMember(null, null));
        mAdapter.notifyDataSetChanged();
        // The empty view appears whenever the table read yields no members.
        mEmptyLayout.setVisibility(mListMember.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
