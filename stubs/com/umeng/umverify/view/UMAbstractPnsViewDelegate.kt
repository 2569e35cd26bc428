// Stand-in for the one-click login SDK's delegate of a custom page (the SDK is not served here): it
// is handed the inflated layout, and finds views in it.
package com.umeng.umverify.view

import android.content.Context
import android.view.View

abstract class UMAbstractPnsViewDelegate {
    private var rootView: View? = null

    abstract fun onViewCreated(view: View)

    fun getContext(): Context = rootView!!.context

    fun findViewById(id: Int): View = rootView!!.findViewById<View>(id)!!

    internal fun attach(view: View) {
        rootView = view
        onViewCreated(view)
    }
}
