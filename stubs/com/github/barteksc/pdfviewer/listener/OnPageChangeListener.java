// Stand-in for the PDF viewer library (see README): the page change callback.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
