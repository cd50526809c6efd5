/*
 * Application subclass that adds no behaviour of its own.
 */
package com.solvenor.hackerstyle.livewallpaper;

import android.app.Application;

public class App extends Application {
}
