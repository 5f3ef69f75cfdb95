package com.tordarex.watch.dao;

import android.content.ContentValues;

import com.tordarex.watch.model.Pedometerdata;

/**
 * Stores Pedometerdata, not a class named after posture. Add takes the device id and the day as
 * separate arguments, and there is no list query, only a single-row view.
 */
public interface PostureDataInface {

	/**
	 * 增加
	 * 
	 * @param pedometerdata
	 * @param deviceid
	 * @param searchDate
	 * @return
	 */
	public boolean addPostureData(Pedometerdata pedometerdata, String deviceid,String searchDate);



	/**
	 * 修改
	 * 
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updatePostureData(ContentValues cv, String whereClause,
								  String[] whereArgs);

	/**
	 * 查询单个
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Pedometerdata viewPostureData(String selection, String[] selectionArgs);

	/**
	 * 删除
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean deletePostureData(String whereClause, String[] whereArgs);
	
	/**
	 * 删除表中所有数据
	 */
	public void clearPostureDataTable();
	
}
