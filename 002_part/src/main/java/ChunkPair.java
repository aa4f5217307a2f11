/**
 * Holder pairing a ChunkGraphics with a Banner, both set directly by callers.
 */
public final class ChunkPair {
    public ChunkGraphics graphics;
    public Banner banner;
}
