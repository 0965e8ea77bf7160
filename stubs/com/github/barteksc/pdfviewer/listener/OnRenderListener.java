// Stand-in for the PDF viewer library (see README): the first render callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    void onInitiallyRendered(int nbPages);
}
