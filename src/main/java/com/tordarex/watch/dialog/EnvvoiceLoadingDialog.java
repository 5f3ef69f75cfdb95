/*
 * Full-screen dialog that shows a settable message and stops the shared MediaPlayTools player
 * whenever it is cancelled.
 */
package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.MediaPlayTools;

public class EnvvoiceLoadingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mMessageTv;

    public EnvvoiceLoadingDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        setContentView(R.layout.envvoice_loading_dialog);
        initViews();
        initEvents();
        // Back cancels the dialog through cancel() below, but touches outside it are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        mMessageTv = (TextView) findViewById(R.id.dialog_message_tv);
    }

    private void initEvents() {
    }

    public void setMessage(String msg) {
        mMessageTv.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void cancel() {
        // Only cancellation stops playback here; a plain dismiss() does not pass through this
        // method.
        MediaPlayTools.getInstance().stop();
        super.cancel();
    }

}
