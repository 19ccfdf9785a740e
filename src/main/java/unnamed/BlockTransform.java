package unnamed;

/**
 * One block step that works on a pair of byte arrays. The bitsliced implementations keep their
 * working values in a shared BitsliceState instead.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
