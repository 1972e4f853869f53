/*
 * A plain stand-in for TensorFlow Lite's Interpreter, which runs on devices only (native code).
 * It does not read the model: run fills each output row from the input it is given, value k being
 * the average of the k-th of equal slices of the input, so the same input always gives the same
 * output and different inputs give different outputs.
 */
package org.tensorflow.lite;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Interpreter {

    public Interpreter(ByteBuffer model) {
    }

    public void run(Object input, Object output) {
        List<Float> values = new ArrayList<>();
        flatten(input, values);
        for (float[] row : (float[][]) output) {
            int slice = values.size() / row.length;
            for (int k = 0; k < row.length; k++) {
                float sum = 0;
                for (int i = k * slice; i < (k + 1) * slice; i++) {
                    sum += values.get(i);
                }
                row[k] = slice == 0 ? 0 : sum / slice;
            }
        }
    }

    private static void flatten(Object array, List<Float> into) {
        if (array instanceof float[]) {
            for (float value : (float[]) array) {
                into.add(value);
            }
            return;
        }
        for (int i = 0; i < Array.getLength(array); i++) {
            flatten(Array.get(array, i), into);
        }
    }
}
