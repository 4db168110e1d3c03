/*
 * Parses a byte array of fixed-size fields read in order from one stream: a mode byte, for mode 1
 * a 32-byte key and 16-byte IV, then a 32-byte challenge, 32-byte id, 4-byte level, 4-byte type
 * and the remaining bytes as data. Each field goes through readFully, so input too short for any
 * fixed field throws IOException from the constructor.
 */
package ralleria;

import androidx.activity.h0_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class SecureOperationData {

    public final byte[] sessionKey;
    public final byte[] sessionIv;
    public final byte[] dynamicChallenge;
    public final String operationId;
    public final int securityLevel;
    public final String operationType;
    public final String operationData;
    public final String mode;

    public SecureOperationData(byte[] operationData) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(operationData);
        byte[] byteArray = new byte[1];
        readFully(in, byteArray);
        mode = new String(byteArray, "UTF-8");
        // Only the characters 0 and 1 are accepted; any other byte throws before more is read.
        if (!mode.equals("0") && !mode.equals("1")) {
            throw new IllegalArgumentException("Unsupported mode " + mode);
        }

        // In mode 0 key and IV stay null and the challenge follows the mode byte directly.
        if (mode.equals("1")) {
            sessionKey = new byte[32];
            readFully(in, sessionKey);
            sessionIv = new byte[16];
            readFully(in, sessionIv);
        } else {
            sessionKey = null;
            sessionIv = null;
        }

        dynamicChallenge = new byte[32];
        readFully(in, dynamicChallenge);

        byte[] byteArray1 = new byte[32];
        readFully(in, byteArray1);
        operationId = h0_2.R(byteArray1);

        byte[] byteArray2 = new byte[4];
        readFully(in, byteArray2);
        // The four bytes become text through h0_2.R and are parsed as decimal, so non-numeric text
        // throws NumberFormatException.
        securityLevel = Integer.parseInt(h0_2.R(byteArray2));

        byte[] byteArray3 = new byte[4];
        readFully(in, byteArray3);
        operationType = h0_2.R(byteArray3);

        // available() gives the exact remaining count, so a mode 1 array of 121 bytes or a mode 0
        // array of 105 leaves the data empty.
        byte[] byteArray4 = new byte[in.available()];
        int byteArray4Length = byteArray4.length;
        readFully(in, byteArray4);
        // The operation data ends at the first zero byte
        for (int i = 0; i < byteArray4.length; i++) {
            if (byteArray4[i] == 0) {
                byteArray4Length = i;
                break;
            }
        }
        // With no zero byte the whole remainder is decoded.
        String str = new String(byteArray4, 0, byteArray4Length, "UTF-8");
        this.operationData = str;
    }

    public static void readFully(ByteArrayInputStream in, byte[] buffer)
            throws IOException {
        // At the end of the stream read answers -1, even for an empty buffer.
        int readSize = buffer.length == 0 ? 0 : in.read(buffer);
        // A ByteArrayInputStream copies all that remains in one read, so a smaller count means the
        // input ran out.
        if (readSize != buffer.length) {
            throw new IOException("Read " + readSize + " bytes but expected to read " + buffer.length);
        }
    }

    @Override
    public String toString() {
        // Session key and IV are left out of the text.
        return "SecureOperationData{" +
                "dynaChallange=" + h0_2.p0(dynamicChallenge) +
                ", idOperation=" + operationId +
                ", securityLevel=" + h0_2.o(securityLevel) +
                ", tipoOp=" + operationType +
                ", datiOperazione=" + operationData +
                ", mode=" + mode +
                '}';
    }

}
