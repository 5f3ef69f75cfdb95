package com.tordarex.watch.dao;

import android.content.ContentValues;

import com.tordarex.watch.model.Member4Show;

import java.util.List;

/**
 * Members are stored and returned as Member4Show. Conditions are caller-built strings whose ?
 * placeholders are filled from the matching args array, and clear empties the whole table.
 */
public interface MemberDaoInface {
	/**
	 * 增加
	 * 
	 * @param member
	 * @return
	 */
	public boolean addMember(Member4Show member);

	/**
	 * 修改
	 * 
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateMember(ContentValues cv, String whereClause,
			String[] whereArgs);


	/**
	 * 查询单个
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Member4Show viewMember(String selection, String[] selectionArgs);

	/**
	 * 查询列表
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Member4Show> listMember(String selection, String[] selectionArgs);

	/**
	 * 删除
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean deleteMember(String whereClause, String[] whereArgs);
	
	/**
	 * 删除表中所有数据
	 */
	public void clearMemberTable();
	
}
