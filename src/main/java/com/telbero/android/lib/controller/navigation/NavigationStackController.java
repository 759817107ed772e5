/*
 * Declares the operations shared by navigation stack controllers: loading, pushing and replacing
 * pages or view containers, popping and removing entries by URL matcher, querying stack size,
 * emptiness, locking and transition state, showing, hiding and dismissing, and lifecycle hooks. It
 * holds no state or logic of its own. Implementations decide the behavior and call order, and
 * getNavigationStackView exposes the view they drive.
 */
package com.telbero.android.lib.controller.navigation;

import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;

import org.json.JSONObject;

/**
 * Common methods of the navigation stack controllers.
 */
public interface NavigationStackController {
  void loadUrl(String url, String topBarTitle, boolean topBarVisible, boolean topBarHideRootButton, int forceCacheAge);

  void refresh();

  void clearCache();

  void hide();

  void onDestroy();

  void popTo(String urlMatcher);

  String getCurrentUrl();

  void removePage(String urlMatcher);

  void setAlpha(float alpha);

  void onResume();

  void onStart();

  void setPage(int index);

  void pushPage(String url, String title, String cacheKey,
                String barTitle, JSONObject cachedResponse, JSONObject params,
                boolean replaceLast, boolean shouldLoadUrl);

  void pushContainer(SGMainViewContainer mainView);

  void pushViewContainer(SGMainViewContainer mainView, String filename, String url, String title, JSONObject requestParams, JSONObject cachedResponse);

  void popContainer(SGMainViewContainer mainView);

  boolean isTransitioning();

  void show();

  boolean isEmpty();

  void clearStack();

  void reset();

  void onBackPressed();

  int getStackSize();

  void setTitle(String pageTitle);

  boolean isRootVisible();

  void onPause();

  void dismiss();

  boolean isLocked();

  SGNavigationStackView getNavigationStackView();
}
