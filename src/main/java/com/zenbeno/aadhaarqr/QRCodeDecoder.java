package com.zenbeno.aadhaarqr;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * QRCodeDecoder - Secure QR Code Decoder for Aadhaar
 * Android-compatible version
 *
 * Decodes Aadhaar QR codes that are GZIP compressed and encoded as decimal strings
 * (Format: "Secure QR")
 */
public class QRCodeDecoder {

    private static final String TAG = "QRCodeDecoder";

    /**
     * Result class to hold decoded Aadhaar QR data
     */
    public static class DecodedQRResult {
        private boolean success;
        private String message;
        private Map<String, String> decodedFields;
        private String photoBase64;

        public DecodedQRResult(boolean success, String message,
                               Map<String, String> decodedFields, String photoBase64) {
            this.success = success;
            this.message = message;
            this.decodedFields = decodedFields;
            this.photoBase64 = photoBase64;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }

        public Map<String, String> getDecodedFields() {
            return decodedFields;
        }

        public String getPhotoBase64() {
            return photoBase64;
        }

        /**
         * Get field value by name
         * @param fieldName Field name (e.g., "Name", "AadhaarNumber", "Address1")
         * @return Field value or null if not found
         */
        public String getField(String fieldName) {
            return decodedFields != null ? decodedFields.get(fieldName) : null;
        }

        /**
         * Get field value by index (1-based)
         * @param index Field index
         * @return Field value or null if not found
         */
        public String getField(int index) {
            return decodedFields != null ? decodedFields.get("Field" + index) : null;
        }

        /**
         * Get decoded photo as Bitmap
         * @return Bitmap or null if no photo or decoding fails
         */
        public Bitmap getPhotoBitmap() {
            if (photoBase64 != null) {
                return convertPhotoBase64ToBitmap(photoBase64);
            }
            return null;
        }

        // Convenience methods for common fields
        public String getVersion() { return getField("Version"); }
        public String getCode() { return getField("Code"); }
        public String getAadhaarNumber() { return getField("AadhaarNumber"); }
        public String getName() { return getField("Name"); }
        public String getDateOfBirth() { return getField("DateOfBirth"); }
        public String getGender() { return getField("Gender"); }
        public String getFatherName() { return getField("FatherName"); }
        public String getAddress1() { return getField("Address1"); }
        public String getAddress2() { return getField("Address2"); }
        public String getAddress3() { return getField("Address3"); }
        public String getAddress4() { return getField("Address4"); }
        public String getAddress5() { return getField("Address5"); }
        public String getAddress6() { return getField("Address6"); }
        public String getAddress7() { return getField("Address7"); }
        public String getAddress8() { return getField("Address8"); }
        public String getAddress9() { return getField("Address9"); }
        public String getAddress10() { return getField("Address10"); }
        public String getMobileNumber() { return getField("Field18"); }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("DecodedQRResult{\n");
            sb.append("  success=").append(success).append("\n");
            sb.append("  message='").append(message).append("'\n");

            if (decodedFields != null) {
                sb.append("  fields={\n");
                for (Map.Entry<String, String> entry : decodedFields.entrySet()) {
                    String value = entry.getValue();
                    // Truncate long values for readability
                    if (value.length() > 100) {
                        value = value.substring(0, 100) + "...";
                    }
                    sb.append("    ").append(entry.getKey()).append("='").append(value).append("'\n");
                }
                sb.append("  }\n");
            }

