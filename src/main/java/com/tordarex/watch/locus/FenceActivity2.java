package com.tordarex.watch.locus;

/**
 * 安全围栏（第二个入口）：与FenceActivity相同的围栏设置界面
 */
public class FenceActivity2 extends FenceActivity {
}
