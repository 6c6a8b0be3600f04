/*
 * Turns a click on a view into a close request that the given ad activity's close handler carries
 * out.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.Logger;

final class CloseClickListener implements View.OnClickListener {
  final InMobiAdActivity adActivity;

  CloseClickListener(InMobiAdActivity activity) {
    super();
    this.adActivity = activity;
  }

  @Override
  public final void onClick(View view) {
    InMobiAdActivity.access$22800(this.adActivity);
    try {
      this.adActivity.closeHandler.handleClose();
    }
    catch(Exception e) {
      Logger.log(2, "InMobi", "SDK encountered unexpected error in processing close request");
    }
  }
}
