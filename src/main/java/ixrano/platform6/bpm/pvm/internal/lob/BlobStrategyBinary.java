/*
 * Binary strategy that keeps the bytes directly in the Lob's bytes field.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

public class BlobStrategyBinary implements BlobStrategy {
    public byte[] get(Lob lob) {
        return lob.bytes;
    }

    public void set(byte[] bytes, Lob lob) {
        lob.bytes = bytes;
    }
}
