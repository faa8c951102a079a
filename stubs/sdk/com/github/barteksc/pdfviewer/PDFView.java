// Stand-in for the android-pdf-viewer library: a view that loads a PDF file and reports to its
// listener, without rendering pages. fromFile(file).a().a(listener).b() reads the file: a PDF
// (it starts with "%PDF") is reported with its page count, counted from its "/Type /Page"
// objects; a missing or unreadable file, or one that is no PDF, is reported as an error.
// Not the vendor's code.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.a.d;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public final class Configurator {
        private final File file;
        private boolean swipeEnabled;
        private d listener;

        Configurator(File file) {
            this.file = file;
        }

        /** Allows turning pages by swiping (kept only; nothing is rendered). */
        public Configurator a() {
            swipeEnabled = true;
            return this;
        }

        public Configurator a(d listener) {
            this.listener = listener;
            return this;
        }

        /** Loads the file and reports the outcome to the listener. */
        public void b() {
            String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                pageCount = 0;
                if (listener != null) {
                    listener.a(e);
                }
                return;
            }
            if (!text.startsWith("%PDF")) {
                pageCount = 0;
                if (listener != null) {
                    listener.a(new IOException("not a PDF file: " + file));
                }
                return;
            }
            int pages = 0;
            Matcher matcher = PAGE.matcher(text);
            while (matcher.find()) {
                pages++;
            }
            pageCount = pages;
            if (listener != null) {
                listener.a(pages);
            }
        }
    }
}
