/*
 * Base fragment that runs a subclass data hook in onCreate and a view hook in onActivityCreated,
 * after the view exists, and inflates its layout from the resource ID a subclass returns.
 */
package com.rennerio.frame.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment: Fragment() {
    private var mContext: Context? = null
    private var mContentView: View? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
        initData()
    }

    // Fragments that build their own view in onCreateView keep these defaults.
    open fun initData() {}

    open fun initView() {}

    open fun setLayoutResourceID(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subclasses relying on this inflation must override setLayoutResourceID, since the
        // default 0 names no layout.
        mContentView = inflater.inflate(setLayoutResourceID(), container, false)
        return mContentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
