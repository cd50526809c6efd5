/*
 * Declares one callback that receives an Android Context for setup.
 */
package com.solvenor.hackerstyle.livewallpaper;

import android.content.Context;

public interface ContextInitializer {

    void initialize(Context context);
}
