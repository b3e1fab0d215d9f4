/*
 * Click handler that closes the save session dialog by dismissing it, without writing anything to
 * storage.
 */
package torrozo.software.sensor_suite.application;

import android.view.View;

class DismissListener implements View.OnClickListener {

    final SaveSessionDialog fragment;

    DismissListener(SaveSessionDialog saveSessionDialog) {
        fragment = saveSessionDialog;
    }
    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }

}
