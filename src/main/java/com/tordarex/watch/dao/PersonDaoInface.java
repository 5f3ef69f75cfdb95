package com.tordarex.watch.dao;

import android.content.ContentValues;

import com.tordarex.watch.model.Person;

import java.util.List;

/**
 * Person rows use the same scheme: condition strings with ? placeholders filled from the args
 * array in order. Each change returns a boolean, and clear empties the table.
 */
public interface PersonDaoInface {
	/**
	 * 增加
	 * 
	 * @param person
	 * @return
	 */
	public boolean addPerson(Person person);

	/**
	 * 修改
	 * 
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updatePerson(ContentValues cv, String whereClause,
			String[] whereArgs);


	/**
	 * 查询单个
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Person viewPerson(String selection, String[] selectionArgs);

	/**
	 * 查询列表
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Person> listPerson(String selection, String[] selectionArgs);

	/**
	 * 删除
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean deletePerson(String whereClause, String[] whereArgs);
	
	/**
	 * 删除表中所有数据
	 */
	public void clearPersonTable();
	
}
