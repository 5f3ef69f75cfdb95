package com.tordarex.watch.device;

import com.tordarex.watch.data.CalorieSettingsActivity;

/**
 * 设备佩戴者信息：当前设备佩戴者的年龄、体重、身高、步长，即卡路里计算参数页
 */
public class DeviceOwnerInfoActivity extends CalorieSettingsActivity {
}
