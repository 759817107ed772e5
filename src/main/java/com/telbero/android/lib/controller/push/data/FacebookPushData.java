package com.telbero.android.lib.controller.push.data;

import android.os.Bundle;

/**
 * A Facebook push as it was opened: the extras of the push intent.
 */
public final class FacebookPushData implements PushPayload {

  public Bundle extras;

  public FacebookPushData(Bundle extras) {
    this.extras = extras;
  }
}
