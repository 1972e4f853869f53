/*
 * Robolectric shadow standing in for Android's PdfRenderer, whose native PDF engine does not run
 * under Robolectric. It opens the document with Apache PDFBox and renders a page into the given
 * Bitmap. Registered in robolectric.properties, for the tests and the README's start alike.
 */
package com.zenbeno.stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // the caller keeps the descriptor and closes it
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        document = Loader.loadPDF(in.readAllBytes());
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return Shadow.newInstance(PdfRenderer.Page.class,
                new Class<?>[]{PdfRenderer.class, int.class},
                new Object[]{realRenderer, index});
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer owner, int index) {
            this.renderer = Shadow.extract(owner);
            this.index = index;
        }

        private PDRectangle box() {
            return renderer.document.getPage(index).getMediaBox();
        }

        /** In points, 1/72 inch, as Android's. */
        @Implementation
        protected int getWidth() {
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        /**
         * Renders the page into the bitmap: scaled by the transform's x scale, or, with no
         * transform, scaled to fill the bitmap.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            float scale = destination.getWidth() / box().getWidth();
            if (transform != null) {
                float[] values = new float[9];
                transform.getValues(values);
                scale = values[Matrix.MSCALE_X];
            }
            BufferedImage image = new PDFRenderer(renderer.document).renderImage(index, scale);
            int width = Math.min(image.getWidth(), destination.getWidth());
            int height = Math.min(image.getHeight(), destination.getHeight());
            int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
            destination.setPixels(argb, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }
    }
}
