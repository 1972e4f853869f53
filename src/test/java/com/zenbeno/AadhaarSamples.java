package com.zenbeno;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriter;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/** Made-up Aadhaar QR inputs: no real person's data. */
final class AadhaarSamples {

    private AadhaarSamples() {
    }

    /** A small face-like picture: a colour gradient that the seed shifts. */
    static BufferedImage picture(int width, int height, int seed) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, ((x * 7 + seed) & 0xFF) << 16 | ((y * 5 + seed * 3) & 0xFF) << 8 | ((x * y + seed) & 0xFF));
            }
        }
        return image;
    }

    /** The picture as a lossless JPEG 2000 codestream, written by jai-imageio's own writer. */
    static byte[] j2k(BufferedImage image) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        J2KImageWriter writer = new J2KImageWriter(new J2KImageWriterSpi());
        try (MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
            param.setWriteCodeStreamOnly(true);
            writer.write(null, new IIOImage(image, null, null), param);
        }
        return bytes.toByteArray();
    }

    /** The 18 text fields of a numeric Secure QR, in order. */
    static final String[] FIELDS = {
            "V2", "3", "123420261216103000123", "Test Person", "01-01-1990", "M", "C/O Test Parent",
            "Sector 1", "Near Park", "House 7", "Main Road", "Pune", "Maharashtra", "Village A",
            "411001", "PO Central", "Subdistrict B", "9876500000"};

    /** Decimal text of the gzip of the fields, each ended by 0xFF, then the photo and a signature. */
    static String numericQr(String[] fields, byte[] photo) throws Exception {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (String field : fields) {
            payload.write(field.getBytes(StandardCharsets.UTF_8));
            payload.write(0xFF);
        }
        payload.write(photo);
        payload.write(new byte[256]);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(payload.toByteArray());
        }
        return new BigInteger(1, zipped.toByteArray()).toString();
    }

    static String xmlQr(byte[] photo) {
        return "<QPDA u=\"xxxxxxxx5678\" n=\"Xml Person\" g=\"F\" d=\"1985-06-15\" a=\"12 Lake Road, Pune\" i=\""
                + Base64.getEncoder().encodeToString(photo) + "\"/>";
    }

    static BufferedImage qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, Map.of(EncodeHintType.MARGIN, 4));
        int scale = 3;
        BufferedImage image = new BufferedImage(matrix.getWidth() * scale, matrix.getHeight() * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x / scale, y / scale) ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }

    static File png(BufferedImage image, File file) throws Exception {
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A one-page PDF with the picture in its lower right part. */
    static File pdf(BufferedImage image, File file) throws Exception {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(400, 400));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.drawImage(LosslessFactory.createFromImage(document, image), 180, 20, 200, 200);
            }
            document.save(file);
        }
        return file;
    }
}
