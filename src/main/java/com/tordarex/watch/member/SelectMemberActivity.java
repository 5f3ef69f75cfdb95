/*
 * Lists the members of one group who can take over its admin role and hands the role to the member
 * the user taps. onCreate builds the views, reads the logged-in Person from the local DAO and the
 * group's Member4Show from the "member4Show" extra, then wires listeners. onResume and
 * pull-to-refresh both call getMemberList, which fetches the group's members, drops the current
 * user and anyone with bound devices, and refills listMember4Show, the list the adapter renders.
 * Tapping a row with a non-empty mId opens a confirm dialog. Confirming calls changeOwner, which
 * closes the screen on success or shows the server's error text.
 */
package com.tordarex.watch.member;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.adapter.GroupMembersAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.model.Member4Show;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.GroupApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description : 群组管理员设置界面:从群成员列表中选择一个指定为管理员
 */
public class SelectMemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回键
     */
    private LinearLayout mBackLayout;
    /**
     * 标题
     */
    private TextView mTitleTv;

    /**
     * 列表刷新
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 成员列表
     */
    private ListView mListView;
    /**
     * 成员列表为空布局
     */
    private LinearLayout mEmptyLayout;

    /**
     * 成员列表数据
     */
    private List<Member4Show> listMember4Show = new ArrayList<Member4Show>();
    /**
     * 成员列表适配器
     */
    private GroupMembersAdapter mMembersAdapter;
    /**
     * 处理更换管理员对话框
     */
    private BaseDialog mChangeOwnerDialog;

    /**
     * Logged-in user, read once in initData and possibly null; getMemberList needs it non-null
     * with a non-empty mId, and filterSelf matches rows against its mId.
     */
    private Person mPerson;
    /**
     * Group context taken from the intent; only its group id (for both requests) and group name
     * (for the dialog text) are read here.
     */
    private Member4Show mMember4Show;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_select_member );
        // initView must run first, because initData and setListener use the views it looks up.
        initView();
        initData();
        setListener();
    }

    private void initView()
    {
        mBackLayout = (LinearLayout) findViewById( R.id.lay_go_back );
        mTitleTv = (TextView) findViewById( R.id.navigation_bar_title );

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById( R.id.member_swipeRefreshLayout );
        // 设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeResources( R.color.theme_color, R.color.theme_color, R.color.theme_color, R.color.theme_color );

        mListView = (ListView)findViewById( R.id.members_listView );
        // Enables pull-to-refresh only while row 0 is the first visible row, so a downward drag in
        // mid-list scrolls instead of refreshing; for example, firstVisibleItem 3 disables it.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(firstVisibleItem == 0)
                {
                    mSwipeRefreshLayout.setEnabled(true);
                }
                else
                {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });

        mEmptyLayout = (LinearLayout) findViewById( R.id.empty_layout );
    }

    private void initData()
    {
        mBackLayout.setVisibility( View.VISIBLE );
        mTitleTv.setText( "设置为管理员" );

        // May return null; getMemberList then shows the login toast and never sends a request.
        mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson( null, null );

        mMember4Show = (Member4Show) getIntent().getSerializableExtra( "member4Show" );

        // The adapter is built on the same listMember4Show instance, so refreshes change that list
        // in place and call notifyDataSetChanged instead of replacing the adapter.
        mMembersAdapter = new GroupMembersAdapter( mContext, listMember4Show );
        mListView.setAdapter( mMembersAdapter );
    }

    private void setListener()
    {
        mBackLayout.setOnClickListener( this );

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes listMember4Show directly, which holds because the adapter
                // renders that same list.
                final Member4Show member = listMember4Show.get(position);

                // Rows without an mId are ignored, since changeOwner sends mId as the new owner.
                if(!TextUtils.isEmpty(member.mId))
                {
                    showChangeOwnerDialog( member );
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMemberList();
            }
        });
    }

    @Override
    public void onClick( View v )
    {
        switch (v.getId())
        {
            case R.id.lay_go_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads every time the screen becomes visible, including right after onCreate, so the
        // list never keeps stale rows from an earlier visit.
        getMemberList();
    }

    private void showChangeOwnerDialog( final Member4Show member )
    {
        // A new dialog is built on every tap, and the field keeps the latest one so the button
        // callbacks can dismiss it.
        mChangeOwnerDialog = new BaseDialog( mContext );
        mChangeOwnerDialog.setTitle( "提示" );

        String name = member.getNickname();
        // Falls back to the username when the nickname is empty, so the prompt always names the
        // member somehow.
        if(TextUtils.isEmpty( name ))
        {
            name = member.getUsername();
        }
        mChangeOwnerDialog.setMessage( "是否将管理圈“" + mMember4Show.getGroup_name() + "”的管理员移交给成员“"+ name + "”" );
        mChangeOwnerDialog.setTitleLineVisibility( View.INVISIBLE );
        mChangeOwnerDialog.setButton1( "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mChangeOwnerDialog.dismiss();
            }
        } );
        mChangeOwnerDialog.setButton2("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog from changeOwner appears before this confirm dialog is
                // dismissed.
                changeOwner( member );
                mChangeOwnerDialog.dismiss();
            }
        } );
        mChangeOwnerDialog.show();
    }

    /**
     * 从成员列表中过滤掉（移除）自己
     *
     * @param listMember4Show - 成员数据列表
     */
    private void filterSelf( List<Member4Show> listMember4Show )
    {
        // With no logged-in person nothing is removed; otherwise only the first row whose mId
        // matches is removed, and the caller's list is changed in place.
        if(mPerson != null)
        {
            Member4Show selectedMember4Show = null;
            for (Member4Show item : listMember4Show)
            {
                if(item.mId.equals( mPerson.mId ))
                {
                    selectedMember4Show = item;
                    break;
                }
            }
            if(selectedMember4Show != null)
            {
                listMember4Show.remove( selectedMember4Show );
            }
        }
    }

    /**
     * 过滤群成员:只保留没有绑定设备的群成员
     *
     * @param listMemberSource - 待过滤的成员数据列表
     * @return - 过滤后的成员数据列表
     */
    private List<Member4Show> filterDevMembers( List<Member4Show> listMemberSource )
    {
        List<Member4Show> listMemberDone = new ArrayList<Member4Show>();
        // Builds a new list and leaves the source untouched; it stays empty when mPerson is null.
        if( mPerson!= null)
        {
            for (Member4Show item : listMemberSource)
            {
                if( item.mDevices.isEmpty() )
                {
                    listMemberDone.add( item );
                }
            }
        }
        return listMemberDone;
    }

    private void getMemberList()
    {
        // Without a logged-in id no request is sent; the else branch stops any spinner started by
        // a pull gesture and asks the user to log in.
        if(mPerson != null && !TextUtils.isEmpty( mPerson.mId ))
        {
            GroupApi.getInstance( mContext ).getMemberList( mMember4Show.getGroup_id(), new HttpCallback() {
                @Override
                public void onError(String error) {
                    // Each callback stops the refresh spinner first, whether the load was started
                    // by a pull or by onResume.
                    mSwipeRefreshLayout.setRefreshing( false );
                    ActivityUtil.showToast( mContext, error, Toast.LENGTH_SHORT );
                }

                @Override
                public void onComplete( BaseMessage result ) {
                    mSwipeRefreshLayout.setRefreshing( false );
                    if (result.isSuccess())
                    {
                        List<Member4Show> listMemberSource = null;
                        // A parse failure is only printed, which leaves listMemberSource null; the
                        // list is then cleared and the empty layout shown.
                        try {
                            listMemberSource = ParserServer.parseMember4Shows( result.getResultSrc() );
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Cleared before the refill, so rows from an earlier load disappear even
                        // when parsing fails.
                        listMember4Show.clear();
                        if (listMemberSource != null)
                        {
                            // 过滤掉自己
                            filterSelf( listMemberSource );
                            // 过滤掉已绑定设备的群成员
                            List<Member4Show> listMemberDone = filterDevMembers( listMemberSource );

                            listMember4Show.addAll( listMemberDone );
                        }
                        mMembersAdapter.notifyDataSetChanged();

                        // Toggles the empty-state layout from the final list size, after the
                        // adapter has been notified.
                        if(listMember4Show.isEmpty())
                        {
                            mEmptyLayout.setVisibility( View.VISIBLE );
                        }
                        else
                        {
                            mEmptyLayout.setVisibility( View.GONE );
                        }
                    }
                    else
                    {
                        // On a failed result the list is left as it was and only the server's
                        // error text is shown.
                        ActivityUtil.showToast( mContext, result.getError_desc(), Toast.LENGTH_SHORT );
                    }

                }
            } );
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing( false );
            ActivityUtil.showToast( mContext, "请登录", Toast.LENGTH_SHORT );
        }

    }

    /**
     * 设置管理员:更换管理员
     * @param member - 新的管理员成员
     */
    private void changeOwner(final Member4Show member)
    {
        // An empty group id stops here with a toast, and no request or loading dialog follows.
        if (TextUtils.isEmpty( mMember4Show.getGroup_id() ))
        {
            ActivityUtil.showToast( mContext, "Group为空" );
        }
        else
        {
            showLoadingDialog( "请求中..." );
            GroupApi.getInstance( mContext ).changeOwner( mMember4Show.getGroup_id(), member.mId, new HttpCallback() {
                @Override
                public void onError(String error) {
                    // A network error only closes the loading dialog; no message is shown and the
                    // screen stays open.
                    dismissLoadingDialog();
                }

                @Override
                public void onComplete( BaseMessage result ) {
                    dismissLoadingDialog();
                    if (result.isSuccess())
                    {
                        // Success closes this screen and returns to the previous one.
                        finish();
                    }
                    else
                    {
                        showTipsDialog(result.getError_desc());
                    }
                }
            } );
        }
    }

}