            if (photoBase64 != null) {
                sb.append("  photoBase64 length=").append(photoBase64.length()).append(" characters\n");
            }

            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Main decoding function
     *
     * @param asciiString The decimal string from QR code
     * @return DecodedQRResult containing all decoded fields
     */
    public static DecodedQRResult decodeAadhaarQR(String asciiString) {
        Log.d(TAG, "Starting Aadhaar QR decoding...");
        Log.d(TAG, "Input string length: " + asciiString.length() + " characters");
        Log.d(TAG, "First 100 chars: " + asciiString.substring(0, Math.min(100, asciiString.length())));

        try {
            // Step 1: Convert decimal string to bytes
            Log.d(TAG, "[Step 1] Converting decimal string to bytes...");
            byte[] byteArray = decimalStringToBytes(asciiString);
            Log.d(TAG, "Byte array length: " + byteArray.length);

            // Step 2: GZIP decompress
            Log.d(TAG, "[Step 2] GZIP decompression...");
            byte[] decompressed = gzipDecompress(byteArray);
            Log.d(TAG, "Decompressed length: " + decompressed.length);

            // Step 3: Parse QR data fields
            Log.d(TAG, "[Step 3] Parsing Secure QR format...");
            // Split by delimiter 0xFF
            List<byte[]> fields = splitByDelimiter(decompressed, (byte) 0xFF);

            Log.d(TAG, "Total parts after splitting by 0xFF: " + fields.size());

            // Handle extra 0xFF bytes before photo data; empty fields keep their places
            fields = extractFields(decompressed, fields);

            Log.d(TAG, "Detected Secure QR format");
            Log.d(TAG, "Total fields found: " + fields.size());

            // Step 4: Decode fields
            Log.d(TAG, "[Step 4] Decoding fields...");
            Map<String, String> decodedFields = new HashMap<>();
            String photoBase64 = null;

            Log.d(TAG, "Processing " + fields.size() + " fields...");

            for (int i = 0; i < fields.size(); i++) {
                byte[] fieldData = fields.get(i);
                int fieldNum = i + 1;
                String fieldName = "";

                try {
                    // Get field name
                    if (i < FIELD_NAMES.length) {
                        fieldName = FIELD_NAMES[i];
                    } else {
                        fieldName = "Field" + fieldNum;
                    }

                    // Check if this is the photo field (last field and large size)
                    if (i == fields.size() - 1 && fieldData.length > 100) {
                        photoBase64 = Base64.encodeToString(fieldData, Base64.NO_WRAP);
                        String photoInfo = "[Photo data, " + fieldData.length + " bytes]";
                        decodedFields.put("Field" + fieldNum, photoInfo);
                        decodedFields.put(fieldName, photoInfo);
                        decodedFields.put("Photo (Base64)", photoBase64);
                        Log.d(TAG, String.format("  [Field %2d] %15s: [Photo data, %d bytes]", fieldNum, fieldName, fieldData.length));
                        Log.d(TAG, "Photo Base64 length: " + photoBase64.length() + " characters");
                        Log.d(TAG, "Photo Base64 (first 100 chars): " + photoBase64.substring(0, Math.min(100, photoBase64.length())));
                    } else {
                        // Try UTF-8 first
                        String textValue;
                        try {
                            textValue = new String(fieldData, "UTF-8");
                        } catch (Exception e) {
                            // Fall back to ISO-8859-1
                            try {
                                textValue = new String(fieldData, "ISO-8859-1");
                            } catch (Exception e2) {
                                // Fall back to hex string
                                textValue = bytesToHex(fieldData);
                            }
                        }

                        decodedFields.put("Field" + fieldNum, textValue);
                        decodedFields.put(fieldName, textValue);
                        Log.d(TAG, String.format("  [Field %2d] %15s: %d bytes", fieldNum, fieldName, fieldData.length));
                    }
                } catch (Exception e) {
                    decodedFields.put("Field" + fieldNum, "[Error: Decode error: " + e.getMessage() + "]");
                    Log.e(TAG, String.format("  [Field %2d] %15s: [Decode error: %s]",
                            fieldNum, fieldName, e.getMessage()));
                }
            }

            Log.d(TAG, "✓ Successfully parsed " + fields.size() + " fields");

            return new DecodedQRResult(true, "Successfully decoded Aadhaar QR", decodedFields, photoBase64);

        } catch (Exception e) {
            Log.e(TAG, "✗ Error decoding Aadhaar QR: " + e.getMessage(), e);
            return new DecodedQRResult(false, "Failed to decode Aadhaar QR: " + e.getMessage(), null, null);
        }
    }

    /**
     * Convert decimal string to byte array
     */
    private static byte[] decimalStringToBytes(String decimalString) throws Exception {
        try {
            // Remove any whitespace
            decimalString = decimalString.trim();

            // Parse as BigInteger
            BigInteger decVal = new BigInteger(decimalString);

            // Handle zero case
            if (decVal.equals(BigInteger.ZERO)) {
                return new byte[]{0};
            }

            // Convert to big-endian bytes
            return decVal.toByteArray();

        } catch (Exception e) {
            throw new Exception("Failed to convert decimal to bytes: " + e.getMessage(), e);
        }
    }

