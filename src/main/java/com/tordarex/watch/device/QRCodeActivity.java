package com.tordarex.watch.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

/**
 * 设备二维码：以二维码图片和文字显示绑定设备用的校验码（getCheckNum.php的checknum，由intent的qrCode传入）
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private TextView mQRCodeTv;
	private ImageView mQRCodeImv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mQRCodeTv = (TextView) findViewById(R.id.qrcode_tv);
		mQRCodeImv = (ImageView) findViewById(R.id.qrcode_imv);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("设备二维码");
		mQRCodeTv.setText(getIntent().getStringExtra("qrCode"));
		mQRCodeImv.setImageBitmap(createQRCode(getIntent().getStringExtra("qrCode"), 480));
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * 把内容编码为边长size像素的黑白二维码图片
	 */
	private Bitmap createQRCode(String content, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}
}
