/*
 * Conversation-list fragment that supplies its layout to BaseFragment and caches view lookups by
 * id for the life of its view hierarchy.
 */
package com.rennerio.yaoxiu.fragment;

import android.view.View;

import com.rennerio.frame.base.BaseFragment;
import com.rennerio.yaoxiu.R;

import java.util.HashMap;

/**
 * des 会话列表
 */
public final class TalkFragment extends BaseFragment {
    /**
     * Created lazily on first lookup; maps a view id to the View found under the fragment's root.
     */
    private HashMap _$_findViewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Override
    public View _$_findCachedViewById(int viewId) {
        if (_$_findViewCache == null)
            _$_findViewCache = new HashMap();

        View view = (View) _$_findViewCache.get(viewId);

        // A miss, or a previously cached null, triggers a fresh findViewById on the root.
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(viewId);
                _$_findViewCache.put(viewId, view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Cleared after the view is destroyed so Views from the old hierarchy are not handed out
        // later.
        _$_clearFindViewByIdCache();
    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_talk;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
    }
}
