// Stand-in for the chat UI kit's EaseBaseActivity: the base of chat screens (a support-v4
// FragmentActivity). Coming to the front clears the new-message notification; it shows and hides
// a progress dialog for the screen.
package com.easemob.easeui.ui;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.EaseNotifier;

public class EaseBaseActivity extends FragmentActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
        EaseNotifier notifier = EaseUI.getInstance().getNotifier();
        if (notifier != null) {
            notifier.reset();
        }
    }

    public void showProgreessDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
