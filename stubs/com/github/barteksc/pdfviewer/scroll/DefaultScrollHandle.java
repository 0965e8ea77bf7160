// Stand-in for the PDF viewer library (see README): a scroll handle that draws nothing.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    /**
     * The context is ignored; the library's handle is a view built on it.
     */
    public DefaultScrollHandle(Context context) {
    }
}