    /**
     * GZIP decompress byte array
     */
    private static byte[] gzipDecompress(byte[] compressed) throws Exception {
        try {
            try (ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
                 GZIPInputStream gzis = new GZIPInputStream(bis);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

                byte[] buffer = new byte[1024];
                int len;
                while ((len = gzis.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }

                return bos.toByteArray();
            }
        } catch (Exception e) {
            throw new Exception("GZIP decompression failed: " + e.getMessage(), e);
        }
    }

    /**
     * Split byte array by delimiter
     */
    private static List<byte[]> splitByDelimiter(byte[] data, byte delimiter) {
        List<byte[]> parts = new ArrayList<>();
        int start = 0;

        for (int i = 0; i < data.length; i++) {
            if (data[i] == delimiter) {
                byte[] part = new byte[i - start];
                System.arraycopy(data, start, part, 0, i - start);
                parts.add(part);
                start = i + 1;
            }
        }

        // Add remaining data
        if (start < data.length) {
            byte[] part = new byte[data.length - start];
            System.arraycopy(data, start, part, 0, data.length - start);
            parts.add(part);
        }

        return parts;
    }

    /**
     * Extract fields, handling extra 0xFF bytes before photo data
     */
    private static List<byte[]> extractFields(byte[] decompressed, List<byte[]> parts) {
        // Expected: 18 known fields (Field1-Field18) followed by the photo data

        if (parts.size() >= 18) {
            // Take first 18 parts as known fields (Field1-Field18)
            List<byte[]> knownFields = parts.subList(0, 18);

            // Now find where the photo data starts (after the 18th 0xFF byte)
            // Count the 0xFF bytes until we get to the 18th one
            int ffCount = 0;
            int photoStartIdx = 0;
            for (int i = 0; i < decompressed.length; i++) {
                if (decompressed[i] == (byte) 0xFF) {
                    ffCount++;
                    if (ffCount == 18) {
                        photoStartIdx = i + 1;
                        break;
                    }
                }
            }

            // Create result list
            List<byte[]> result = new ArrayList<>(knownFields);

            // Add photo field if we found it
            if (photoStartIdx > 0 && photoStartIdx < decompressed.length) {
                byte[] photoData = new byte[decompressed.length - photoStartIdx];
                System.arraycopy(decompressed, photoStartIdx, photoData, 0, photoData.length);
                result.add(photoData);
                Log.d(TAG, "Photo data starts at byte " + photoStartIdx + ", length: " + photoData.length);
            } else {
                // No photo field found, check if we have an extra part
                if (parts.size() > 18 && parts.get(parts.size() - 1).length > 100) {
                    result.add(parts.get(parts.size() - 1));
                }
            }

            return result;
        }

        // Fewer than 18 parts, log warning but return what we have
        Log.w(TAG, "Expected 18 fields but found " + parts.size());
        return new ArrayList<>(parts);
    }

    /**
     * Convert bytes to hex string
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Decode Base64-encoded JPEG2000 photo and convert to Android Bitmap
     *
     * @param photoBase64 Base64 encoded JPEG2000 image
     * @return Bitmap or null if decoding fails
     */
    public static Bitmap convertPhotoBase64ToBitmap(String photoBase64) {
        try {
            // Decode Base64 to byte array
            byte[] photoBytes = Base64.decode(photoBase64, Base64.NO_WRAP);

            // Detect image format from header
            String format = detectImageFormat(photoBytes);
            Log.d(TAG, "Detected image format: " + format);
            Bitmap bitmap = J2KHelper.decodeJ2KBase64(photoBase64);

            if (bitmap != null) {
                Log.d(TAG, "Successfully converted photo to Bitmap");
                Log.d(TAG, "Bitmap size: " + bitmap.getWidth() + "x" + bitmap.getHeight());
                Log.d(TAG, "Bitmap format: " + bitmap.getConfig());
                return bitmap;
            } else {
                Log.e(TAG, "Failed to decode photo to Bitmap");
                return null;
            }

        } catch (Exception e) {
            Log.e(TAG, "Error converting photo to Bitmap: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Detect image format from byte array header
     */
    private static String detectImageFormat(byte[] bytes) {
        if (bytes.length < 4) {
            return "UNKNOWN";
        }

        // Check for JPEG2000 codestream
        if (bytes.length >= 4 &&
                bytes[0] == (byte) 0xFF &&
                bytes[1] == (byte) 0x4F &&
                bytes[2] == (byte) 0xFF &&
                bytes[3] == (byte) 0x51) {
            return "J2K";
        }

        // Check for JPEG
        if (bytes.length >= 3 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 && bytes[2] == (byte) 0xFF) {
            return "JPEG";
        }

        // Check for PNG
        if (bytes.length >= 4 &&
                bytes[0] == (byte) 0x89 && bytes[1] == (byte) 0x50 &&
                bytes[2] == (byte) 0x4E && bytes[3] == (byte) 0x47) {
            return "PNG";
        }

        return "UNKNOWN";
    }

    // Field names in order (Field1 through Field18, then the photo data)
    static final String[] FIELD_NAMES = {
            "Version",           // Field1
            "Code",              // Field2
            "AadhaarNumber",     // Field3
            "Name",              // Field4
            "DateOfBirth",       // Field5
            "Gender",            // Field6
            "FatherName",        // Field7
            "Address1",          // Field8
            "Address2",          // Field9
            "Address3",          // Field10
            "Address4",          // Field11
            "Address5",          // Field12
            "Address6",          // Field13
            "Address7",          // Field14
            "Address8",          // Field15
            "Address9",          // Field16
            "Address10",         // Field17
            "MobileNumber",      // Field18
            "Photo"              // Field19
    };
}
