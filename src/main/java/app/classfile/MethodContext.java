/*
 * Plain holder of per-method state: labels, code bytes, stack-map and bootstrap offsets,
 * attributes, a character buffer and name strings. It has no behaviour of its own.
 */
package app.classfile;

import androidx.biometric.d0_2;

public final class MethodContext {
    
    public Label[] subroutines;  
    public ByteSlice code;
    public int[] stackMap;
    public d0_2[] attributes;
    public char[] charBuffer; 

    public Label[] jumpTargets;

    public Label[] labels;
    public int bootstrapCount;
    public int[] bootstrapOffsets;
    public int labelCount;
    public String className;
    public String methodDescriptor;
}
