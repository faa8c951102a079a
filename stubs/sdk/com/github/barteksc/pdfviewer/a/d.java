// Stand-in for the android-pdf-viewer library: the listener PDFView reports a load to, under the
// name the app implements. Both calls do nothing unless overridden. Not the vendor's code.
package com.github.barteksc.pdfviewer.a;

public interface d {
    /** The document is open and has pageCount pages. */
    default void a(int pageCount) {
    }

    /** The document could not be read. */
    default void a(Throwable error) {
    }
}
