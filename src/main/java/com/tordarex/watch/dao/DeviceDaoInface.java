package com.tordarex.watch.dao;

import android.content.ContentValues;

import com.tordarex.watch.model.Device;

import java.util.List;

/**
 * Device rows are read and changed through caller-built conditions, such as "iscurrent = ?" with
 * {"1"}, where each ? is filled from the matching args array in order. Each method reports success
 * as a boolean.
 */
public interface DeviceDaoInface {

	/**
	 * 增加
	 * 
	 * @param device
	 * @return
	 */
	public boolean addDevice(Device device);

	/**
	 * 修改
	 * 
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateDevice(ContentValues cv, String whereClause,
			String[] whereArgs);

	/**
	 * 修改
	 * 
	 * @param device
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateDevice(Device device, String whereClause,
			String[] whereArgs);

	/**
	 * 查询单个
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Device viewDevice(String selection, String[] selectionArgs);

	/**
	 * 查询列表
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List<Device> listDevice(String selection, String[] selectionArgs);

	/**
	 * 删除
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean deleteDevice(String whereClause, String[] whereArgs);
	
	/**
	 * 删除表中所有数据
	 */
	public void clearDeviceTable();
	
}
