/*
 * Runs a keyword group search off the main thread and hands the resulting page to the given
 * SearchGroupPresenter on the main thread. Only one search is tracked at a time: the held
 * Disposable is disposed before each new search or by cancelLoading, and it is cleared when a
 * result or error arrives.
 */
package com.zero.xbzx.module.media;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.module.image.SearchGroupPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Description: 搜索群列表
 */
public class GroupListPresenter implements DataBinder {
  private Disposable disposable;

  public void cancelLoading() {
    if (disposable != null) {
      disposable.dispose();
      disposable = null;
    }
  }

  /**
   * Called on an io thread with a page size of 15, starting after startId.
   */
  protected List<AoGroup> fetchGroups(String keyword, long startId, int count) {
    return null;
  }

  public void loadGroups(final SearchGroupPresenter presenter, final long startId) {
    final String keyword = presenter.getKeyword();
    // A blank keyword starts no search and leaves any running search alone.
    if (TextUtils.isEmpty(keyword)) {
      return;
    }
    if (disposable != null) {
      disposable.dispose();
      disposable = null;
    }

    disposable = Observable.<List<AoGroup>>create(e -> e.onNext(fetchGroups(keyword, startId, 15)))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(groups -> {
              // startId > 0 marks this as a follow-on page; the error path reports null groups
              // with the same flag.
              presenter.setGroups(groups, startId > 0);
              disposable = null;
            },
            error -> {
              presenter.setGroups(null, startId > 0);
              disposable = null;
            });
  }
}
