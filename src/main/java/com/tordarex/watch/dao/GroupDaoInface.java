package com.tordarex.watch.dao;

import android.content.ContentValues;

import com.tordarex.watch.model.Group;

import java.util.List;

/**
 * Group rows use the same scheme as the other DAOs: condition strings with ? placeholders filled
 * from the args array in order, plus a clear that empties the whole table.
 */
public interface GroupDaoInface {
	/**
	 * 增加
	 * 
	 * @param group
	 * @return
	 */
	public boolean addGroup(Group group);

	/**
	 * 修改
	 * 
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateGroup(ContentValues cv, String whereClause,
			String[] whereArgs);


	/**
	 * 查询单个
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Group viewGroup(String selection, String[] selectionArgs);

	/**
	 * 查询列表
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Group> listGroup(String selection, String[] selectionArgs);

	/**
	 * 删除
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean deleteGroup(String whereClause, String[] whereArgs);
	
	/**
	 * 删除表中所有数据
	 */
	public void clearGroupTable();
	
}
