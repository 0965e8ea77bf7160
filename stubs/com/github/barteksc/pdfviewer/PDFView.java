// Stand-in for the PDF viewer library (see README): it opens the document to count its pages and
// keeps the shown page, but draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFView extends View {

    private OnPageChangeListener onPageChangeListener;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /**
     * withAnimation is ignored; the library's jumpTo animates the move when it is true.
     */
    public void jumpTo(int page, boolean withAnimation) {
        showPage(page);
    }

    public void fitToWidth(int page) {
        showPage(page);
    }

    private void showPage(int page) {
        int shown = Math.max(0, Math.min(page, pageCount - 1));
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(shown, pageCount);
        }
    }

    public class Configurator {

        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnRenderListener onRenderListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /**
         * The flag is dropped, so annotations never render here, unlike in the library.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        /**
         * The handle is not attached, whereas the library shows it beside the pages.
         */
        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /** Loads after the caller returns, as the library's background loading does. */
        public void load() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = getContext().getAssets().open(assetName);
                         PDDocument document = Loader.loadPDF(in.readAllBytes())) {
                        pageCount = document.getNumberOfPages();
                    } catch (IOException e) {
                        throw new IllegalStateException("Cannot open " + assetName, e);
                    }
                    PDFView.this.onPageChangeListener = onPageChangeListener;
                    showPage(defaultPage);
                    if (onRenderListener != null) {
                        onRenderListener.onInitiallyRendered(pageCount);
                    }
                }
            });
        }
    }
}
