// Stand-in for pdfium's native renderer, which can't load on the JVM: a Robolectric shadow of the
// native members of PdfiumCore that the viewer calls. It reads the PDF through PDFBox, answers its
// page count and page sizes, and draws every page plain white.
package com.shockwave.pdfium;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    /** Page sizes in points, per open document. */
    private static final Map<Long, PDRectangle[]> documents = new ConcurrentHashMap<>();
    private static final AtomicLong nextDocument = new AtomicLong(1);
    /** The file being opened: newDocument calls getNumFd and then nativeOpenDocument under one lock. */
    private static ParcelFileDescriptor opening;

    @Implementation
    protected static int getNumFd(ParcelFileDescriptor fd) {
        opening = fd;
        // Returns -1 rather than the descriptor's number; the shadowed open then ignores its fd
        // argument and reads the stashed descriptor.
        return -1;
    }

    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        // The stream is left open: the viewer closes the file itself.
        byte[] bytes = new FileInputStream(opening.getFileDescriptor()).readAllBytes();
        try (PDDocument document = Loader.loadPDF(bytes, password)) {
            PDRectangle[] sizes = new PDRectangle[document.getNumberOfPages()];
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = document.getPage(i).getCropBox();
            }
            long docPtr = nextDocument.getAndIncrement();
            documents.put(docPtr, sizes);
            return docPtr;
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException(e.getMessage());
        }
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) {
        documents.remove(docPtr);
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return documents.get(docPtr).length;
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        PDRectangle box = documents.get(docPtr)[pageIndex];
        return new Size((int) (box.getWidth() * dpi / 72), (int) (box.getHeight() * dpi / 72));
    }

    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY,
                                          int drawSizeHor, int drawSizeVer, boolean renderAnnot) {
        // Ignores the position, size and annotation arguments and fills the whole bitmap, where
        // pdfium draws the page's content into that area.
        bitmap.eraseColor(Color.WHITE);
    }
}
